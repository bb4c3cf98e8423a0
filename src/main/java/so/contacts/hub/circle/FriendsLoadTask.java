/*
 * Runnable that fetches the signed-in user's friend list from one social service, caches it in the
 * local database and then reports it. sendType 3 uses Renren with the stored access token; any
 * other value asks the user's weibo client for that type, passing the Sina uid when the type is 1
 * and the Tencent uid otherwise.
 */
package so.contacts.hub.circle;

import android.content.Context;

import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.sns.business.ErrorMsgHolder;
import com.obvezo.core.sns.business.RenrenBusiness;
import com.obvezo.core.weibo.SnsApi;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;

class FriendsLoadTask implements Runnable {

    private final Context context;
    private final CallBack callBack;
    final SnsShareHelper outer;
    private final int sendType;

    FriendsLoadTask(SnsShareHelper outer, int sendType, Context context, CallBack callBack) {
        this.outer = outer;
        this.sendType = sendType;
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        List<SnsUser> beans = new ArrayList<SnsUser>();
        if (sendType == 3) {
            beans = RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token).loadRenrenFreinds(
                    new ErrorMsgHolder());
        } else {
            SnsApi weibo = Config.getUser().getWeibo(sendType);
            // With no client for this type the list stays empty.
            if (weibo != null) {
                beans = weibo.getFollowers(context, sendType == 1 ? Config.getUser().sina_sns_uid
                        : Config.getUser().tencent_sns_uid,sendType);
            }
        }

        // Saving is skipped for a null or empty result, but the callback below still receives it,
        // so callers must handle null and empty lists.
        if (null != beans && beans.size() > 0) {
            Config.getDatabaseHelper().getSnsUserDao().saveSnsUsers(beans,sendType);
        }
        if (callBack != null) {
            callBack.onFinish(beans);
        }
    }
}
