/*
 * Starts a SENDTO intent with a mailto URI so the user can write an email from the name card.
 */
package so.contacts.hub.ui.person;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MailtoClickListener implements View.OnClickListener {
	final NamecardFragment owner;

	MailtoClickListener(NamecardFragment caller) {
		this.owner = caller;
	}

	@Override
	public void onClick(View view) {
		// The address comes from the view's tag.
		Uri uri = Uri.parse("mailto:" + view.getTag());
		Intent intent = new Intent("android.intent.action.SENDTO", uri);
		owner.getActivity().startActivity(intent);
	}
}
