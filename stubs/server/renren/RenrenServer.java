/*
 * Replacement for the Renren API and stand-in for its sign-in, under /renren on the SNS host
 * (the app's string resource sns_server_url):
 * - /renren/oauth/token: the token address. A code it has not seen signs in a new account
 *   ("RenrenUserN") and answers its token and user; a code it has seen answers the same again.
 * - /renren/restserver.do: the REST methods that com.obvezo.core.sns.renren.Renren calls, form
 *   posts (photos.upload a multipart one) with access_token and method, answered in Renren's JSON.
 * - /renren/photo/PID and /renren/head/UID: the uploaded pictures and the accounts' avatars.
 * The accounts, friendships, statuses, photos, shares and comments live in memory (RenrenData)
 * for as long as the process runs.
 */
package server.renren;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import server.AppServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class RenrenServer {

    private static RenrenData data;

    public static void register(HttpServer http) {
        final RenrenData data = new RenrenData();
        RenrenServer.data = data;
        final RenrenApi api = new RenrenApi(data);
        http.createContext("/renren/oauth/token", exchange -> {
            Map<String, String> params = params(exchange);
            // Only the code reaches the token answer; grant_type, client_id, client_secret and
            // redirect_uri are never read here, whereas an OAuth 2 token endpoint rejects a
            // request that lacks them or gives ones that do not match.
            reply(exchange, "application/json", api.token(params.get("code")).getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/renren/restserver.do", exchange -> {
            Map<String, String> params = params(exchange);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/renren";
            reply(exchange, "application/json", api.call(params, base).getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/renren/photo/", exchange -> {
            byte[] picture = data.pictureBytes(lastSegment(exchange));
            if (picture == null) {
                notFound(exchange);
            } else {
                reply(exchange, "image/jpeg", picture);
            }
        });
        http.createContext("/renren/head/", exchange -> {
            byte[] head = data.headPicture(lastSegment(exchange));
            if (head == null) {
                notFound(exchange);
            } else {
                reply(exchange, "image/png", head);
            }
        });
    }

    /** The name of the account signed in by the token, or null. */
    public static String accountName(String token) {
        synchronized (data) {
            RenrenData.Account account = data.byToken.get(token);
            return account == null ? null : account.name;
        }
    }

    /** The avatar address that the API gives for the account signed in by the token, or null. */
    public static String accountAvatar(String token, String origin) {
        synchronized (data) {
            RenrenData.Account account = data.byToken.get(token);
            return account == null ? null : RenrenApi.head(account, origin + "/renren");
        }
    }

    private static String lastSegment(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The request's parameters: the query, then the form or multipart body. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            decodeForm(query, params);
        }
        byte[] body = AppServer.readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).trim();
            decodeMultipart(body, boundary, params);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decodeForm(String form, Map<String, String> params) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Text parts become parameters; a part with a filename is kept whole (ISO-8859-1, byte for
     * byte) under its name.
     */
    private static void decodeMultipart(byte[] body, String boundary, Map<String, String> params) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            if (headers.contains("filename=")) {
                params.put(name.group(1), content);
            } else {
                params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Connection", "close"); // as AppServer.reply
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }
}
