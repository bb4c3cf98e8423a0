/*
 * Handles the reply to a batch contact-to-SNS-user request. On success the fragment queries the
 * same contacts again; on failure the more button is reset and the message is shown as a long
 * toast.
 */
package so.contacts.hub.ui.person;

import android.widget.Toast;

import java.util.List;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.BatchContactToSnsUserRequest;
import so.contacts.hub.http.bean.BatchContactToSnsUserResponse;

class BatchSnsCallback implements Config.CallBack
{

    final NamecardFragment fragment;
    private final BatchContactToSnsUserRequest request;
    private final List                         contacts;
    
    BatchSnsCallback(NamecardFragment fragment, BatchContactToSnsUserRequest request, List contacts)
    {
        this.fragment = fragment;
        this.request = request;
        this.contacts = contacts;
    }

    @Override
    public void onFinish(Object result)
    {

    }

    @Override
    public void onFail(String message)
    {
        fragment.updateMoreButton(false);
        // The toast is skipped once the fragment is detached or its activity is finishing, but the
        // button is reset either way.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
        {
            Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(String data)
    {
        BatchContactToSnsUserResponse res = request.getObject(data);
        
        if(res.isSuccess())
        {
            fragment.queryContacts(contacts);
        }
        else
        {
            // A reply that parses but reports failure goes through onFail, with its error remark
            // as the message.
            onFail(res.error_remark);
        }
        
    }
}
