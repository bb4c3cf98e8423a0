/*
 * Applies the server's profile reply to the current user and then signals the wrapped callback. A
 * successful reply overwrites the stored profile fields, saves the user, starts the sync service,
 * stores or clears the circle guide entry and the circle list, and ends with
 * callBack.onSuccess(""); an unsuccessful reply or a transport failure ends in callBack.onFail.
 * The wrapped callback is used without a null check, so it must be supplied.
 */
package so.contacts.hub.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.List;

import so.contacts.hub.businessbean.AuthMobiles;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.ShowContactsBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.core.User;
import so.contacts.hub.http.bean.QueryMeInfoRequestData;
import so.contacts.hub.http.bean.QueryMeInfoResponseData;
import so.contacts.hub.service.ContactsService;
import so.contacts.hub.service.sync.SyncScheduler;

class QueryMeInfoCallBack implements CallBack {

    private final Activity activity;
    private final QueryMeInfoRequestData request;
    private final CallBack callBack;

    QueryMeInfoCallBack(QueryMeInfoRequestData request, Activity activity, CallBack callBack) {
        this.request = request;
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    public void onFail(String errorMsg) {
        callBack.onFail(errorMsg);
    }

    @Override
    public void onSuccess(String json) {
        QueryMeInfoResponseData data = request.getObject(json);
        if (data.isSuccess()) {
            // 更新用户信息
            User me = Config.getUser();
            // op_uid and op_pwd are only replaced when the reply carries an opUser; otherwise the
            // previous values stay.
            if (data.opUser != null) {
                me.op_uid = data.opUser.op_uid;
                me.op_pwd = data.opUser.op_pwd;
            }

            ShowContactsBean cb = new ShowContactsBean();
            Gson gson = new Gson();
            // The display settings are reset to a default ShowContactsBean serialized as JSON on
            // every successful query, discarding earlier settings.
            me.showsetting = gson.toJson(cb);
            me.uid = data.user_id;
            me.name = data.name;
            me.school = data.school;
            me.company = data.company;
            me.birthday = data.birthday_l;
            me.email = data.email;
            me.address = data.addr;
            me.remark = data.remark;
            me.tags = data.getTags();
            me.mood = data.mood;
            me.avatar = data.avatar;
            me.is_enable_config = data.is_use_config;
            me.proBindingSnsInfo(data.bsi_list, false);
            Log.i("SAFENG", "QueryMeInfoResponseData isSuccess:" + me);

            gson = new Gson();
            // When the list is present, mobiles holds it as AuthMobiles JSON, and an empty list
            // stores that JSON and sets mobile to null. When it is absent, both fields keep their
            // previous values.
            if (data.verification_mobile_list != null) {
                AuthMobiles authMobiles = new AuthMobiles();
                authMobiles.mobiles = data.verification_mobile_list;
                me.mobiles = gson.toJson(authMobiles);
                // The account's own mobile (read by the account screen and the network receiver).
                me.mobile = authMobiles.mobiles.isEmpty() ? null : authMobiles.mobiles.get(0);
                Log.i("SAFENG", "QueryMeInfoResponseData authMobiles:" + me.mobiles);
            }
            // A null or empty upcd_list leaves the user's existing mobiles untouched.
            if (data.upcd_list != null && data.upcd_list.size() > 0) {
                me.setUserMobiles(data.upcd_list);
            }
            me.save();

            SyncScheduler.startSyncService(activity, 5);

            List<CircleInfo> circles = data.circle_list;
            if (circles != null && circles.size() > 0) {
                // The guide entry is keyed by the user's op_uid: a fixed list of three values when
                // circles exist, an empty string otherwise.
                SharedPreferences sp = activity.getSharedPreferences("guide_info", Context.MODE_PRIVATE);
                sp.edit().putString(Config.getUser().op_uid, "10002,10003,10004").commit();
                Config.getCircleDBHelper().getCircleDao().saveCircles(circles);
                Intent intent = new Intent();
                intent.setAction(ConstantsParameter.CIRCLEINIT);
                activity.sendBroadcast(intent);

                // Business data is only initialised when the reply also carried an opUser, so
                // op_uid was just refreshed.
                if (data.opUser != null) {
                    Log.i("queryme", "queryMeInfo....");
                    ContactsService.getInstance().initBusinessData();
                }
            } else {
                SharedPreferences sp = activity.getSharedPreferences("guide_info", Context.MODE_PRIVATE);
                sp.edit().putString(Config.getUser().op_uid, "").commit();
            }
            callBack.onSuccess("");
        } else {
            onFail(data.error_remark);
        }
    }

    @Override
    public void onFinish(Object obj) {
    }
}
