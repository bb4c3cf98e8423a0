/*
 * Click handler for a row's add button. It logs an event, dispatches the entry through the
 * adapter's handler with true, and adds the entry's id to the activity's selectedIds, creating
 * that list if needed. It then turns the clicked button into the disabled done look.
 */
package so.contacts.hub.ui.friendupdate;

import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import so.contacts.hub.businessbean.UserUpdateNotifyInfo;

class SaveMaterialClickListener implements View.OnClickListener {
	
	final FriendUpdateAdapter2 adapter;
	
    private final UserUpdateNotifyInfo info;

    SaveMaterialClickListener(FriendUpdateAdapter2 adapter,UserUpdateNotifyInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(adapter.context, "contacts_update_save_material_to_phone");
		adapter.helper.dispatch(info, true);
		if (adapter.activity.selectedIds == null) {
		    adapter.activity.selectedIds = new ArrayList<Long>();
		}
		adapter.activity.selectedIds.add(info.id);
		// The cast holds because showAddButton sets this listener on a TextView.
		adapter.showDoneButton((TextView) v);
	}
	
}
