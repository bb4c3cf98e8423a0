/*
 * Runs a JDK HttpServer on a loopback port the system picks and gives tests helpers to read a
 * request body, parse the JSON the app posts, and send a 200 answer. A test calls start or
 * startAnswering, passes url(...) to pointAppAt so the app's server setting names this server, and
 * calls stop when it ends. Handlers run on the server's threads, so anything they record is read
 * from the test thread afterwards. pointAt swaps the static Config.mContext for a wrapper whose
 * resources return the given URL for one string id.
 */
package so.contacts.hub;

import android.content.ContextWrapper;
import android.content.res.Resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import org.robolectric.RuntimeEnvironment;

import so.contacts.hub.core.Config;

/**
 * Test harness: an HTTP server on 127.0.0.1 standing for a server the app talks to, pointing the
 * app's server setting at it.
 */
public final class LocalAppServer {

    /** Gives the answer's text to one post of the app. */
    public interface Answer {
        /**
         * The returned text is sent back as the whole response body with status 200.
         */
        String to(JsonObject post) throws IOException;
    }

    private final HttpServer server;

    private LocalAppServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server that hands every request to the handler. */
    public static LocalAppServer start(HttpHandler handler) throws IOException {
        // Port 0 lets the system choose a free port, so tests never clash on a fixed one, and
        // port() reads back the number it chose. A backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so the handler also gets uploads and downloads sent
        // to /store/... on this same server.
        server.createContext("/", handler);
        server.start();
        return new LocalAppServer(server);
    }

    /** Starts a server that answers every posted JSON request with the answer's text. */
    public static LocalAppServer startAnswering(final Answer answer) throws IOException {
        // Each request body is read in full, parsed by json, handed to the answer, and its text
        // replied.
        return start(exchange -> reply(exchange, answer.to(json(readAll(exchange.getRequestBody())))));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** This server's address with the given path, e.g. "/interface.s". */
    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public void stop() {
        server.stop(0);
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) body.write(buf, 0, n);
        return body.toByteArray();
    }

    /** The request's JSON: the body itself, or form-encoded with the JSON after '='. */
    public static JsonObject json(byte[] body) throws IOException {
        String text = new String(body, "UTF-8");
        // A body that does not begin with '{' is taken as form-encoded. Everything after the first
        // '=' is URL-decoded, so "j=%7B%22a%22%3A1%7D" becomes {"a":1}. With no '=', indexOf gives
        // -1 and the whole text is decoded.
        if (!text.startsWith("{")) {
            text = URLDecoder.decode(text.substring(text.indexOf('=') + 1), "UTF-8");
        }
        // Text that is not a JSON object makes getAsJsonObject throw, and the request then gets no
        // answer.
        return JsonParser.parseString(text).getAsJsonObject();
    }

    public static void reply(HttpExchange exchange, String answer) throws IOException {
        reply(exchange, answer.getBytes("UTF-8"));
    }

    public static void reply(HttpExchange exchange, byte[] out) throws IOException {
        // In HttpExchange a length of 0 means chunked and -1 means no body, so an empty answer is
        // sent with -1 and any other with its exact byte count.
        exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        // Closing the response stream ends the exchange.
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Points Config.getServerUrl() (the string server_url) at the given address. */
    public static void pointAppAt(final String url) {
        pointAt(R.string.server_url, url);
    }

    /** Points the string setting (server_url, sns_server_url) that Config reads at the given address. */
    public static void pointAt(final int setting, final String url) {
        final Resources base = RuntimeEnvironment.getApplication().getResources();
        // This subclass shares the app's assets, display metrics and configuration and swaps only
        // the one string id; every other lookup goes to the normal resources.
        final Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == setting ? url : super.getString(id);
            }
        };
        // Each call builds its wrapper over the app's own resources, so only the setting from the
        // last pointAt call is overridden.
        Config.mContext = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
    }
}
