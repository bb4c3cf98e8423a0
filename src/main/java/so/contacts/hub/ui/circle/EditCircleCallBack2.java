/*
 * Applies the server reply to an edit-circle request made from RoomFileActivity; menuId tells
 * which setting was changed. onSuccess first updates the UI for that setting and then parses the
 * reply. On success it copies the edited name into circleInfo and saves it to the local circle
 * table; for a name edit it also refreshes the parent's title and the member count. onFail is
 * reached directly or from an unsuccessful reply; it flips the toggled config flag back and shows
 * the message.
 */
package so.contacts.hub.ui.circle;

import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.EditCircleRequestData;
import so.contacts.hub.http.bean.EditCircleResponseData;

class EditCircleCallBack2 implements CallBack {
    final RoomFileActivity activity;
    /**
     * Id of the menu entry that triggered the edit; it selects both the UI update and the revert.
     */
    private final int menuId;
    private final EditCircleRequestData request;

    EditCircleCallBack2(RoomFileActivity activity,int menuId,EditCircleRequestData request) {
        this.activity = activity;
        this.menuId = menuId;
        this.request = request;
    }
    
    @Override
    public void onSuccess(String resultJson) {
        // Runs before the reply is parsed, so focus and toggle views change even if the server
        // rejects the edit.
        switch (menuId) {
        case R.id.save_circle_name:
            activity.nameEdit.clearFocus();
            activity.circlePicView.requestFocus();
            break;
            
        case R.id.dont_show_me_card_config:
            // The toggle shows the flag value already set in circleConfig before the request was
            // sent.
            activity.setToggleState(activity.showCircleToggle, activity.circleConfig.is_show_circle);
            break;

        case R.id.show_me_card_config:
            activity.setToggleState(activity.showCardToggle, activity.circleConfig.is_show_card);
            break;
            
        default:
            break;
        }
        
        EditCircleResponseData response = request.getObject(resultJson);
        if (response.isSuccess()) {
            // circleName is copied for toggle edits too, so circleInfo takes the activity's
            // current name on every successful edit.
            activity.circleInfo.circle_name = activity.circleName;
            
            // Persists the whole circleInfo, including the name just copied.
            Config.getCircleDBHelper().getCircleDao().updateCircle(activity.circleInfo);
            if (menuId == R.id.save_circle_name) {
                ((RoomActivity) activity.getParent()).setCircleTitle(activity.circleInfo.getCircle_name());
                // A null member list counts as zero members.
                activity.updateMemberCount(activity.circleInfo.circle_member_list != null ? activity.circleInfo.circle_member_list.size() : 0);
            }

            Toast.makeText(activity, R.string.edit_circle_success, Toast.LENGTH_LONG)
                    .show();
        } else {
            onFail(response.error_remark);
        }
    }

    @Override
    public void onFail(String message) {
        // revert the toggled setting
        switch (menuId) {
        case R.id.dont_show_me_card_config:
            // Any value other than 1 becomes 1, and 1 becomes 0, e.g. 0 → 1, 1 → 0.
            activity.circleConfig.is_show_circle = (activity.circleConfig.is_show_circle != 1 ? 1 : 0);
            break;

        case R.id.show_me_card_config:
            activity.circleConfig.is_show_card = (activity.circleConfig.is_show_card != 1 ? 1 : 0);
            break;

        default:
            break;
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
    
    @Override
    public void onFinish(Object result) {
        
    }
}
