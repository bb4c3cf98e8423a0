/*
 * Keeps the avatar editor's page counter, tip text and action button in step with the selected
 * page of candidate avatars. Each page is backed by a RelationshipBean in the activity's
 * relationships list. The bean's state, and for page 0 the contact's current photo, decide whether
 * the button offers to set the picture, offers to delete the current one, or is hidden.
 */
package so.contacts.hub.ui.person;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.R;

class RelationshipPageListener implements ViewPager.OnPageChangeListener {

    final EditContactAvatarActivity activity;

    public void onPageScrollStateChanged(int i) {
    }

    public void onPageScrolled(int i, float f, int j) {
    }

    public void onPageSelected(int i) {
        // The counter is one-based. For example, index 2 with 5 entries reads 3/5.
        activity.pageCounter.setText((new StringBuilder(String.valueOf(i + 1))).append("/")
                .append(activity.relationships.size()).toString());
        RelationshipBean relationshipbean = activity.relationships.get(i);
        // A non-empty bean carries its own avatar, and the tip names its source type.
        if (!relationshipbean.isEmpty()) {
            String s = "";
            // Types 1 to 3 each pick a source label; any other type leaves the tip blank.
            switch (relationshipbean.sns_type) {
            case 1:
                s = activity.getString(R.string.from_sina_text);
                break;
            case 2:
                s = activity.getString(R.string.from_tencent_text);
                break;
            case 3:
                s = activity.getString(R.string.from_renren_text);
                break;
            }
            activity.tipText.setText(s);
            activity.removeButton.setVisibility(View.VISIBLE);
            activity.removeButton.setText(R.string.set_head_icon);
        } else if (i == 0
                && (activity.contact.getPhoto() != null || !TextUtils.isEmpty(activity.contact.getProfile_image_url()))) {
            activity.tipText.setText(activity.getResources().getString(R.string.default_head_image_tips));
            activity.removeButton.setVisibility(View.VISIBLE);
            activity.removeButton.setText(R.string.delete_head_icon);
        } else if (!TextUtils.isEmpty(relationshipbean.sns_avatar_url)
                && TextUtils.isDigitsOnly(relationshipbean.sns_avatar_url)) {
            activity.tipText.setText(activity.getResources().getString(R.string.default_head_image,
                    i - activity.relationshipCount));
            activity.removeButton.setVisibility(View.VISIBLE);
            activity.removeButton.setText(R.string.set_head_icon);
        } else {
            activity.tipText.setText(activity.getResources().getString(R.string.without_head_image_tips));
            activity.removeButton.setVisibility(View.INVISIBLE);
        }
    }

    RelationshipPageListener(EditContactAvatarActivity editcontactavataractivity) {
        activity = editcontactavataractivity;
    }
}
