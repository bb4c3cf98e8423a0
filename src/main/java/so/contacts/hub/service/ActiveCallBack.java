/*
 * Handles the reply to a heartbeat request by parsing the result string with the request that was
 * sent, then updating state on ContactsService. On success it sets the next heartbeat delay,
 * stores any recommended package and forwards notify codes. On ret_code "1002" it drops the login
 * and still forwards notify codes. Any other failure goes to onFail, which does nothing.
 */
package so.contacts.hub.service;

import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.http.bean.ActiveRequestData;
import so.contacts.hub.http.bean.ActiveResponseData;
import so.contacts.hub.util.AppRecommendManager;

class ActiveCallBack implements CallBack {

    final ContactsService service;

    private final ActiveRequestData request;

    ActiveCallBack(ContactsService service, ActiveRequestData request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public void onSuccess(String result) {
        ActiveResponseData response = this.request.getObject(result);

        if (response != null) {
            if (response.isSuccess()) {
                // ContactsHeartbeatHandler reads heartBeatDelay to schedule the next beat; a zero
                // or negative active_m_s falls back, e.g. 0 gives Config.HEART_BEAT_DELAY while
                // 30000 gives 30000.
                service.heartBeatDelay = response.active_m_s > 0 ? response.active_m_s : Config.HEART_BEAT_DELAY;
                if (response.app_recommend_package != null) {
                    AppRecommendManager.savePackage(service, response.app_recommend_package);
                }

                if (response.next_code != null && response.next_code.size() > 0) {
                    service.handleNotifyCodes(response.next_code);
                }
            } else {
                if ("1002".equals(response.ret_code)) {
                    if (Config.getUser().isLogin()) {
                        // The token is cleared before the logout thread starts, and the kick-out
                        // runs only when a user was logged in; notify codes are forwarded either
                        // way.
                        Config.getUser().setToken("");
                        new Thread(new LogoutTask(this)).start();
                        ContactsUtils.handleKickOut(service);// 踢出登陆
                    }
                    if (response.next_code != null && response.next_code.size() > 0) {
                        service.handleNotifyCodes(response.next_code);
                    }
                } else {
                    onFail(response.error_remark);
                }
            }
        }
    }

    @Override
    public void onFail(String result) {
    }

    @Override
    public void onFinish(Object result) {
    }
}
