/*
 * Handles the reply to a circle-info query. onSuccess parses the raw result with the request
 * object that made the query, saves the returned CircleInfo through the circle DAO, then asks the
 * app to show its circle notification. A reply whose isSuccess is false goes to onFail with its
 * error_remark. onFail and onFinish both have empty bodies.
 */
package so.contacts.hub;

import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.QueryCircleInfoRequestData;
import so.contacts.hub.http.bean.QueryCircleInfoResponseData;

class CircleInfoCallback implements CallBack {
    final ContactsApp app;
    private final QueryCircleInfoRequestData requestData;

    CircleInfoCallback(ContactsApp app, QueryCircleInfoRequestData requestData) {
        this.app = app;
        this.requestData = requestData;
    }

    @Override // so.contacts.hub.core.Config$CallBack
    public void onFail(String msg) {
    }

    @Override // so.contacts.hub.core.Config$CallBack
    public void onSuccess(String result) {
        QueryCircleInfoResponseData responaData = this.requestData.getObject(result);
        if (responaData.isSuccess()) {
            CircleInfo circleInfo = responaData.circleinfo;
            // The save call returns before showCircleNotification is invoked, because the two
            // steps run one after the other on the same thread.
            Config.getCircleDBHelper().getCircleDao().save(circleInfo);
            this.app.showCircleNotification();
        } else {
            onFail(responaData.error_remark);
        }
    }

    @Override // so.contacts.hub.core.Config$CallBack
    public void onFinish(Object obj) {
    }
}
