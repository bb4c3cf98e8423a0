/*
 * Shows a list dialog when a status row is long-pressed, choosing the menu and its item handler by
 * who posted the status and which network it came from. Dismissing the dialog by touching outside
 * it is allowed.
 */
package so.contacts.hub.adapter;

import android.text.TextUtils;
import android.view.View;

import com.obvezo.core.bean.Status;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

class ItemLongClickListener implements View.OnLongClickListener {
	final StatusAdapter adapter;
	private final Status status;

	ItemLongClickListener(StatusAdapter adapter, Status status) {
		this.adapter = adapter;
		this.status = status;
	}

	@Override
	public boolean onLongClick(View v) {
		final CommonDialog dialog = CommonDialogFactory
				.getListCommonDialog(adapter.fragment.getActivity());
		dialog.setTitle(R.string.title_season_song_choose);
		dialog.setCanceledOnTouchOutside(true);
		String snsId = Config.getUser().getSnsID(status.sns_id);
		// The owner menu applies only when the logged-in user's id on this network is non-empty,
		// the status has an author, the author's id is the same as the user's, and the network is
		// not 3. Any status from network 3 gets the share menu, and all others get the forward
		// menu.
		if (!TextUtils.isEmpty(snsId) && status.user!=null&&snsId.equals(status.user.id)&&status.sns_id!=3) {
			// 登录用户用户发的微博
			dialog.setListViewDatas(adapter.fragment.getResources().getStringArray(
					R.array.menu_status_owner_list));
			dialog.setListViewItemClickListener(new ForwardOptionClickListener(this,dialog,status));
		} else if(status.sns_id==3) {
			// 人人分享
			dialog.setListViewDatas(adapter.fragment.getResources().getStringArray(
					R.array.menu_status_shareroom_list));
			dialog.setListViewItemClickListener(new ShareOptionClickListener(this,dialog,status));
		} else {
			// 转发微博
			dialog.setListViewDatas(adapter.fragment.getResources().getStringArray(
					R.array.menu_status_forward_list));
			dialog.setListViewItemClickListener(new ActionOptionClickListener(this,dialog,status));
		}
		dialog.show();
		// Returning true consumes the long press, so the row's click handler does not also fire.
		return true;
	}

}
