/*
 * On tap, starts the website intent that IntentFactory builds from the item's first data value;
 * any exception, such as no activity able to handle it, is swallowed and the tap has no effect.
 */
package so.contacts.hub.ui.person;

import android.view.View;

import com.obvezo.core.util.IntentFactory;

import so.contacts.hub.businessbean.ObjectItem;

class ObjectItemSimpleIntentListener implements View.OnClickListener {
	final private ObjectItem item;
	final NamecardFragment owner;

	ObjectItemSimpleIntentListener(NamecardFragment caller,
			ObjectItem objectItem) {
		this.owner = caller;
		this.item = objectItem;
	}

	@Override
	public void onClick(View view) {
		try {
			owner.getActivity().startActivity(
					IntentFactory.createWebsiteIntent(this.item.getData1()));
		} catch (Exception e) {
		}
	}
}
