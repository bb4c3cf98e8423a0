/*
 * Replacement for the Tencent Weibo open API (statuses, t, friends, user, search, info under
 * /tencent/api/) and stand-in for its OAuth 2 sign-in (/tencent/oauth2/authorize and access_token):
 * answers {"ret", "errcode", "msg", "data"} with the fields the app's TencentWeiboApi reads, from
 * the state a Store keeps. Comments are posts here, as on the service.
 */
package server.weibo;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import server.weibo.Store.Account;
import server.weibo.Store.Post;

final class TencentApi {

    private static final String FROM = "Contacts Hub";

    final Store store = new Store("tencent", 1, 100000000000001L);

    /** The address the client reached this server by (set per request), for the addresses given back. */
    private String origin;

    /** Thrown to answer with ret (and errcode) other than 0. */
    private static final class ApiError extends Exception {
        final int ret;
        final int errcode;

        ApiError(int ret, int errcode, String message) {
            super(message);
            this.ret = ret;
            this.errcode = errcode;
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        String full = exchange.getRequestURI().getPath();
        String prefix = full.startsWith("/tencent/") && full.indexOf('/', 9) > 0
                ? full.substring(0, full.indexOf('/', 9) + 1) : "/tencent/";
        Call call = new Call(exchange, prefix);
        try {
            synchronized (store) {
                origin = call.origin();
                switch (prefix) {
                case "/tencent/oauth2/":
                    oauth(call);
                    return;
                case "/tencent/pic/":
                    picture(call);
                    return;
                case "/tencent/head/":
                    head(call);
                    return;
                case "/tencent/api/":
                    JsonObject answer = new JsonObject();
                    answer.addProperty("ret", 0);
                    answer.addProperty("errcode", 0);
                    answer.addProperty("msg", "ok");
                    answer.add("data", api(call));
                    answer.addProperty("seqid", System.nanoTime());
                    call.json(200, answer.toString());
                    return;
                default:
                    throw new ApiError(1, 404, "no such address");
                }
            }
        } catch (ApiError e) {
            JsonObject error = new JsonObject();
            error.addProperty("ret", e.ret);
            error.addProperty("errcode", e.errcode);
            error.addProperty("msg", e.getMessage());
            error.add("data", JsonNull.INSTANCE);
            call.json(200, error.toString());
        }
    }

    /** The sign-in stand-in: the user agreed at once, as a new account. */
    private void oauth(Call call) throws IOException, ApiError {
        // client_id is ignored and no sign-in or consent page is shown: each authorize call makes
        // a new account at once, unlike the service, which asks the user to sign in and checks the
        // app.
        if (call.path.equals("authorize")) {
            String redirect = call.get("redirect_uri");
            if (redirect.isEmpty()) {
                throw new ApiError(1, 1, "redirect_uri is missing");
            }
            Account account = store.newAccount("tuser", "TencentUser");
            if ("code".equals(call.get("response_type"))) {
                call.redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + store.newCode(account)
                        + "&openid=" + account.name + "&openkey=" + Long.toHexString(account.id * 7919));
            } else {
                // The token comes after "/#", as the service puts it behind the redirect address.
                call.redirect(redirect + (redirect.endsWith("/") ? "" : "/") + "#" + tokenParams(account));
            }
        } else if (call.path.equals("access_token")) {
            // Only code is read here: client_id, client_secret, grant_type and redirect_uri are
            // not checked, unlike an OAuth 2 token endpoint. A request with
            // grant_type=refresh_token also ends here and fails, since its refresh token is not a
            // stored code.
            Account account = store.redeem(call.get("code"));
            if (account == null) {
                call.text("errorCode=36&errorMsg=invalid code");
                return;
            }
            call.text(tokenParams(account));
        } else {
            throw new ApiError(1, 404, "no such address");
        }
    }

    private String tokenParams(Account account) {
        return "access_token=" + store.newToken(account) + "&expires_in=8035200&refresh_token="
                + store.newToken(account) + "&openid=" + account.name + "&openkey="
                + Long.toHexString(account.id * 7919) + "&name=" + account.name + "&nick="
                + URLEncoder.encode(account.nick, StandardCharsets.UTF_8);
    }

    private void picture(Call call) throws IOException, ApiError {
        // pic/{id}/{size}
        byte[] data = store.picture(call.path.split("/")[0]);
        if (data == null) {
            throw new ApiError(1, 404, "no such picture");
        }
        // The size segment of the address is ignored, and the stored bytes go back exactly as
        // uploaded, always labelled image/jpeg whatever their format, with no scaled versions.
        call.send(200, "image/jpeg", data);
    }

    private void head(Call call) throws IOException, ApiError {
        // head/{name}/{size}
        String[] parts = call.path.split("/");
        Account account = store.byName(parts[0]);
        if (account == null) {
            throw new ApiError(1, 404, "no such user");
        }
        int size = 50;
        try {
            size = Math.max(16, Math.min(180, Integer.parseInt(parts[1])));
        } catch (RuntimeException e) {
            // the default size
        }
        call.send(200, "image/png", store.avatar(account, size));
    }

    private JsonObject api(Call call) throws ApiError {
        Account me = caller(call);
        switch (call.path) {
        case "statuses/home_timeline":
            return timeline(call, me, store.select(p -> p.kind != Store.COMMENT
                    && (p.author == me || me.follows.contains(p.author))));
        case "statuses/user_timeline": {
            Account who = call.get("name").isEmpty() ? me : account(call.get("name"));
            return timeline(call, me, store.select(p -> p.kind != Store.COMMENT && p.author == who));
        }
        case "statuses/users_timeline": {
            List<String> names = Arrays.asList(call.get("names").split(","));
            return timeline(call, me, store.select(p -> p.kind != Store.COMMENT && names.contains(p.author.name)));
        }
        case "statuses/mentions_timeline":
            return timeline(call, me, store.select(p -> p.author != me && (p.mentions(me)
                    || (p.target != null && p.target.author == me) || (p.replyTo != null && p.replyTo.author == me)
                    || (p.kind == Store.REPOST && p.root().author == me))));
        case "t/show":
            return info(post(call.get("id")), me);
        case "t/add":
            return added(store.post(me, content(call), Store.ORIGINAL, null, null));
        case "t/add_pic": {
            byte[] pic = call.files.get("pic");
            if (pic == null || pic.length == 0) {
                throw new ApiError(1, 0, "pic is missing");
            }
            Post post = store.post(me, content(call), Store.ORIGINAL, null, null);
            post.pictures.add(store.addPicture(pic));
            JsonObject data = added(post);
            data.addProperty("imgurl", origin + "/tencent/pic/" + post.pictures.get(0));
            return data;
        }
        case "t/re_add": {
            Post target = post(call.get("reid"));
            return added(store.post(me, call.get("content"), Store.REPOST, target.kind == Store.COMMENT ? target.target : target, null));
        }
        case "t/comment": {
            // A reply to a comment joins the comments of the same tweet.
            Post target = post(call.get("reid"));
            Post thread = target.kind == Store.COMMENT ? target.target : target;
            return added(store.post(me, content(call), Store.COMMENT, thread, target.kind == Store.COMMENT ? target : null));
        }
        case "t/del": {
            Post post = post(call.get("id"));
            if (post.author != me) {
                throw new ApiError(4, 13, "not your own tweet");
            }
            post.deleted = true;
            JsonObject data = new JsonObject();
            data.addProperty("id", String.valueOf(post.id));
            data.addProperty("time", post.time / 1000);
            return data;
        }
        case "t/re_list": {
            Post root = post(call.get("rootid"));
            int flag = call.getInt("flag", 0);
            return timeline(call, me, store.select(p -> ((flag == 0 || flag == 2) && p.kind == Store.REPOST
                    && (p.target == root || p.root() == root)) || ((flag == 1 || flag == 2) && p.kind == Store.COMMENT
                    && p.target == root)));
        }
        case "user/info":
            return user(me, me);
        case "user/other_info": {
            String name = call.get("name").isEmpty() ? call.get("fopenid") : call.get("name");
            return user(account(name), me);
        }
        case "search/user": {
            String key = call.get("keyword").toLowerCase(Locale.ROOT);
            List<Account> found = new ArrayList<Account>();
            for (Account a : store.accounts.values()) {
                if (!key.isEmpty() && (a.name.toLowerCase(Locale.ROOT).contains(key)
                        || a.nick.toLowerCase(Locale.ROOT).contains(key))) {
                    found.add(a);
                }
            }
            int size = Math.max(1, call.getInt("pagesize", 10));
            return users(me, found, Store.page(found, call.getInt("page", 1), size), call.getInt("page", 1) * size);
        }
        case "friends/idollist":
            return userList(call, me, new ArrayList<Account>(me.follows));
        case "friends/fanslist":
            return userList(call, me, me.followers());
        case "friends/user_idollist":
            return userList(call, me, new ArrayList<Account>(other(call, me).follows));
        case "friends/user_fanslist":
            return userList(call, me, other(call, me).followers());
        case "friends/add":
        // addspecial does exactly what add does in this stub; no separate special-listen list is
        // kept, unlike the service.
        case "friends/addspecial": {
            for (String name : call.get("name").split(",")) {
                Account who = account(name.trim());
                if (who == me) {
                    throw new ApiError(1, 0, "you can not listen to yourself");
                }
                me.follows.add(who);
            }
            return new JsonObject();
        }
        case "friends/del": {
            Account who = account(call.get("name"));
            if (!me.follows.remove(who)) {
                throw new ApiError(4, 0, "not listened to");
            }
            return new JsonObject();
        }
        // Only op is checked here: nothing is stored or changed, so a later user/info answer does
        // not reflect the update.
        case "info/update": {
            String op = call.get("op");
            if (!op.equals("0") && !op.equals("1")) {
                throw new ApiError(1, 0, "op is invalid");
            }
            return new JsonObject();
        }
        default:
            throw new ApiError(1, 404, "no such address: /tencent/api/" + call.path);
        }
    }

    private Account caller(Call call) throws ApiError {
        String token = call.get("access_token");
        if (token.isEmpty()) {
            throw new ApiError(3, 2, "access_token is missing");
        }
        Account me = store.byToken(token);
        if (me == null) {
            throw new ApiError(3, 3, "access_token is invalid or expired");
        }
        return me;
    }

    private Account account(String name) throws ApiError {
        Account who = store.byName(name);
        if (who == null) {
            throw new ApiError(1, 0, "user " + name + " does not exist");
        }
        return who;
    }

    /** The user named by name or fopenid (one value here), else the caller. */
    private Account other(Call call, Account me) throws ApiError {
        String name = call.get("name").isEmpty() ? call.get("fopenid") : call.get("name");
        return name.isEmpty() ? me : account(name);
    }

    private Post post(String id) throws ApiError {
        Post post = store.byPostId(id);
        if (post == null) {
            throw new ApiError(4, 20, "tweet " + id + " does not exist");
        }
        return post;
    }

    private static String content(Call call) throws ApiError {
        String content = call.get("content");
        if (content.trim().isEmpty()) {
            throw new ApiError(1, 0, "content is empty");
        }
        return content;
    }

    private static JsonObject added(Post post) {
        JsonObject data = new JsonObject();
        data.addProperty("id", String.valueOf(post.id));
        data.addProperty("time", post.time / 1000);
        return data;
    }

    /**
     * A page of posts as {info, hasnext (0: more), totalnum, timestamp}: pageflag 0 the newest,
     * 1 those older than pagetime (and than lastid or twitterid at the same second), 2 the newer.
     */
    private JsonObject timeline(Call call, Account me, List<Post> all) {
        int pageflag = call.getInt("pageflag", 0);
        long pagetime = call.getLong("pagetime", 0);
        long lastid = call.getLong("lastid", call.getLong("twitterid", 0));
        List<Post> list = new ArrayList<Post>();
        for (Post p : all) {
            long seconds = p.time / 1000;
            boolean older = seconds < pagetime || (seconds == pagetime && lastid > 0 && p.id < lastid);
            if (pageflag == 0 || pagetime <= 0 || (pageflag == 1 && older) || (pageflag == 2 && seconds > pagetime)) {
                list.add(p);
            }
        }
        int reqnum = Math.max(1, Math.min(100, call.getInt("reqnum", 20)));
        JsonArray info = new JsonArray();
        for (int i = 0; i < list.size() && i < reqnum; i++) {
            info.add(info(list.get(i), me));
        }
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.addProperty("hasnext", list.size() > reqnum ? 0 : 1);
        data.addProperty("totalnum", all.size());
        data.addProperty("timestamp", System.currentTimeMillis() / 1000);
        return data;
    }

    private JsonObject info(Post p, Account me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(p.id));
        o.addProperty("text", p.text);
        o.addProperty("origtext", p.text);
        // Every post reports this one fixed source name, whatever client actually posted it.
        o.addProperty("from", FROM);
        o.addProperty("timestamp", p.time / 1000);
        o.addProperty("type", p.kind == Store.ORIGINAL ? 1 : p.kind == Store.REPOST ? 2 : 7);
        o.addProperty("count", p.reposts().size());
        o.addProperty("mcount", p.comments().size());
        o.addProperty("name", p.author.name);
        o.addProperty("openid", p.author.name);
        o.addProperty("nick", p.author.nick);
        o.addProperty("head", origin + "/tencent/head/" + p.author.name);
        // Location is always empty and isvip always 0 in this stub, since accounts here carry no
        // profile beyond name and nick.
        o.addProperty("location", "");
        o.addProperty("isvip", 0);
        o.addProperty("self", p.author == me ? 1 : 0);
        o.addProperty("status", 0);
        if (p.pictures.isEmpty()) {
            o.add("image", JsonNull.INSTANCE);
        } else {
            JsonArray images = new JsonArray();
            for (String pic : p.pictures) {
                images.add(origin + "/tencent/pic/" + pic);
            }
            o.add("image", images);
        }
        Post source = p.kind == Store.REPOST ? p.root() : p.kind == Store.COMMENT ? p.target : null;
        if (source != null && !source.deleted) {
            o.add("source", info(source, me));
        } else {
            o.add("source", JsonNull.INSTANCE);
        }
        return o;
    }

    private JsonObject user(Account a, Account me) {
        JsonObject o = new JsonObject();
        o.addProperty("name", a.name);
        o.addProperty("openid", a.name);
        o.addProperty("nick", a.nick);
        o.addProperty("head", origin + "/tencent/head/" + a.name);
        o.addProperty("location", "");
        // sex, verifyinfo and introduction are fixed values here (0 and empty strings), not a real
        // profile; location and isvip stay empty and 0 as for posts.
        o.addProperty("sex", 0);
        o.addProperty("idolnum", a.follows.size());
        o.addProperty("fansnum", a.followers().size());
        o.addProperty("tweetnum", a.posts());
        o.addProperty("isvip", 0);
        o.addProperty("verifyinfo", "");
        o.addProperty("introduction", "");
        o.addProperty("ismyidol", me.follows.contains(a) ? 1 : 0);
        o.addProperty("ismyfans", a.follows.contains(me) ? 1 : 0);
        return o;
    }

    private JsonObject users(Account me, List<Account> all, List<Account> shown, int through) {
        JsonArray info = new JsonArray();
        for (Account a : shown) {
            info.add(user(a, me));
        }
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.addProperty("totalnum", all.size());
        data.addProperty("hasnext", through < all.size() ? 0 : 1);
        return data;
    }

    /** A page of users by startindex and reqnum. */
    private JsonObject userList(Call call, Account me, List<Account> all) {
        int start = Math.max(0, call.getInt("startindex", 0));
        int reqnum = Math.max(1, Math.min(200, call.getInt("reqnum", 30)));
        List<Account> shown = new ArrayList<Account>();
        for (int i = start; i < all.size() && i < start + reqnum; i++) {
            shown.add(all.get(i));
        }
        JsonObject data = users(me, all, shown, start + reqnum);
        data.addProperty("nextstartpos", start + shown.size());
        return data;
    }
}
