/*
 * Handles the reply to a contact query for the namecard fragment. On success it resets the more
 * button and stores the raw reply for the contact. If any contacts came back, it binds the first
 * as the card's SNS user and marks the follow status as checked. On failure it resets the button
 * and shows a toast while the activity is alive.
 */
package so.contacts.hub.ui.person;

import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.core.bean.SnsUser;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.QueryContactRequestData;
import so.contacts.hub.http.bean.QueryContactResponseData;

class QueryContactCallback implements Config.CallBack
{

    final NamecardFragment fragment;
    private final QueryContactRequestData request;
    
    QueryContactCallback(NamecardFragment fragment, QueryContactRequestData request)
    {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public void onFinish(Object result)
    {
        
    }

    @Override
    public void onFail(String message)
    {
        fragment.updateMoreButton(false);
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
        {
            Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(String data)
    {
        QueryContactResponseData res = request.getObject(data);
        
        if(res.isSuccess())
        {
            fragment.updateMoreButton(false);
            // The whole raw reply is stored under the raw id as a string, so 42 becomes "42", even
            // when no contact is returned.
            Config.getDatabaseHelper().getContactDao().saveContact("" + fragment.contact.getRaw_contact_id(), fragment.contact.getDisplay_name(), data);
            
            if(res.contacts != null && res.contacts.size() > 0)
            {
                // Only the first returned contact is used.
                SnsUser sns_user = new SnsUser(res.contacts.get(0));
                fragment.bindSnsUserDetails(sns_user);
                
                TextView status = (TextView)fragment.rootView.findViewById(R.id.follow_status);
                status.setText(R.string.follow_status_checked);
            }
        }
        else
        {
            // A reply that reports failure goes through onFail with its error remark.
            onFail(res.error_remark);
        }
    }
}
