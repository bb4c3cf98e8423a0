/*
 * Keeps the fragment and a fixed number captured when the card header was built, and passes both
 * to ContactsUtils.callNumberSmart on every click.
 */
package so.contacts.hub.ui.person;

import android.view.View;

import so.contacts.hub.helper.ContactsUtils;

/**
 * Dials the number of a call log card from the call button in its header.
 */
class DialNumberListener implements View.OnClickListener
{
    final NamecardFragment fragment;
    private final String   number;

    DialNumberListener(NamecardFragment fragment, String number)
    {
        this.fragment = fragment;
        this.number = number;
    }

    @Override
    public void onClick(View v)
    {
        // callNumberSmart asks for a SIM first on dual SIM phones.
        ContactsUtils.callNumberSmart(fragment.getActivity(), number);
    }
}
