/*
 * Looks up the latest status for a call's number off the main thread, then, back on it, asks
 * PhoneService to show the status popup when the result has content.
 */
package so.contacts.hub.service;

import android.os.AsyncTask;

import com.obvezo.core.util.NetworkUtils;

import so.contacts.hub.latestfeed.LatestStatusFinder;

class WeiboStatusTask extends AsyncTask<String, Void, com.obvezo.core.bean.Status> {

    /**
     * Kept from params[0] so onStatusLoaded can pass the number on, since onPostExecute receives
     * only the status.
     */
    String number;

    final PhoneService phoneService;
    
    WeiboStatusTask(PhoneService phoneService){
        this.phoneService = phoneService;
    }

    @Override
    protected com.obvezo.core.bean.Status doInBackground(String... params) {
        return fetchStatus(params);
    }

    @Override
    protected void onPostExecute(com.obvezo.core.bean.Status status) {
        onStatusLoaded(status);
    }

    protected com.obvezo.core.bean.Status fetchStatus(String... params) {
        com.obvezo.core.bean.Status status = null;
        number = params[0];

        // A lookup happens only for a mobile number, and when the network is up. Otherwise null is returned.
        if (phoneService.isMobileNumber(number) && NetworkUtils.isNetworkAvailable(phoneService.context)) {
            // isGoCall is set to true before the lookup, and PhoneService.removePopup sets it back
            // to false.
            phoneService.context.getSharedPreferences("app_preferences", 0).edit().putBoolean("isGoCall", true).commit();
            status = LatestStatusFinder.findLatestStatus(phoneService.context, number, phoneService.app);
        }

        return status;
    }
    
    protected void onStatusLoaded(com.obvezo.core.bean.Status status){
        // A null or empty status shows nothing.
        if (phoneService.hasStatusContent(status)) {
            phoneService.showWeiboPopup(number, status);
        }
        super.onPostExecute(status);
    }
    
}
