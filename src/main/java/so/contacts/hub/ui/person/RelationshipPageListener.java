package so.contacts.hub.ui.person;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import so.contacts.hub.businessbean.RelationshipBean;

class RelationshipPageListener implements ViewPager.OnPageChangeListener {

    final EditContactAvatarActivity activity;

    public void onPageScrollStateChanged(int i) {
    }

    public void onPageScrolled(int i, float f, int j) {
    }

    public void onPageSelected(int i) {
        // Shows a 1-based position, for example page index 2 of 5 shows "3/5".
        activity.pageCounter.setText((new StringBuilder(String.valueOf(i + 1))).append("/")
                .append(activity.relationships.size()).toString());
        RelationshipBean relationshipbean = (RelationshipBean) activity.relationships.get(i);
        // Order matters: a filled relationship wins, then the contact's own photo on page 0, then
        // a digits-only avatar URL, then the default tip.
        if (!relationshipbean.isEmpty()) {
            String s = "";
            // sns_type values outside 1 to 3 leave the tip text empty.
            switch (relationshipbean.sns_type) {
            case 1:
                s = activity.getString(0x7f0a00bf);
                break;
            case 2:
                s = activity.getString(0x7f0a00c0);
                break;
            case 3:
                s = activity.getString(0x7f0a00c1);
                break;
            }
            activity.tipText.setText(s);
            activity.removeButton.setVisibility(View.VISIBLE);
            activity.removeButton.setText(0x7f0a019c);
        } else if (i == 0
                && (activity.contact.getPhoto() != null || !TextUtils.isEmpty(activity.contact.getProfile_image_url()))) {
            activity.tipText.setText(activity.getResources().getString(0x7f0a0139));
            activity.removeButton.setVisibility(View.VISIBLE);
            activity.removeButton.setText(0x7f0a019d);
        } else if (!TextUtils.isEmpty(relationshipbean.sns_avatar_url)
                && TextUtils.isDigitsOnly(relationshipbean.sns_avatar_url)) {
            activity.tipText.setText(activity.getResources().getString(0x7f0a0138,
                    i - activity.relationshipCount));
            activity.removeButton.setVisibility(View.VISIBLE);
            activity.removeButton.setText(0x7f0a019c);
        } else {
            activity.tipText.setText(activity.getResources().getString(0x7f0a0137));
            // 4 is View.INVISIBLE, so the button still takes up its layout space.
            activity.removeButton.setVisibility(4);
        }
    }

    RelationshipPageListener(EditContactAvatarActivity editcontactavataractivity) {
        activity = editcontactavataractivity;
    }
}
