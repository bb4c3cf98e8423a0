/*
 * On tap, starts the intent built by IntentFactory.createAddressIntent from the item's first data
 * value, passed as both arguments; any exception from building or starting it is ignored, so the
 * tap then does nothing.
 */
package so.contacts.hub.ui.person;

import android.view.View;

import com.obvezo.core.util.IntentFactory;

import so.contacts.hub.businessbean.ObjectItem;

class ObjectItemIntentListener implements View.OnClickListener {
	final private ObjectItem item;
	final NamecardFragment owner;

	ObjectItemIntentListener(NamecardFragment caller, ObjectItem objectItem) {
		this.owner = caller;
		this.item = objectItem;
	}

	@Override
	public void onClick(View view) {
		try {
			owner.getActivity().startActivity(
					IntentFactory.createAddressIntent(this.item.getData1(), this.item.getData1()));
		} catch (Exception e) {
		}
	}
}
