/*
 * Signs in with one POST on a background thread, keeps the uid and token on the instance, and
 * reports to the listener through a Handler on the activity's main looper.
 */
package com.renn.rennsdk;

import android.app.Activity;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the Renren SDK's client (Renren sign-in). Instead of the Renren sign-in page,
 * login() signs in a new account at the Renren replacement (stubs/server/renren): it posts a new
 * authorization code to the token address, which is the string resource sns_server_url with
 * /renren/oauth/token, and takes the uid and access token of the answer. The listener hears
 * onLoginSuccess on the main thread, or onLoginCanceled when the replacement can't be reached.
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
    // Set by a sign-in.
    private Long uid;
    private AccessToken accessToken;

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    /** Signs in on a thread of its own; the listener set before hears the end on the main thread. */
    public void login(Activity activity) {
        final LoginListener listener = loginListener;
        // With no listener set, login does nothing at all, not even the network call.
        if (listener == null) {
            return;
        }
        final Handler main = new Handler(activity.getMainLooper());
        final String tokenUrl = activity.getString(activity.getResources().getIdentifier("sns_server_url", "string",
                activity.getPackageName())) + "/renren/oauth/token";
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean signedIn = signIn(tokenUrl);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (signedIn) {
                            listener.onLoginSuccess();
                        } else {
                            listener.onLoginCanceled();
                        }
                    }
                });
            }
        }).start();
    }

    private boolean signIn(String tokenUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(tokenUrl).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            // Each login sends a fresh random code.
            out.write(("grant_type=authorization_code&code=" + UUID.randomUUID()).getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            if (!answer.has("access_token")) {
                return false;
            }
            AccessToken token = new AccessToken();
            token.accessToken = answer.getString("access_token");
            uid = answer.getJSONObject("user").getLong("id");
            accessToken = token;
            return true;
        } catch (Exception e) {
            return false;
        }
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
