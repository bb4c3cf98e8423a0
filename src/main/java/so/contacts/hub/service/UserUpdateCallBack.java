/*
 * Parses a user-update notify reply and, on success, saves its uuni_list through
 * UserUpdateNotifyHandler.saveNotifies with the application context. A failed reply goes to
 * onFail, which does nothing, and a null parse result is ignored.
 */
package so.contacts.hub.service;

import so.contacts.hub.circle.UserUpdateNotifyHandler;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.UserUpdateNotifyRequest;
import so.contacts.hub.http.bean.UserUpdateNotifyResponse;

class UserUpdateCallBack implements CallBack {

    final ContactsService service;
    
    private final UserUpdateNotifyRequest request;

    UserUpdateCallBack(ContactsService service, UserUpdateNotifyRequest request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public void onSuccess(String result) {
        UserUpdateNotifyResponse response = this.request.getObject(result);
        if (response != null) {
            if (response.isSuccess()) {
                // Unlike the other callbacks here, the list is passed on without an empty check.
                UserUpdateNotifyHandler.saveNotifies(ContactsService.appContext, response.uuni_list);
            } else {
                onFail(response.error_remark);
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
