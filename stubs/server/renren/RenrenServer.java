/*
 * Replacement for the Renren API and stand-in for its sign-in.
 */
package server.renren;

import com.sun.net.httpserver.HttpServer;

public class RenrenServer {

    public static void register(HttpServer http) {
    }
}
