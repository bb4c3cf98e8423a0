/*
 * Click handler for invite buttons. It logs an analytics event and passes its entry to the
 * adapter's shared handler with false as the second argument, without changing the button.
 */
package so.contacts.hub.ui.friendupdate;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.businessbean.UserUpdateNotifyInfo;

class InviteCircleClickListener implements View.OnClickListener {
	
    final FriendUpdateAdapter2 adapter;
    
    private final UserUpdateNotifyInfo info;

    InviteCircleClickListener(FriendUpdateAdapter2 adapter,UserUpdateNotifyInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
       MobclickAgent.onEvent(adapter.context, "contacts_update_invite_circle");
       adapter.helper.dispatch(info, false);
    }
}
