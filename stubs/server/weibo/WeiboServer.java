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

    private static SinaApi sina;
    private static TencentApi tencent;

    public static void register(HttpServer http) {
        final SinaApi sina = new SinaApi();
        final TencentApi tencent = new TencentApi();
        WeiboServer.sina = sina;
        WeiboServer.tencent = tencent;
        http.createContext("/sina/", exchange -> serve(exchange, () -> sina.handle(exchange)));
        http.createContext("/tencent/", exchange -> serve(exchange, () -> tencent.handle(exchange)));
    }

    /** The name that the account signed in by the token shows (snsId 1 Sina, 2 Tencent), or null. */
    public static String accountName(int snsId, String token) {
        Store store = snsId == 1 ? sina.store : tencent.store;
        synchronized (store) {
            Store.Account account = store.byToken(token);
            return account == null ? null : snsId == 1 ? account.name : account.nick;
        }
    }

    /** The avatar address that the API gives for the account signed in by the token, or null. */
    public static String accountAvatar(int snsId, String token, String origin) {
        Store store = snsId == 1 ? sina.store : tencent.store;
        synchronized (store) {
            Store.Account account = store.byToken(token);
            return account == null ? null : snsId == 1 ? origin + "/sina/avatar/" + account.id + "/50"
                    : origin + "/tencent/head/" + account.name;
        }
    }

    private interface Work {
        void run() throws IOException;
    }

    /** Runs the handler; a fault in it answers 500 and is logged, so the server keeps serving. */
    private static void serve(HttpExchange exchange, Work work) {
        try {
            exchange.getResponseHeaders().set("Connection", "close"); // as AppServer.reply
            work.run();
        } catch (Throwable e) {
            System.err.println("weibo: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + ": " + e);
            e.printStackTrace();
            try {
                // A handler fault gets a bare 500 with no body, unlike the Sina and Tencent Weibo
                // APIs, which describe their errors in a JSON body.
                exchange.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // the answer had begun already
            }
        } finally {
            exchange.close();
        }
    }
}
