/*
 * Runs Config.logout on its own thread; ActiveCallBack starts it after clearing the user's token.
 */
package so.contacts.hub.service;

import so.contacts.hub.core.Config;

class LogoutTask implements Runnable {

    final ActiveCallBack callBack;
    
    LogoutTask(ActiveCallBack callBack){
        this.callBack = callBack;
    }

    @Override
    public void run() {
        Config.logout();
    }
}
