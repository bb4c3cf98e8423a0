/*
 * Acts on the item picked in the save-contact dialog by closing the dialog and, for the first two
 * positions, opening a contact-insert flow. That flow gets the member's name and mobiles plus the
 * name card's contact info, reached through the owning MemberMenuClickListener.
 */
package so.contacts.hub.ui.person;

import android.view.View;
import android.widget.AdapterView;

import so.contacts.hub.businessbean.CircleInfo.CircleMember;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.widget.CommonDialog;

class MemberMenuItemListener implements AdapterView.OnItemClickListener {
	final private CircleMember member;
	final MemberMenuClickListener owner;
	private final CommonDialog dialog;

	MemberMenuItemListener(MemberMenuClickListener caller,
			CommonDialog iDialog, CircleMember circleMember) {
		this.owner = caller;
		this.dialog = iDialog;
		this.member = circleMember;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		this.dialog.dismiss();
		switch (position) {
		// Positions 0 and 1 differ only in the final flag passed to insertContactIntent; any other
		// position just closes the dialog.
		case 0:
			ContactsUtils.insertContactIntent(this.owner.owner.getActivity(),
					this.member.user_name, this.member.mobiles,
					this.owner.owner.contactInfo, true);
			break;
		case 1:
			ContactsUtils.insertContactIntent(this.owner.owner.getActivity(),
					this.member.user_name, this.member.mobiles,
					this.owner.owner.contactInfo, false);
			break;
		default:
			break;
		}
	}
}
