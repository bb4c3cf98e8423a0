/*
 * Ignores every outcome of a request, for fire-and-forget posts such as
 * ContactActions.setUseContact.
 */
package so.contacts.hub.helper;

import so.contacts.hub.core.Config.CallBack;

class EmptyCallback implements CallBack {
    @Override
    public void onFinish(Object obj) {
    }

    @Override
    public void onFail(String error) {
    }

    @Override
    public void onSuccess(String result) {
    }
}
