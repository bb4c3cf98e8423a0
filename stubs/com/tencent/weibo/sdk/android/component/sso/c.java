package com.tencent.weibo.sdk.android.component.sso;

/**
 * Stand-in for the Tencent Weibo SDK's sign-in token, under the short names the app's code uses
 * for it and its fields.
 */
public class c {

    /** The access token. */
    public String a;

    /** The user's open id. */
    public String b;

    /** The refresh token. */
    public String c;

    /** Seconds until the access token expires. */
    public String d;
}
