/*
 * Opens a list dialog of the card contact's numbers that pass the mobile-number test after
 * formatting. It makes two passes over the phone list with the same test: the first counts matches
 * to size the array, the second fills it. For example, three numbers of which two are mobile give
 * an array of two. Taps go to PhoneItemClickListener.
 */
package so.contacts.hub.ui.person;

import android.view.View;
import android.widget.Toast;

import java.util.List;

import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.QuickAction;

/**
* Select phone number listener
*
*/
class PhoneListClickListener implements View.OnClickListener
{
	private final QuickAction quickAction;
	final PersonCardActivity activity;

	PhoneListClickListener(final PersonCardActivity activity,
			QuickAction quickAction)
	{
		this.activity = activity;
		this.quickAction = quickAction;
	}

	@Override
	public void onClick(View v)
	{
		CommonDialog commonDialog = CommonDialogFactory
				.getListCommonDialog(v.getContext());

		commonDialog.setTitle("请选择号码");

		commonDialog.setCanceledOnTouchOutside(true);

		List<ObjectItem> list = activity.contact.getPhonesList();
		int length = 0;
		int i = 0;

		// With a null phone list the dialog is still shown, with no items and no item listener.
		if (list != null)
		{
			for (ObjectItem objectItem : list)
			{
				if (ContactsUtils.isMobileNumber(ContactsUtils
						.formatPhoneNumber(new String(objectItem.getData1()))))
				{
					length++;
				}
			}

			// With no mobile numbers, a toast is shown and the method returns before the popup is
			// dismissed, so the popup stays open.
			if (length == 0)
			{
				Toast.makeText(activity.getApplicationContext(), "没号码",
						Toast.LENGTH_LONG).show();
				return;
			}

			String[] phoneList = new String[length];

			for (final ObjectItem objectItem : list)
			{
				if (ContactsUtils.isMobileNumber(ContactsUtils
						.formatPhoneNumber(new String(objectItem.getData1()))))
				{
					// The raw data1 value is stored, not the formatted one.
					phoneList[i++] = objectItem.getData1();
				}
			}

			commonDialog.setListViewDatas(phoneList);
			commonDialog
					.setListViewItemClickListener(new PhoneItemClickListener(
							this, commonDialog));

		}
		// Only now is the popup told about the selection and closed.
		commonDialog.show();
		quickAction.onItemSelected(v);
		quickAction.dismiss();

	}

}
