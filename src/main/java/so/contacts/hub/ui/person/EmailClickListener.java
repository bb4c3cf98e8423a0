/*
 * Opens a mail composer addressed to whatever the clicked view holds as its tag, through an
 * ACTION_SENDTO intent with a mailto URI.
 */
package so.contacts.hub.ui.person;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class EmailClickListener implements View.OnClickListener
{
    final NamecardFragment fragment;
    
    EmailClickListener(NamecardFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v)
    {
        Uri uri = Uri.parse("mailto:" + v.getTag());
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        fragment.getActivity().startActivity(it);
    }

}
