/*
 * Runnable that sends one Renren friend request for a relationship's sns_id, meant to run on
 * Config's executor as AddFriendTask is used by RelationshipManager.addRelationship.
 */
package so.contacts.hub.circle;

import com.obvezo.core.sns.business.ErrorMsgHolder;
import com.obvezo.core.sns.business.RenrenBusiness;

import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.core.Config;

class AddFriendTask implements Runnable {
    final RelationshipManager manager;

    private final RelationshipBean bean;

    AddFriendTask(RelationshipManager manager, RelationshipBean bean) {
        this.manager = manager;
        this.bean = bean;
    }

    @Override
    public void run() {
        // A fresh token lookup happens on each run; the empty string and new ErrorMsgHolder are
        // passed, and nothing reads the holder afterward.
        RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token)
                .addFriend(bean.sns_id, "", new ErrorMsgHolder());
    }
}
