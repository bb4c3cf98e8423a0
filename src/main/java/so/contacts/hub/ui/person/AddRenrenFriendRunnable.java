/*
 * Sends a Renren friend request for the namecard fragment's SNS user, using the signed-in user's
 * Renren access token.
 */
package so.contacts.hub.ui.person;

import com.obvezo.core.sns.business.ErrorMsgHolder;
import com.obvezo.core.sns.business.RenrenBusiness;

import so.contacts.hub.core.Config;

class AddRenrenFriendRunnable implements Runnable
{

    final NamecardFragment fragment;
    
    AddRenrenFriendRunnable(NamecardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        RenrenBusiness renrenBusiness = RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token);
        // The message is empty and the error holder is never read, so a failed request leaves no
        // trace here.
        renrenBusiness.addFriend(fragment.snsUser.s_id, "", new ErrorMsgHolder());
    }
}
