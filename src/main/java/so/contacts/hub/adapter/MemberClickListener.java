/*
 * Handles taps on a member cell: outside edit mode it opens the member's card; in edit mode it
 * requests removal, except on the signed-in user's own cell, where nothing happens.
 */
package so.contacts.hub.adapter;

import android.view.View;

import so.contacts.hub.businessbean.CircleInfo.CircleMember;
import so.contacts.hub.core.Config;

class MemberClickListener implements View.OnClickListener {
    final CircleMemberAdapter adapter;
	private final CircleMember member;

    MemberClickListener(CircleMemberAdapter adapter, CircleMember member) {
        this.adapter = adapter;
		this.member = member;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.activity.editing) {
			adapter.openMemberCard(member);
		} else {
			if (!Config.getUser().op_uid.equals(member.op_u_id)){
				adapter.removeMember(member);
			}
		}
    }
}
