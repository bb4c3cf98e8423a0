/*
 * Binds the account authenticator to the system. onCreate builds one AccountAuthenticator for the
 * service's lifetime, and every onBind hands out that object's binder, so all bound clients share
 * it. onDestroy only logs.
 */
package com.gallavio.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Service that hands the account authenticator's binder to the system.
 */
public class AuthenticationService extends Service {

    /**
     * Instance of the accountAuthenticator definition
     */
    private AccountAuthenticator accountAuthenticator;

    /**
     * Passes along the included account authenticator binder object to the system.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // The isLoggable check skips building the log string unless verbose logging is enabled for
        // this tag.
        if (Log.isLoggable("AuthenticationService", Log.VERBOSE)) {
            Log.v("AuthenticationService", "getBinder()...  returning the AccountAuthenticator " +
                    "binder for intent " + intent);
        }
        // The Service lifecycle runs onCreate before onBind, so the authenticator field is already
        // set here, and each bind returns the same binder.
        return accountAuthenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        if (Log.isLoggable("AuthenticationService", Log.VERBOSE)) {
            Log.v("AuthenticationService", "SampleSyncAdapter Authentication Service started.");
        }
        accountAuthenticator = new AccountAuthenticator(this);
    }

    @Override
    public void onDestroy() {
        if (Log.isLoggable("AuthenticationService", Log.VERBOSE)) {
            Log.v("AuthenticationService", "SampleSyncAdapter Authentication Service stopped.");
        }
    }
}
