/*
 * On tap, builds and shows a list dialog asking how to save a circle member as a contact. The
 * entries come from a string array resource, and MemberMenuItemListener handles the choice; it
 * receives this listener, the dialog and the member.
 */
package so.contacts.hub.ui.person;

import android.view.View;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.CircleInfo.CircleMember;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

class MemberMenuClickListener implements View.OnClickListener {
	final private CircleMember member;
	final NamecardFragment owner;

	MemberMenuClickListener(NamecardFragment caller, CircleMember circleMember) {
		this.owner = caller;
		this.member = circleMember;
	}

	@Override
	public void onClick(View view) {
		CommonDialog commonDialog = CommonDialogFactory
				.getListCommonDialog(this.owner.getActivity());
		commonDialog.setListViewDatas(this.owner.getResources().getStringArray(
				R.array.entries_save_contact));
		commonDialog.setTitle(R.string.dialog_title_select_contact_save_type);
		// Tapping outside the dialog cancels it without a choice.
		commonDialog.setCanceledOnTouchOutside(true);
		commonDialog.setListViewItemClickListener(new MemberMenuItemListener(
				this, commonDialog, this.member));
		commonDialog.show();
	}
}
