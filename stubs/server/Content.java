/*
 * Part of the replacement for the app's own server: its own content (newest version, pushed and
 * recommended apps, tips), read from a data file (stubs/server/content.json).
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class Content {

    /** The newest version of the app: version name, download path, remark, size in MB, enforce. */
    JsonObject version;
    /** The kinds (tabs) of recommended apps: id, name. */
    List<JsonObject> app_kinds = new ArrayList<JsonObject>();
    /** Recommended apps (80001): id, kind, app_name, package_name, icon, down_url, ... */
    List<JsonObject> apps = new ArrayList<JsonObject>();
    /** Apps pushed to the user (60001): f_a_id, app_name, package_name, icon_url, down_load_url, ... */
    List<JsonObject> forced_apps = new ArrayList<JsonObject>();
    /** Tips: id, content, ... */
    List<JsonObject> tips = new ArrayList<JsonObject>();

    static Content load(File file) throws IOException {
        return new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                Content.class);
    }

    /** A copy of the item in which each address that is a path ("/...") is made one on this server. */
    static JsonObject withBase(JsonObject item, String base) {
        JsonObject copy = item.deepCopy();
        for (String key : item.keySet()) {
            if (item.get(key).isJsonPrimitive() && item.get(key).getAsJsonPrimitive().isString()
                    && item.get(key).getAsString().startsWith("/")) {
                copy.addProperty(key, base + item.get(key).getAsString());
            }
        }
        return copy;
    }
}
