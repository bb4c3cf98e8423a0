/*
 * Parses a forced-app recommendation reply. A non-empty fai_list is first saved through the
 * forced-app DAO and then passed to ContactsService.handleForcedAppList, while a failed reply goes
 * to onFail, which does nothing.
 */
package so.contacts.hub.service;

import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.ForcedAppRecommendRequest;
import so.contacts.hub.http.bean.ForcedAppRecommendResponse;

class ForcedAppCallBack implements CallBack {

    final ContactsService service;
    
    private final ForcedAppRecommendRequest request;

    ForcedAppCallBack(ContactsService service, ForcedAppRecommendRequest request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public void onSuccess(String result) {
        ForcedAppRecommendResponse response = this.request.getObject(result);

        if (response != null) {
            if (response.isSuccess()) {
                if (response.fai_list != null && response.fai_list.size() > 0) {
                    // Because the apps are stored first, PackageChangeReceiver can later find them
                    // by package name through the same DAO when they are installed or removed.
                    Config.getDatabaseHelper().getForcedAppDao().insertAll(response.fai_list);
                    service.handleForcedAppList(response.fai_list);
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
