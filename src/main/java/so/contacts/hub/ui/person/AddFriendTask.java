/*
 * Sends a Renren friend request for the wrapped user's s_id with an empty message. It uses the
 * Renren token of the user held by Config, and the run returns no result or callback.
 */
package so.contacts.hub.ui.person;

import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.sns.business.ErrorMsgHolder;
import com.obvezo.core.sns.business.RenrenBusiness;

import so.contacts.hub.core.Config;

class AddFriendTask implements Runnable {

	final SocialSearchActivity activity;
	
	private final SnsUser user;
	
	AddFriendTask(SocialSearchActivity activity,SnsUser user){
		this.activity = activity;
		this.user = user;
	}
	
	@Override
	public void run() {
	    RenrenBusiness renrenBiz = RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token);
	    renrenBiz.addFriend(user.s_id,"",new ErrorMsgHolder());
	}
	
}
