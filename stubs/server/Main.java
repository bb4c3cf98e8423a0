/*
 * Replacement for the servers that the app talks to and that can't be had here: the app's own
 * server (AppServer), the Sina and Tencent Weibo APIs (weibo/) and the Renren API (renren/), one
 * process on the port of the app's server_url. tools/servers starts it.
 */
package server;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

public class Main {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        AppServer.register(http);
        server.weibo.WeiboServer.register(http);
        server.renren.RenrenServer.register(http);
        http.start();
        System.out.println("server: listening on port " + port);
    }
}
