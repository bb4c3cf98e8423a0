/*
 * Holds OAuth token fields as public strings. Each constructor fills a different subset of fields,
 * and the rest stay null.
 */
package com.obvezo.core.weibo;

import android.os.Bundle;

import java.util.Map;

public class OAuthToken {

    public String accessToken;

    public String expiresIn;

    public String refreshToken;

    public String uid;

    public String userId;

    public String appKey;

    public String appSecret;

    public String redirectUri;

    public String scope;

    public String remindIn;

    public OAuthToken() {
    }

    /**
     * Reads snake_case keys from a Bundle and fills uid but not userId.
     */
    public OAuthToken(Bundle bundle) {
        this.accessToken = bundle.getString("access_token");
        this.expiresIn = bundle.getString("expires_in");
        this.uid = bundle.getString("uid");
        this.remindIn = bundle.getString("remind_in");
    }

    /**
     * Mixes ApiKeys constants with literal keys; absent keys give null, and uid is left unset.
     */
    public OAuthToken(Map<String, String> tokenMap) {
        this.accessToken = tokenMap.get(ApiKeys.ACCESS_TOKEN);
        this.refreshToken = tokenMap.get(ApiKeys.REFRESH_TOKEN);
        this.userId = tokenMap.get(ApiKeys.USER_ID);
        this.appKey = tokenMap.get("APPKEY");
        this.appSecret = tokenMap.get("APPSECRET");
        this.expiresIn = tokenMap.get("expires_in");
        this.redirectUri = tokenMap.get(ApiKeys.REDIRECT_URI);
        this.scope = tokenMap.get(ApiKeys.SCOPE);
    }

    /**
     * The uid value is copied into both uid and userId.
     */
    public OAuthToken(String accessToken, String uid, String refreshToken) {
        this.accessToken = accessToken;
        this.uid = uid;
        this.userId = uid;
        this.refreshToken = refreshToken;
    }

}
