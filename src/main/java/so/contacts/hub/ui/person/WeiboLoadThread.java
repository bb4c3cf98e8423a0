package so.contacts.hub.ui.person;

import android.os.Message;

import so.contacts.hub.core.Config;

/**
 * Fills the fragment's SNS user from its network in the background, then hands the result to the
 * UI handler.
 */
class WeiboLoadThread extends Thread
{
    final NamecardFragment  fragment;
    
    WeiboLoadThread(NamecardFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        int type = fragment.snsUser.sns_id;
        // Runs off the UI thread; the snsUser object is modified in place before being posted.
        Config.getUser().getWeibo(type).fillUserInfo(fragment.snsUser);
        Message message = new Message();
        // What 0 is the code the fragment's handler treats as "user info loaded".
        message.what = 0;
        message.obj = fragment.snsUser;
        fragment.uiHandler.sendMessage(message);
    }
}
