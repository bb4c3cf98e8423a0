/*
 * Result holder that IntentParser fills and the card screen reads; its setters are
 * package-private, so only classes in so.contacts.hub.list can change it.
 */
package so.contacts.hub.list;

import android.content.Intent;
import android.net.Uri;

/**
 * What an intent asks the person card to show, as worked out by IntentParser: whether it can be
 * served at all, an intent to start instead (when another screen serves it), and the action code
 * with the contact or call-log URI to show.
 */
public class ContactsRequest {

	/** Show one contact or call-log entry given by its URI. */
	public static final int ACTION_VIEW_CONTACT = 140;
	/** The app's own card request, carried in the intent's extras. */
	public static final int ACTION_DEFAULT = 0;

	/**
	 * False until the parser accepts the intent, so a fresh request means "not served".
	 */
	private boolean valid;
	private int actionCode = ACTION_DEFAULT;
	private Uri contactUri;
	/**
	 * Set only for ACTION_INSERT and ACTION_EDIT; null for every other outcome.
	 */
	private Intent redirectIntent;

	public boolean isValid() {
		return valid;
	}

	void setValid(boolean valid) {
		this.valid = valid;
	}

	public int getActionCode() {
		return actionCode;
	}

	void setActionCode(int actionCode) {
		this.actionCode = actionCode;
	}

	public Uri getContactUri() {
		return contactUri;
	}

	void setContactUri(Uri contactUri) {
		this.contactUri = contactUri;
	}

	public Intent getRedirectIntent() {
		return redirectIntent;
	}

	void setRedirectIntent(Intent redirectIntent) {
		this.redirectIntent = redirectIntent;
	}
}
