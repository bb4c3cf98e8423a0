/*
 * Parses a circle-notify reply and hands a non-empty cnd_list to
 * ContactsService.handleCircleNotifies; a missing or empty list is ignored, and a failed reply
 * goes to onFail, which does nothing.
 */
package so.contacts.hub.service;

import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.GetCircleNotifyRequest;
import so.contacts.hub.http.bean.GetCircleNotifyResponse;

class CircleNotifyCallBack implements CallBack {

    final ContactsService service;
    
    private final GetCircleNotifyRequest request;

    CircleNotifyCallBack(ContactsService service, GetCircleNotifyRequest request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public void onSuccess(String result) {
        GetCircleNotifyResponse response = this.request.getObject(result);
        if (response != null) {
            if (response.isSuccess()) {
                // The size check keeps the service from being called for a reply that carries no
                // notices.
                if (response.cnd_list != null && response.cnd_list.size() > 0) {
                    service.handleCircleNotifies(response.cnd_list);
                }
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
