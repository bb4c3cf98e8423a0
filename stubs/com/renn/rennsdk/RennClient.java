package com.renn.rennsdk;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the Renren SDK's client (Renren sign-in). The Renren servers can't be reached from
 * here, so it never signs in: login() answers, on the main thread, through the listener's
 * onLoginCanceled, and the uid and access token stay unset.
 */
public class RennClient {

    /** Told how a login started with {@link RennClient#login(Activity)} ended. */
    public interface LoginListener {

        void onLoginSuccess();

        void onLoginCanceled();
    }

    /** The token a sign-in gives, sent with each call to the Renren API. */
    public static class AccessToken {

        public String accessToken;
    }

    private LoginListener loginListener;
    // Set by a sign-in, which this stand-in never makes.
    private Long uid;
    private AccessToken accessToken;

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    /**
     * Starts a sign-in from the given activity. As no sign-in can take place, the listener set
     * before is told the login was cancelled.
     */
    public void login(Activity activity) {
        final LoginListener listener = loginListener;
        if (listener == null) {
            return;
        }
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginCanceled();
            }
        });
    }

    /** The signed-in user's id; null while not signed in. */
    public Long getUid() {
        return uid;
    }

    /** The signed-in user's token; null while not signed in. */
    public AccessToken getAccessToken() {
        return accessToken;
    }
}
