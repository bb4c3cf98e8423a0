package com.tencent.weibo.sdk.android.component.sso;

/**
 * Stand-in for the Tencent Weibo SDK's single sign-on listener, under the short name the app's
 * code uses for it. It is told how a sign-in started with {@link AuthHelper#auth} ended.
 */
public interface b {

    /** The Tencent Weibo client is not installed, so no single sign-on can take place. */
    void a();

    /** The installed Tencent Weibo client is too old for single sign-on. */
    void b();

    /** The sign-in failed with the given code and message. */
    void a(int errCode, String errMsg);

    /** The sign-in gave the user's id and token. */
    void a(String uid, c token);
}
