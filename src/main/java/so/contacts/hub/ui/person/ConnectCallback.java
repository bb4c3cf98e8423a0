/*
 * Receives the result of a connect request for the namecard fragment and posts the screen update
 * to the UI thread: an error runnable on failure, a success runnable otherwise.
 */
package so.contacts.hub.ui.person;

import so.contacts.hub.core.Config;

class ConnectCallback implements Config.CallBack
{
    final NamecardFragment   fragment;
    
    ConnectCallback(NamecardFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onFail(String message)
    {
        // Nothing is posted once the fragment is detached or its activity is finishing.
        if(fragment.getActivity() == null || fragment.getActivity().isFinishing())
        {
            return;
        }
        else
        {
            // runOnUiThread lets this callback be called from any thread, because views are
            // touched only in the posted runnable.
            fragment.getActivity().runOnUiThread(new ShowErrorRunnable(this, message));
        }
    }

    @Override
    public void onFinish(Object result)
    {

    }

    @Override
    public void onSuccess(String response)
    {
        if(fragment.getActivity() == null || fragment.getActivity().isFinishing())
        {
            return;
        }
        else
        {
            fragment.getActivity().runOnUiThread(new OnConnectSuccessRunnable(this));
        }
    }

}
