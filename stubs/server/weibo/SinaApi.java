/*
 * Replacement for the Sina Weibo v2 API (statuses, comments, friendships, users, search, remind
 * under /sina/2/, /sina/upload/2/, /sina/rm/2/) and stand-in for its OAuth 2 sign-in
 * (/sina/oauth2/authorize and access_token): answers with the fields the app's WeiboClient reads,
 * from the state a Store keeps.
 */
package server.weibo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import server.weibo.Store.Account;
import server.weibo.Store.Post;

final class SinaApi {

    private static final String SOURCE = "<a href=\"http://app.weibo.com/\" rel=\"nofollow\">Contacts Hub</a>";

    final Store store = new Store("sina", 1000001, 3500000000000001L);

    /** Thrown to answer with an API error. */
    private static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        String full = exchange.getRequestURI().getPath();
        String prefix = full.startsWith("/sina/upload/2/") ? "/sina/upload/2/"
                : full.startsWith("/sina/rm/2/") ? "/sina/rm/2/"
                : full.startsWith("/sina/oauth2/") ? "/sina/oauth2/"
                : full.startsWith("/sina/") && full.indexOf('/', 6) > 0 ? full.substring(0, full.indexOf('/', 6) + 1)
                : "/sina/";
        if (suggestions(exchange)) {
            return;
        }
        Call call = new Call(exchange, prefix);
        try {
            synchronized (store) {
                origin = call.origin();
                switch (prefix) {
                case "/sina/oauth2/":
                    oauth(call);
                    return;
                case "/sina/pic/":
                    picture(call);
                    return;
                case "/sina/avatar/":
                    avatar(call);
                    return;
                default:
                    call.json(200, api(call, prefix).toString());
                }
            }
        } catch (ApiError e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            error.addProperty("error_code", e.code);
            error.addProperty("request", exchange.getRequestURI().getPath().substring("/sina".length()));
            call.json(e.code == 21501 ? 404 : 400, error.toString());
        }
    }

    /** The sign-in stand-in: the user agreed at once, as a new account. */
    private void oauth(Call call) throws IOException, ApiError {
        // Any non-empty redirect_uri is accepted and client_id is never read, unlike Sina's OAuth
        // 2 authorize, which checks both against the registered app.
        if (call.path.equals("authorize")) {
            String redirect = call.get("redirect_uri");
            if (redirect.isEmpty()) {
                throw new ApiError(21322, "redirect_uri_mismatch");
            }
            Account account = store.newAccount("SinaUser", null);
            if ("code".equals(call.get("response_type"))) {
                call.redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + store.newCode(account));
            } else {
                call.redirect(redirect + "#access_token=" + store.newToken(account) + "&remind_in=2592000"
                        + "&expires_in=2592000&uid=" + account.id);
            }
        } else if (call.path.equals("access_token")) {
            // Only the code is checked; client_id, client_secret, grant_type and redirect_uri are
            // ignored, whereas Sina's token endpoint, like any OAuth 2 one, requires and checks
            // them.
            Account account = store.redeem(call.get("code"));
            if (account == null) {
                throw new ApiError(21325, "invalid_grant");
            }
            JsonObject token = new JsonObject();
            token.addProperty("access_token", store.newToken(account));
            token.addProperty("remind_in", "2592000");
            token.addProperty("expires_in", 2592000);
            token.addProperty("uid", String.valueOf(account.id));
            call.json(200, token.toString());
        } else {
            throw new ApiError(21501, "no such address");
        }
    }

    private void picture(Call call) throws IOException, ApiError {
        // pic/{thumbnail|bmiddle|large}/{id}.jpg
        String name = call.path.substring(call.path.lastIndexOf('/') + 1).replace(".jpg", "");
        byte[] data = store.picture(name);
        if (data == null) {
            throw new ApiError(21501, "no such picture");
        }
        call.send(200, "image/jpeg", data);
    }

    private void avatar(Call call) throws IOException, ApiError {
        // avatar/{uid}/{size}
        String[] parts = call.path.split("/");
        Account account = store.byId(parts[0]);
        if (account == null) {
            throw new ApiError(21501, "no such user");
        }
        int size = parts.length > 1 ? Math.max(16, Math.min(180, parseInt(parts[1], 50))) : 50;
        call.send(200, "image/png", store.avatar(account, size));
    }

    private JsonObject api(Call call, String prefix) throws IOException, ApiError {
        String path = call.path;
        Account me = caller(call);
        switch (path) {
        case "statuses/home_timeline.json":
            return statuses(call, me, store.select(p -> p.kind != Store.COMMENT
                    && (p.author == me || me.follows.contains(p.author))), "statuses");
        case "statuses/user_timeline.json": {
            Account who = user(call, me);
            return statuses(call, me, store.select(p -> p.kind != Store.COMMENT && p.author == who), "statuses");
        }
        case "statuses/timeline_batch.json": {
            List<String> uids = Arrays.asList(call.get("uids").split(","));
            return statuses(call, me, store.select(p -> p.kind != Store.COMMENT
                    && uids.contains(String.valueOf(p.author.id))), "statuses");
        }
        case "statuses/mentions.json":
            return statuses(call, me, store.select(p -> p.kind != Store.COMMENT && p.author != me
                    && (p.mentions(me) || (p.kind == Store.REPOST && (p.target.author == me || p.root().author == me)))),
                    "statuses");
        case "statuses/show.json":
            return status(status(call.get("id")), me);
        case "statuses/update.json":
            return status(store.post(me, text(call, "status"), Store.ORIGINAL, null, null), me);
        case "statuses/upload.json": {
            byte[] pic = call.files.get("pic");
            if (pic == null || pic.length == 0) {
                throw new ApiError(20007, "does multipart has image?");
            }
            Post post = store.post(me, text(call, "status"), Store.ORIGINAL, null, null);
            post.pictures.add(store.addPicture(pic));
            return status(post, me);
        }
        case "statuses/repost.json": {
            Post target = status(call.get("id"));
            String text = call.get("status").trim().isEmpty() ? "转发微博" : call.get("status");
            Post repost = store.post(me, text, Store.REPOST, target, null);
            int isComment = call.getInt("is_comment", 0);
            if (isComment == 1 || isComment == 3) {
                store.post(me, text, Store.COMMENT, target, null);
            }
            if ((isComment == 2 || isComment == 3) && target.root() != target) {
                store.post(me, text, Store.COMMENT, target.root(), null);
            }
            return status(repost, me);
        }
        case "statuses/repost_timeline.json": {
            Post target = status(call.get("id"));
            return statuses(call, me, target.reposts(), "reposts");
        }
        case "statuses/destroy.json": {
            Post post = status(call.get("id"));
            if (post.author != me) {
                throw new ApiError(20112, "not your own weibo!");
            }
            JsonObject answer = status(post, me);
            post.deleted = true;
            return answer;
        }
        case "comments/show.json": {
            Post target = status(call.get("id"));
            return comments(call, me, target.comments());
        }
        case "comments/create.json": {
            Post target = status(call.get("id"));
            return comment(store.post(me, text(call, "comment"), Store.COMMENT, target, null), me);
        }
        case "comments/reply.json": {
            Post target = status(call.get("id"));
            Post replied = comment(call.get("cid"));
            if (replied.target != target) {
                throw new ApiError(20202, "comment is not of this weibo");
            }
            return comment(store.post(me, text(call, "comment"), Store.COMMENT, target, replied), me);
        }
        case "comments/destroy.json": {
            Post comment = comment(call.get("cid"));
            if (comment.author != me && comment.target.author != me) {
                throw new ApiError(20203, "not your own comment!");
            }
            JsonObject answer = comment(comment, me);
            comment.deleted = true;
            return answer;
        }
        case "comments/to_me.json":
            return comments(call, me, store.select(p -> p.kind == Store.COMMENT && p.author != me
                    && (p.target.author == me || (p.replyTo != null && p.replyTo.author == me))));
        case "comments/mentions.json":
            return comments(call, me, store.select(p -> p.kind == Store.COMMENT && p.author != me && p.mentions(me)));
        case "friendships/create.json": {
            Account who = user(call, null);
            if (who == me) {
                throw new ApiError(20504, "you can not follow yourself");
            }
            me.follows.add(who);
            return user(who, me);
        }
        case "friendships/destroy.json": {
            Account who = user(call, null);
            if (!me.follows.remove(who)) {
                throw new ApiError(20522, "not followed");
            }
            me.remarks.remove(who);
            return user(who, me);
        }
        case "friendships/remark/update.json": {
            Account who = user(call, null);
            if (!me.follows.contains(who)) {
                throw new ApiError(20522, "not followed");
            }
            me.remarks.put(who, call.get("remark"));
            return user(who, me);
        }
        case "friendships/friends.json": {
            Account who = user(call, me);
            return users(call, me, new ArrayList<Account>(who.follows));
        }
        case "friendships/followers.json": {
            Account who = user(call, me);
            return users(call, me, who.followers());
        }
        case "users/show.json":
            return user(user(call, null), me);
        case "remind/set_count.json": {
            String type = call.get("type");
            if (!type.equals("follower") && !type.equals("cmt") && !type.equals("dm")
                    && !type.equals("mention_status") && !type.equals("mention_cmt")) {
                throw new ApiError(10008, "type is invalid");
            }
            // Only the type is validated and no unread count is cleared, unlike Sina's
            // remind/set_count, which resets the count of that type for the caller.
            JsonObject answer = new JsonObject();
            answer.addProperty("result", true);
            return answer;
        }
        default:
            throw new ApiError(21501, "no such address: " + prefix + path);
        }
    }

    /** search/suggestions answers with a JSON array, so it is served apart. */
    private boolean suggestions(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/sina/2/search/suggestions/users.json")) {
            return false;
        }
        Call call = new Call(exchange, "/sina/2/");
        JsonArray array = new JsonArray();
        synchronized (store) {
            try {
                caller(call);
            } catch (ApiError e) {
                JsonObject error = new JsonObject();
                error.addProperty("error", e.getMessage());
                error.addProperty("error_code", e.code);
                call.json(400, error.toString());
                return true;
            }
            String q = call.get("q").toLowerCase(Locale.ROOT);
            int count = call.getInt("count", 10);
            for (Account a : store.accounts.values()) {
                if (array.size() < count && !q.isEmpty() && a.name.toLowerCase(Locale.ROOT).contains(q)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("screen_name", a.name);
                    o.addProperty("followers_count", a.followers().size());
                    o.addProperty("uid", a.id);
                    array.add(o);
                }
            }
        }
        call.json(200, array.toString());
        return true;
    }

    private Account caller(Call call) throws ApiError {
        String token = call.get("access_token");
        if (token.isEmpty()) {
            throw new ApiError(21301, "auth faild!");
        }
        Account me = store.byToken(token);
        if (me == null) {
            throw new ApiError(21332, "expired_token");
        }
        return me;
    }

    /** The user named by uid or screen_name; without either, fallback (or an error when null). */
    private Account user(Call call, Account fallback) throws ApiError {
        Account who = null;
        if (!call.get("uid").isEmpty()) {
            who = store.byId(call.get("uid"));
        } else if (!call.get("screen_name").isEmpty()) {
            who = store.byName(call.get("screen_name"));
        } else if (fallback != null) {
            return fallback;
        }
        if (who == null) {
            throw new ApiError(20003, "User does not exists!");
        }
        return who;
    }

    private Post status(String id) throws ApiError {
        Post post = store.byPostId(id);
        if (post == null || post.kind == Store.COMMENT) {
            throw new ApiError(20101, "target weibo does not exist!");
        }
        return post;
    }

    private Post comment(String id) throws ApiError {
        Post post = store.byPostId(id);
        if (post == null || post.kind != Store.COMMENT) {
            throw new ApiError(20201, "target comment does not exist!");
        }
        return post;
    }

    private static String text(Call call, String name) throws ApiError {
        String text = call.get(name);
        if (text.trim().isEmpty()) {
            throw new ApiError(20008, "content is null!");
        }
        return text;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date(millis));
    }

    /** A page of statuses as {key: [...], total_number, next_cursor, previous_cursor}. */
    private JsonObject statuses(Call call, Account me, List<Post> all, String key) {
        return page(call, all, key, 20, p -> status(p, me));
    }

    private JsonObject comments(Call call, Account me, List<Post> all) {
        return page(call, all, "comments", 50, p -> comment(p, me));
    }

    /** The posts between since_id and max_id, one page of count, each written by the given form. */
    private static JsonObject page(Call call, List<Post> all, String key, int defaultCount,
            java.util.function.Function<Post, JsonObject> form) {
        long maxId = call.getLong("max_id", 0);
        long sinceId = call.getLong("since_id", 0);
        List<Post> list = new ArrayList<Post>();
        for (Post p : all) {
            if ((maxId <= 0 || p.id <= maxId) && p.id > sinceId) {
                list.add(p);
            }
        }
        int count = Math.max(1, Math.min(200, call.getInt("count", defaultCount)));
        int page = call.getInt("page", 1);
        JsonArray array = new JsonArray();
        for (Post p : Store.page(list, page, count)) {
            array.add(form.apply(p));
        }
        JsonObject answer = new JsonObject();
        answer.add(key, array);
        answer.addProperty("total_number", all.size());
        answer.addProperty("previous_cursor", 0);
        int next = Math.max(page, 1) * count;
        answer.addProperty("next_cursor", next < list.size() ? list.get(next).id : 0);
        return answer;
    }

    private JsonObject users(Call call, Account me, List<Account> all) {
        int count = Math.max(1, Math.min(200, call.getInt("count", 50)));
        int cursor = Math.max(0, call.getInt("cursor", 0));
        JsonArray array = new JsonArray();
        for (int i = cursor; i < all.size() && i < cursor + count; i++) {
            array.add(user(all.get(i), me));
        }
        JsonObject answer = new JsonObject();
        answer.add("users", array);
        answer.addProperty("next_cursor", cursor + count < all.size() ? cursor + count : 0);
        answer.addProperty("previous_cursor", cursor > 0 ? Math.max(0, cursor - count) : 0);
        answer.addProperty("total_number", all.size());
        return answer;
    }

    /** The address the client reached this server by (set per request), for the addresses given back. */
    private String origin;

    private JsonObject status(Post p, Account me) {
        JsonObject o = new JsonObject();
        o.addProperty("created_at", time(p.time));
        o.addProperty("id", p.id);
        o.addProperty("mid", String.valueOf(p.id));
        o.addProperty("idstr", String.valueOf(p.id));
        o.addProperty("text", p.text);
        o.addProperty("source", SOURCE);
        // favorited, truncated and attitudes_count are fixed values here, whereas Sina reports
        // whether the caller favourited the status, whether its text was cut and its count of
        // likes.
        o.addProperty("favorited", false);
        o.addProperty("truncated", false);
        o.addProperty("reposts_count", p.reposts().size());
        o.addProperty("comments_count", p.comments().size());
        o.addProperty("attitudes_count", 0);
        JsonArray pics = new JsonArray();
        for (String pic : p.pictures) {
            JsonObject url = new JsonObject();
            url.addProperty("thumbnail_pic", origin + "/sina/pic/thumbnail/" + pic + ".jpg");
            pics.add(url);
        }
        o.add("pic_urls", pics);
        if (!p.pictures.isEmpty()) {
            String first = p.pictures.get(0);
            o.addProperty("thumbnail_pic", origin + "/sina/pic/thumbnail/" + first + ".jpg");
            o.addProperty("bmiddle_pic", origin + "/sina/pic/bmiddle/" + first + ".jpg");
            o.addProperty("original_pic", origin + "/sina/pic/large/" + first + ".jpg");
        }
        o.add("user", user(p.author, me));
        if (p.kind == Store.REPOST) {
            Post root = p.root();
            if (root.deleted) {
                JsonObject gone = new JsonObject();
                gone.addProperty("id", root.id);
                gone.addProperty("idstr", String.valueOf(root.id));
                gone.addProperty("text", "抱歉，此微博已被作者删除。");
                gone.addProperty("deleted", "1");
                o.add("retweeted_status", gone);
            } else {
                o.add("retweeted_status", status(root, me));
            }
        }
        return o;
    }

    private JsonObject comment(Post p, Account me) {
        JsonObject o = new JsonObject();
        o.addProperty("created_at", time(p.time));
        o.addProperty("id", p.id);
        o.addProperty("idstr", String.valueOf(p.id));
        o.addProperty("mid", String.valueOf(p.id));
        o.addProperty("text", p.text);
        o.addProperty("source", SOURCE);
        o.add("user", user(p.author, me));
        o.add("status", status(p.target, me));
        if (p.replyTo != null && !p.replyTo.deleted) {
            o.add("reply_comment", comment(p.replyTo, me));
        }
        return o;
    }

    private JsonObject user(Account a, Account me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("idstr", String.valueOf(a.id));
        o.addProperty("screen_name", a.name);
        o.addProperty("name", a.name);
        // Location, description, gender and the verified fields are fixed values in this stub,
        // where Sina gives each user's own profile data.
        o.addProperty("location", "");
        o.addProperty("description", "");
        o.addProperty("profile_image_url", origin + "/sina/avatar/" + a.id + "/50");
        o.addProperty("avatar_large", origin + "/sina/avatar/" + a.id + "/180");
        o.addProperty("gender", "n");
        o.addProperty("followers_count", a.followers().size());
        o.addProperty("friends_count", a.follows.size());
        o.addProperty("statuses_count", a.posts());
        o.addProperty("verified", false);
        o.addProperty("verified_type", -1);
        o.addProperty("verified_reason", "");
        String remark = me == null ? null : me.remarks.get(a);
        o.addProperty("remark", remark == null ? "" : remark);
        o.addProperty("following", me != null && me.follows.contains(a));
        o.addProperty("follow_me", me != null && a.follows.contains(me));
        return o;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
