/*
 * Builds the long-press menu for a status-list row. The post's network and author choose one of
 * three item arrays, and each array has its own item listener. Each listener gets this listener,
 * the dialog, the post and the contact, so that a chosen item can act and close the dialog. The
 * analytics event is recorded only after the login check passes.
 */
package so.contacts.hub.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obvezo.core.bean.Status;
import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.R;

/**
 * Long press opens a menu whose list depends on the post. Returning true consumes the event, so no
 * click follows; while login is required it returns false after showing a toast.
 */
class StatusListItemLongClickListener implements View.OnLongClickListener {
    final StatusListAdapter adapter;
    private final Status status;
    private final ContactsBean contact;
    
    StatusListItemLongClickListener(StatusListAdapter target,Status t,ContactsBean c) {
        adapter = target;
        status = t;
        contact = c;
    }
    
    @Override
    public boolean onLongClick(View v) {
        if (adapter.loginRequired) {
            Toast.makeText(adapter.activity, R.string.unlogin_interact_tips, Toast.LENGTH_LONG).show();
            return false;
        }
        MobclickAgent.onEvent(adapter.activity, "feed_list_long_click");
        
        // A fresh dialog is built on every long press, so menu items and listeners never carry
        // over from a previous row.
        CommonDialog dialog = CommonDialogFactory
                .getListCommonDialog(adapter.activity);

        dialog.setTitle(R.string.weibo_function);

        dialog.setCanceledOnTouchOutside(true);

        // The bound account id for the post's network is empty when the user has not bound that
        // network, and then the own-post branch is skipped.
        String snsId = Config.getUser().getSnsID(status.sns_id);
        // A post counts as the user's own only when the bound SNS id matches the author; sns_id 3
        // posts always get the Renren menu even if they are the user's own.
        if (!TextUtils.isEmpty(snsId) && status.user != null 
                && snsId.equals(status.user.id) && status.sns_id != 3) {
            String[] items = adapter.activity.getResources().getStringArray(R.array.my_weibo_forward_comment);
            dialog.setListViewDatas(items);
            // Own posts get their own item array, so this listener's item positions must match
            // my_weibo_forward_comment.
            dialog.setListViewItemClickListener(new OwnPostMenuListener(this, dialog, status, contact));
        } else if (status.sns_id == 3) {
            String[] items = adapter.activity.getResources().getStringArray(R.array.renren_forward_comment);
            dialog.setListViewDatas(items);
            // The Renren array differs from the others, so RenrenMenuListener maps positions
            // differently.
            dialog.setListViewItemClickListener(new RenrenMenuListener(this, dialog, status, contact));
        } else {
            String[] items = adapter.activity.getResources().getStringArray(R.array.weibo_forward_comment);
            dialog.setListViewDatas(items);            
            // This is the fallback for everyone else's posts, and also for the user's own posts
            // when the user is not bound or the author is missing.
            dialog.setListViewItemClickListener(new OtherMenuListener(this, dialog, status, contact));
        }
        
        dialog.show();
        return true;
    }
}
