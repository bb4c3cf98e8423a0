/*
 * Opens the detail screen for a tapped feed row. If the adapter's loginRequired flag is set, it
 * shows only a long toast instead. It reads adapter.activity and adapter.loginRequired, and
 * StatusListAdapter.getView refreshes loginRequired on each bind. Feed type 0 goes to
 * WeiboDetailActivity, feed types 30 and 32 go to RenrenPicItemDetailActivity, and every other
 * type goes to RenrenDetailActivity. All three receive the status and the matched contact, which
 * may be null.
 */
package so.contacts.hub.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obvezo.core.bean.Status;
import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.sns.RenrenDetailActivity;
import so.contacts.hub.ui.sns.RenrenPicItemDetailActivity;
import so.contacts.hub.ui.sns.WeiboDetailActivity;
import so.contacts.hub.R;

class DetailClickListener implements View.OnClickListener {
    final StatusListAdapter adapter;
    private final Status status;
    private final ContactsBean contact;
    
    DetailClickListener(StatusListAdapter target,Status t,ContactsBean c) {
        adapter = target;
        status = t;
        contact = c;
    }
    
    @Override
    public void onClick(View v) {
        // Checked before the analytics event, so blocked taps are never counted as detail clicks.
        if (adapter.loginRequired) {
            Toast.makeText(adapter.activity, R.string.unlogin_interact_tips, Toast.LENGTH_LONG).show();
            return;
        }

        MobclickAgent.onEvent(adapter.activity, "feed_click_detail");

        if (status.feed_type == 0) {
            Intent intent = new Intent(adapter.activity, WeiboDetailActivity.class);
            intent.putExtra(ConstantsParameter.STATUS, status);
            intent.putExtra(ConstantsParameter.CONTACTS, contact);
            intent.putExtra(ConstantsParameter.SNS_TYPE, status.sns_id);
            // Only this branch also passes the network id and starts for a result with request
            // code 6, which returns to the activity's onActivityResult.
            adapter.activity.startActivityForResult(intent, 6);
        } else {
            if (status.feed_type == 30
                    || status.feed_type == 32) {
                Intent intent = new Intent(adapter.activity,
                        RenrenPicItemDetailActivity.class);

                intent.putExtra(ConstantsParameter.STATUS, status);
                intent.putExtra(ConstantsParameter.CONTACTS, contact);
                adapter.activity.startActivity(intent);
            } else {
                Intent intent = new Intent(adapter.activity, RenrenDetailActivity.class);

                intent.putExtra(ConstantsParameter.STATUS, status);
                intent.putExtra(ConstantsParameter.CONTACTS, contact);
                adapter.activity.startActivity(intent);
            }

        }
    }
}
