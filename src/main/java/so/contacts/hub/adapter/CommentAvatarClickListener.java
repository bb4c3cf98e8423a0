/*
 * Opens a person card when a comment's avatar is tapped, choosing what the card shows from the
 * comment's uid. It first turns the comment into an SnsUser with uid, name, avatar URL and sns_id
 * 3. It then asks SnsShareHelper for a local contact linked to that uid.
 */
package so.contacts.hub.adapter;

import android.content.Intent;
import android.view.View;

import com.obvezo.core.bean.SnsUser;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.circle.SnsShareHelper;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.ui.person.PersonCardActivity;

class CommentAvatarClickListener implements View.OnClickListener {
    final CommentItemHolder holder;

    CommentAvatarClickListener(CommentItemHolder commentItemHolder) {
        this.holder = commentItemHolder;
    }

    public void onClick(View v) {
        SnsUser user = new SnsUser();
        user.s_id = String.valueOf(this.holder.comment.uid);
        user.setName(this.holder.comment.name);
        user.profile_image_url = this.holder.comment.headurl;
        user.sns_id = 3;
        ContactsBean c = SnsShareHelper.getContactByRelation((ContactsApp) this.holder.owner.activity.getApplication(), String.valueOf(this.holder.comment.uid));
        Intent intent;
        // With no linked contact, or one whose raw_contact_id is 0, the card shows the user's own
        // contact if the uid is bound to the current account, and otherwise the SnsUser built
        // above. A contact with a raw id is passed directly.
        if (c == null || c.getRaw_contact_id() == 0) {
            if (Config.getUser().isBind(user.s_id)) {
                ContactsBean sc = ContactsUtils.buildSelfContact(this.holder.owner.activity);
                intent = new Intent(this.holder.owner.activity, PersonCardActivity.class);
                intent.putExtra(ConstantsParameter.CONTACTS, sc);
                this.holder.owner.activity.startActivity(intent);
                return;
            }
            intent = new Intent(this.holder.owner.activity, PersonCardActivity.class);
            intent.putExtra(ConstantsParameter.SNS_USER, user);
            this.holder.owner.activity.startActivity(intent);
            return;
        }
        intent = new Intent(this.holder.owner.activity, PersonCardActivity.class);
        intent.putExtra(ConstantsParameter.CONTACTS, c);
        this.holder.owner.activity.startActivity(intent);
    }
}
