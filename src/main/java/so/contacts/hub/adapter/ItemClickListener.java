/*
 * Opens a detail screen when a status row is tapped, choosing the activity by the status's
 * feed_type. Every branch passes the status and the adapter's contact as extras.
 */
package so.contacts.hub.adapter;

import android.content.Intent;
import android.view.View;

import com.obvezo.core.bean.Status;

import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.sns.RenrenDetailActivity;
import so.contacts.hub.ui.sns.RenrenPicItemDetailActivity;
import so.contacts.hub.ui.sns.WeiboDetailActivity;

class ItemClickListener implements View.OnClickListener {
	final StatusAdapter adapter;
	private final Status status;

	ItemClickListener(StatusAdapter adapter, Status status) {
		this.adapter = adapter;
		this.status = status;
	}

	@Override
	public void onClick(View v) {
		// Feed type 0 also passes the status's sns_id as the network type. It is started from the
		// hosting activity with request code 6, so the result is delivered to the activity rather
		// than to the fragment.
		if (status.feed_type == 0) {
			Intent it = new Intent(adapter.fragment.getActivity(),
					WeiboDetailActivity.class);
			it.putExtra(ConstantsParameter.STATUS, status);
			it.putExtra(ConstantsParameter.CONTACTS, adapter.contact);
			it.putExtra(ConstantsParameter.SNS_TYPE, status.sns_id);
			adapter.fragment.getActivity().startActivityForResult(it, 6);
		} else if (status.feed_type == 30 || status.feed_type == 32) {
			Intent intent = new Intent(adapter.fragment.getActivity(),
					RenrenPicItemDetailActivity.class);
			intent.putExtra(ConstantsParameter.STATUS, status);
			intent.putExtra(ConstantsParameter.CONTACTS, adapter.contact);
			adapter.fragment.startActivity(intent);
		} else {
			Intent it = new Intent(adapter.fragment.getActivity(),
					RenrenDetailActivity.class);
			it.putExtra(ConstantsParameter.STATUS, status);
			it.putExtra(ConstantsParameter.CONTACTS, adapter.contact);
			adapter.fragment.startActivity(it);
		}
	}
}
