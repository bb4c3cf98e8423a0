package so.contacts.hub.ui.person;

import android.os.Message;

import com.obvezo.core.bean.SnsUser;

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
        // Runs off the UI thread; the user is fetched afresh from its network, and the one on
        // hand is posted again when the fetch fails.
        SnsUser loaded = Config.getUser().getWeibo(type).getUser(fragment.snsUser.s_id);
        Message message = new Message();
        // What 0 is the code the fragment's handler treats as "user info loaded".
        message.what = 0;
        message.obj = loaded != null ? loaded : fragment.snsUser;
        fragment.uiHandler.sendMessage(message);
    }
}
