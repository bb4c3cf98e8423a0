/*
 * Replacement for the Sina Weibo and Tencent Weibo APIs and stand-in for their sign-in, on the
 * host of the setting sns_server_url: Sina under /sina/ (SinaApi), Tencent under /tencent/
 * (TencentApi). What they keep lives in memory while the server runs.
 */
package server.weibo;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WeiboServer {

    public static void register(HttpServer http) {
        final SinaApi sina = new SinaApi();
        final TencentApi tencent = new TencentApi();
        http.createContext("/sina/", exchange -> serve(exchange, () -> sina.handle(exchange)));
        http.createContext("/tencent/", exchange -> serve(exchange, () -> tencent.handle(exchange)));
    }

    private interface Work {
        void run() throws IOException;
    }

    /** Runs the handler; a fault in it answers 500 and is logged, so the server keeps serving. */
    private static void serve(HttpExchange exchange, Work work) {
        try {
            work.run();
        } catch (Throwable e) {
            System.err.println("weibo: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + ": " + e);
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // the answer had begun already
            }
        } finally {
            exchange.close();
        }
    }
}
