/*
 * Replacement for the Sina Weibo and Tencent Weibo APIs and stand-in for their sign-in.
 */
package server.weibo;

import com.sun.net.httpserver.HttpServer;

public class WeiboServer {

    public static void register(HttpServer http) {
    }
}
