/*
 * Holds the fragment and one circle member, and on click dials the member's first mobile through
 * ContactsUtils.callNumberSmart, using the fragment's activity as the context.
 */
package so.contacts.hub.ui.person;

import android.view.View;

import so.contacts.hub.businessbean.CircleInfo.CircleMember;
import so.contacts.hub.helper.ContactsUtils;

/**
 * Dials a circle member's first mobile. The fragment sets it only for members whose number is
 * shown in full, so the unmasked number is dialled.
 */
class DialMemberListener implements View.OnClickListener
{
    final NamecardFragment      fragment;
    private final CircleMember  member;

    DialMemberListener(NamecardFragment fragment, CircleMember member)
    {
        this.fragment = fragment;
        this.member = member;
    }

    @Override
    public void onClick(View v)
    {
        // When a member's mobile list is null or empty, the click does nothing.
        if (member.mobiles != null && member.mobiles.size() > 0)
        {
            ContactsUtils.callNumberSmart(fragment.getActivity(), member.mobiles.get(0));
        }
    }
}
