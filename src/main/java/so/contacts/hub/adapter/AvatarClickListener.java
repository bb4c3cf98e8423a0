/*
 * Opens a person card when a comment row's avatar is tapped. It turns the holder's current item
 * into an SnsUser, then picks what the card shows: a linked local contact, the app user's own
 * contact when that account is bound, or the bare social user.
 */
package so.contacts.hub.adapter;

import android.content.Intent;
import android.view.View;

import com.obvezo.core.bean.SnsComment;
import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.bean.Status;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.circle.SnsShareHelper;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.ui.person.PersonCardActivity;

class AvatarClickListener implements View.OnClickListener {
	final CommentItemHolder2 holder;
	AvatarClickListener(CommentItemHolder2 holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {

		// Stays an empty SnsUser when the item is neither an SnsComment nor a Status, so the
		// lookups below run with its default s_id.
		SnsUser user = new SnsUser();
		if (holder.item instanceof SnsComment) {
			SnsComment comment = (SnsComment) holder.item;
			// Reuses the comment's own user object, so the s_id and sns_id writes below also
			// change the comment held by the adapter.
			user = comment.user;
			user.s_id = comment.user.idstr;
			user.sns_id = holder.adapter.type;
		} else if (holder.item instanceof Status) {

			Status status = (Status) holder.item;
			user.s_id = status.user.id;
			user.sns_id = holder.adapter.type;
			user.profile_image_url = status.user.profile_image_url;
			user.avatar_large = status.user.avatar_large;
			user.setName(status.user.name);
		}

		// The first match wins: a related contact with a non-zero raw contact id, then the bound
		// self account, then the social profile alone.
		ContactsBean relationContact = SnsShareHelper.getContactByRelation(
				(ContactsApp) holder.adapter.activity.getApplication(), user.s_id);
		if (relationContact != null && relationContact.getRaw_contact_id() != 0) {
			Intent intent = new Intent(holder.adapter.activity, PersonCardActivity.class);
			intent.putExtra(ConstantsParameter.CONTACTS, relationContact);
			holder.adapter.activity.startActivity(intent);
		} else if (Config.getUser().isBind(user.s_id)) {
			ContactsBean selfContact = ContactsUtils.buildSelfContact(holder.adapter.activity);
			Intent intent = new Intent(holder.adapter.activity, PersonCardActivity.class);
			intent.putExtra(ConstantsParameter.CONTACTS, selfContact);
			holder.adapter.activity.startActivity(intent);
		} else {
			Intent intent = new Intent(holder.adapter.activity, PersonCardActivity.class);
			intent.putExtra(ConstantsParameter.SNS_USER, user);
			holder.adapter.activity.startActivity(intent);
		}

	}
}
