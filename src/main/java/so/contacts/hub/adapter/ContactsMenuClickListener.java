/*
 * Builds the comment row's menu dialog on tap; the dialog closes on a touch outside it and passes
 * the chosen row to the item listener.
 */
package so.contacts.hub.adapter;

import android.view.View;

import so.contacts.hub.R;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

/**
 * Builds the item menu on owner.owner.activity from menuList_3; the choice goes to
 * ContactsMenuItemClickListener.
 */
class ContactsMenuClickListener implements View.OnClickListener {
	/**
	 * Holder of the tapped comment; its owner supplies the activity and the status the item
	 * listener uses.
	 */
	final CommentItemHolder owner;

	ContactsMenuClickListener(CommentItemHolder holder) {
		this.owner = holder;
	}

	@Override
	public void onClick(View arg0) {
		CommonDialog menuDialog = CommonDialogFactory.getListCommonDialog(this.owner.owner.activity);
		menuDialog.setListViewDatas(this.owner.owner.activity.getResources().getStringArray(R.array.menuList_3));

		menuDialog.setTitle(R.string.menu_dialog_title);
		menuDialog.setCanceledOnTouchOutside(true);
		menuDialog.setListViewItemClickListener(new ContactsMenuItemClickListener(this, menuDialog));
		menuDialog.show();
		menuDialog.setCanceledOnTouchOutside(true);
	}
}
