/*
 * Part of the replacement for the app's own server: picture uploads (/upload, answered "0^/name")
 * and the pictures served back (/images/name, a "!style" suffix gives the same picture), the
 * backup files that the cloud backup PUTs and the recovery GETs (/backup/...), and the sync
 * account's check of user name and password (/gallavio/auth), and the icons and download files that
 * the content names (/images/app-*.png, /files/*), placeholders from the folder placeholders beside it.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

class Transfers {

    private final Store store;
    private final File images = new File(AppServer.DATA, "images");
    private final File backups = new File(AppServer.DATA, "backup");
    private final File placeholders;

    Transfers(Store store, File placeholders) {
        this.store = store;
        this.placeholders = placeholders;
    }

    /** A multipart post of uid, key and file; the picture is stored under a name of its own. */
    void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = AppServer.readAll(exchange.getRequestBody());
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (!"POST".equals(exchange.getRequestMethod()) || b < 0) {
            AppServer.reply(exchange, 400, "bad upload".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        byte[] file = part(body, ("--" + type.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1), "file");
        if (file == null || file.length == 0) {
            AppServer.reply(exchange, 400, "no file".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        images.mkdirs();
        String name = AppServer.randomHex(10) + ".jpg";
        Files.write(new File(images, name).toPath(), file);
        System.out.println("server: picture stored, /images/" + name + " (" + file.length + " bytes)");
        AppServer.reply(exchange, 200, ("0^/" + name).getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    /** The content of the named part of a multipart body, or null. */
    private static byte[] part(byte[] body, byte[] boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String sep = new String(boundary, StandardCharsets.ISO_8859_1);
        int at = 0;
        while ((at = text.indexOf(sep, at)) >= 0) {
            int headEnd = text.indexOf("\r\n\r\n", at);
            if (headEnd < 0) {
                return null;
            }
            String head = text.substring(at, headEnd);
            int next = text.indexOf(sep, headEnd);
            if (head.contains("name=\"" + name + "\"") && next > 0) {
                int end = next - 2; // the CRLF before the boundary
                byte[] out = new byte[end - headEnd - 4];
                System.arraycopy(body, headEnd + 4, out, 0, out.length);
                return out;
            }
            at = headEnd;
        }
        return null;
    }

    void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.indexOf('!') >= 0) {
            name = name.substring(0, name.indexOf('!'));
        }
        File f = new File(images, name);
        if (!name.matches("[0-9a-f]+\\.jpg") || !f.isFile()) {
            placeholder(exchange);
            return;
        }
        AppServer.reply(exchange, 200, AppServer.readFile(f), "image/jpeg");
    }

    /** An icon or download file that the content names: its placeholder, or 404. */
    void placeholder(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File f = new File(placeholders, path);
        if (!path.matches("/(images|files)/[a-z0-9.-]+") || !f.isFile()) {
            AppServer.reply(exchange, 404, new byte[0], null);
            return;
        }
        AppServer.reply(exchange, 200, AppServer.readFile(f), path.endsWith(".png") ? "image/png"
                : "application/vnd.android.package-archive");
    }

    /** /backup/{user id}/{name}: PUT stores an upload the server handed out, GET reads it back. */
    void backup(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/backup/".length());
        boolean known;
        synchronized (store) {
            known = false;
            for (Store.Snapshot s : store.snapshots.values()) {
                known |= s.path.equals(path);
            }
        }
        if (!known || !path.matches("[0-9]+/[0-9a-f]+")) {
            AppServer.reply(exchange, 404, new byte[0], null);
            return;
        }
        File f = new File(backups, path.replace('/', '-') + ".zip");
        if ("PUT".equals(exchange.getRequestMethod()) || "POST".equals(exchange.getRequestMethod())) {
            backups.mkdirs();
            byte[] body = AppServer.readAll(exchange.getRequestBody());
            Files.write(f.toPath(), body);
            System.out.println("server: backup stored, " + path + " (" + body.length + " bytes)");
            AppServer.reply(exchange, 200, new byte[0], null);
        } else if (f.isFile()) {
            AppServer.reply(exchange, 200, AppServer.readFile(f), "application/zip");
        } else {
            AppServer.reply(exchange, 404, new byte[0], null);
        }
    }

    /** The sync account: a form with username (the account's mobile) and password; 200 when they match. */
    void auth(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(AppServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        boolean ok;
        synchronized (store) {
            Store.User user = form.get("username") == null ? null : store.userByMobile(form.get("username"));
            ok = user != null && user.password != null && user.password.equals(form.get("password"));
        }
        AppServer.reply(exchange, ok ? 200 : 401, new byte[0], null);
    }
}
