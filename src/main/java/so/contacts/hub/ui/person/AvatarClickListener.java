/*
 * On an avatar tap, logs an analytics event and opens the avatar editor for the fragment's contact
 * and its relationships, with request code 13.
 */
package so.contacts.hub.ui.person;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.core.ConstantsParameter;

class AvatarClickListener implements View.OnClickListener
{
    final NamecardFragment  fragment;

    AvatarClickListener(NamecardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        MobclickAgent.onEvent(fragment.getActivity(), "contacts_click_avatar");
        Intent it = new Intent(fragment.getActivity(), EditContactAvatarActivity.class);
        it.putExtra(ConstantsParameter.CONTACTS, fragment.contact);
        // A list is always passed, empty when relationships are null or empty, so the editor never
        // gets a null extra.
        ArrayList<RelationshipBean> r_list = new ArrayList<RelationshipBean>();
        if (fragment.relationships != null && !fragment.relationships.isEmpty())
            r_list.addAll(fragment.relationships.values());
        it.putExtra(ConstantsParameter.RELATIONSHIP, r_list);
        // Started from the activity, so the result goes to the activity's onActivityResult, not
        // the fragment's.
        fragment.getActivity().startActivityForResult(it, 13);
    }

}
