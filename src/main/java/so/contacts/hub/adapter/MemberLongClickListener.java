/*
 * A long press puts the room screen into edit mode and redraws cells with close buttons when the
 * user owns the room; returning false leaves the press unconsumed.
 */
package so.contacts.hub.adapter;

import android.view.View;

class MemberLongClickListener implements View.OnLongClickListener {
    final CircleMemberAdapter adapter;

    MemberLongClickListener(CircleMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.activity.isOwner) {
			adapter.activity.editing = true;
			adapter.notifyDataSetChanged();
		}
        return false;
    }
}
