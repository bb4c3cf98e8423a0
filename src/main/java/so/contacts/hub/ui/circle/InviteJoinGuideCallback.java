/*
 * Handles the reply to an invite-join request, with requestData parsing the raw reply. Only a
 * successful reply that carries circle_info starts the work, which runs in this order: record the
 * guide step in the guide_info preferences, save the circle, refresh the contacts service, then
 * open ContactsSelectActivity with the circle. A failure or finish notice does nothing.
 */
package so.contacts.hub.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.InviteJoinCircleRequestData;
import so.contacts.hub.http.bean.InviteJoinCircleResponseData;
import so.contacts.hub.service.ContactsService;

/**
 * After a joined circle is confirmed, records the guide step, stores the circle, and opens member
 * selection.
 */
class InviteJoinGuideCallback implements CallBack {
    private final InviteJoinCircleRequestData requestData;
    /**
     * Guide step to record; 0 means no step is recorded.
     */
    private final int guideStep;
    final CircleActivity activity;

    InviteJoinGuideCallback(CircleActivity activity, InviteJoinCircleRequestData data, int guideStep) {
        this.activity = activity;
        this.requestData = data;
        this.guideStep = guideStep;
    }

    @Override
    public void onFail(String msg) {
    }

    @Override
    public void onFinish(Object targetObject) {
    }

    @Override
    public void onSuccess(String sourceObject) {
        InviteJoinCircleResponseData response = requestData.getObject(sourceObject);
        
        
        // Both checks are needed because the circle is saved and passed on below. A success
        // without circle_info therefore does nothing at all.
        if (response.isSuccess() && response.circle_info != null) {
            
            if (guideStep != 0) {
                // append the guide step to the comma-separated list of shown guides
                SharedPreferences guide = activity.getSharedPreferences("guide_info", Context.MODE_PRIVATE);
                String value = null;
                // Shown steps are read under op_uid first and under token when none are stored
                // there, but they are always written back under op_uid.
                if (!TextUtils.isEmpty(Config.getUser().op_uid)) {
                   value = guide.getString(Config.getUser().op_uid, "");
                }
                // When op_uid is empty, value is still null here. TextUtils.isEmpty treats null as
                // empty, so the token key is read, and its default "" keeps value non-null for the
                // append below.
                if (TextUtils.isEmpty(value)) {
                    value = guide.getString(Config.getUser().token, "");
                }
                
                if (TextUtils.isEmpty(value)) {
                    // For an empty list the first step is written alone, for example "3"; later
                    // steps append ",5" to give "3,5".
                    value += guideStep; 
                } else {
                    value += "," + guideStep;
                }
                
                guide.edit().putString(Config.getUser().op_uid, value).commit();
            }
            
            // The circle is saved before initBusinessData runs. That refresh is skipped when the
            // contacts service has no instance.
            Config.getCircleDBHelper().getCircleDao().save(response.circle_info);
            if (ContactsService.getInstance() != null) {
                ContactsService.getInstance().initBusinessData();
            }
            Intent intent = new Intent(activity, ContactsSelectActivity.class);
            intent.setAction("invite_circle_member");
            intent.putExtra("circleInfo", response.circle_info);
            
            // Request code 4001 returns the result of member selection to this activity.
            activity.startActivityForResult(intent, 4001);
        }
    }
}
