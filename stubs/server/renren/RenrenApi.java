/*
 * The methods of the Renren API replacement (see RenrenServer), each on the state in RenrenData,
 * answering with the fields that the app's Renren client reads.
 */
package server.renren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.renren.RenrenData.Account;
import server.renren.RenrenData.Album;
import server.renren.RenrenData.Comment;
import server.renren.RenrenData.Feed;
import server.renren.RenrenData.Photo;
import server.renren.RenrenData.Share;
import server.renren.RenrenData.Status;

class RenrenApi {

    private final RenrenData data;

    RenrenApi(RenrenData data) {
        this.data = data;
    }

    /** The token address: a new code signs in a new account, a code seen before the same one. */
    String token(String code) {
        if (code == null || code.isEmpty()) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "invalid_request");
            error.addProperty("error_description", "code is missing");
            return error.toString();
        }
        // Any non-empty code is accepted, and a code not seen before creates a fresh account.
        // Renren instead gives back the token of the user who granted that code, and refuses codes
        // it never issued.
        synchronized (data) {
            String token = data.tokenOfCode.get(code);
            Account account;
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                data.tokenOfCode.put(code, token);
                account = data.newAccount(token);
            } else {
                account = data.byToken.get(token);
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", account.id);
            user.addProperty("name", account.name);
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", token);
            // The lifetime is a fixed figure here, and call looks a token up without ever checking
            // its age, so a token never runs out here. Renren's tokens do expire.
            answer.addProperty("expires_in", 2592000);
            answer.add("user", user);
            return answer.toString();
        }
    }

    /** One restserver.do call; base is this server's address with /renren. */
    String call(Map<String, String> p, String base) {
        synchronized (data) {
            Account me = data.byToken.get(p.get("access_token"));
            if (me == null) {
                return error(2002, "invalid access_token");
            }
            String method = String.valueOf(p.get("method"));
            try {
                switch (method) {
                    case "feed.get":
                        return feedGet(me, p, base).toString();
                    case "feed.publishFeed":
                        return publishFeed(me, p);
                    case "status.set":
                        return statusSet(me, p.get("status"));
                    case "status.get":
                        return statusGet(p);
                    case "status.forward":
                        return statusForward(me, p);
                    case "status.addComment":
                        return addComment(status(p.get("status_id")).comments, me, p.get("content"));
                    case "status.getComment":
                        return comments(status(p.get("status_id")).comments, p, base, "text", "comment_id").toString();
                    case "share.share":
                        return share(me, p);
                    case "share.addComment":
                        return addComment(share(p.get("share_id")).comments, me, p.get("content"));
                    case "share.getComments":
                        return shareComments(p, base);
                    case "photos.upload":
                        return photoUpload(me, p, base);
                    case "photos.get":
                        return photosGet(p, base).toString();
                    case "photos.addComment":
                        return addComment(photoComments(p), me, p.get("content"));
                    case "photos.getComments":
                        return comments(photoComments(p), p, base, "text", "comment_id").toString();
                    case "blog.get":
                    case "blog.getComments":
                    case "blog.addComment":
                        // No account writes a blog through this replacement: none exists.
                        return error(20104, "blog " + p.get("id") + " does not exist");
                    case "friends.getFriends":
                        return friends(me, base).toString();
                    case "friends.areFriends":
                        return areFriends(p).toString();
                    case "friends.search":
                        return search(me, p, base);
                    case "requests.sendFriendRequest":
                        return friendRequest(me, p.get("uid"));
                    case "users.getInfo":
                        return usersInfo(p.get("uids"), base).toString();
                    case "users.getProfileInfo":
                        return userInfo(account(p.get("uid")), base).toString();
                    default:
                        return error(3, "unknown method " + method);
                }
            } catch (NotFound e) {
                return error(e.code, e.getMessage());
            } catch (RuntimeException e) {
                return error(1, "unknown error: " + e);
            }
        }
    }

    /** A missing or unknown id in a call. */
    private static class NotFound extends RuntimeException {
        final int code;

        NotFound(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static String error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error_code", code);
        error.addProperty("error_msg", message);
        return error.toString();
    }

    private static String result() {
        JsonObject result = new JsonObject();
        result.addProperty("result", 1);
        return result.toString();
    }

    private static long number(String value, String what) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            throw new NotFound(100, "bad " + what + ": " + value);
        }
    }

    private static int intParam(Map<String, String> p, String name, int otherwise) {
        String value = p.get(name);
        try {
            return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private Account account(String uid) {
        Account account = uid == null ? null : data.accounts.get((int) number(uid, "uid"));
        if (account == null) {
            throw new NotFound(10000, "no user " + uid);
        }
        return account;
    }

    private Status status(String id) {
        Status status = id == null ? null : data.statuses.get(number(id, "status_id"));
        if (status == null) {
            throw new NotFound(20201, "no status " + id);
        }
        return status;
    }

    private Share share(String id) {
        Share share = id == null ? null : data.shares.get(number(id, "share_id"));
        if (share == null) {
            throw new NotFound(20301, "no share " + id);
        }
        return share;
    }

    private Photo photo(String pid) {
        Photo photo = pid == null ? null : data.photos.get(number(pid, "pid"));
        if (photo == null) {
            throw new NotFound(20001, "no photo " + pid);
        }
        return photo;
    }

    /** The comments of the photo pid, or of the album aid when no pid is given. */
    private List<Comment> photoComments(Map<String, String> p) {
        String pid = p.get("pid");
        if (pid != null && !pid.isEmpty()) {
            return photo(pid).comments;
        }
        Album album = p.get("aid") == null ? null : data.albums.get(number(p.get("aid"), "aid"));
        if (album == null) {
            throw new NotFound(20002, "no album " + p.get("aid"));
        }
        return album.comments;
    }

    static String head(Account account, String base) {
        return base + "/head/" + account.id + ".png";
    }

    private static String photoUrl(Photo photo, String base) {
        return base + "/photo/" + photo.pid;
    }

    private boolean sees(Account me, int actor) {
        return me.id == actor || me.friends.contains(actor);
    }

    private JsonArray feedGet(Account me, Map<String, String> p, String base) {
        Set<String> types = new HashSet<String>(Arrays.asList(String.valueOf(p.get("type")).split(",")));
        String uid = p.get("uid");
        int only = uid == null || uid.isEmpty() ? 0 : (int) number(uid, "uid");
        int page = Math.max(1, intParam(p, "page", 1));
        int count = Math.max(1, intParam(p, "count", 30));
        List<Feed> visible = new ArrayList<Feed>();
        for (int i = data.feeds.size() - 1; i >= 0; i--) {
            Feed feed = data.feeds.get(i);
            if ((p.get("type") == null || types.contains(String.valueOf(feed.type)))
                    && sees(me, feed.actor) && (only == 0 || feed.actor == only)) {
                visible.add(feed);
            }
        }
        JsonArray answer = new JsonArray();
        for (int i = (page - 1) * count; i < visible.size() && i < page * count; i++) {
            answer.add(feedJson(visible.get(i), base));
        }
        return answer;
    }

    private JsonObject feedJson(Feed feed, String base) {
        Account actor = data.accounts.get(feed.actor);
        JsonObject json = new JsonObject();
        json.addProperty("post_id", feed.postId);
        json.addProperty("feed_type", feed.type);
        json.addProperty("update_time", feed.time);
        json.addProperty("actor_id", actor.id);
        json.addProperty("actor_type", "user");
        json.addProperty("name", actor.name);
        json.addProperty("headurl", head(actor, base));
        JsonArray attachment = new JsonArray();
        List<Comment> comments;
        if (feed.item instanceof Status) {
            Status status = (Status) feed.item;
            json.addProperty("source_id", status.id);
            json.addProperty("message", status.text);
            json.addProperty("prefix", "");
            if (status.forwarded != null) {
                Account owner = data.accounts.get(status.forwarded.owner);
                JsonObject forwarded = new JsonObject();
                forwarded.addProperty("media_type", "status");
                forwarded.addProperty("media_id", status.forwarded.id);
                forwarded.addProperty("owner_id", owner.id);
                forwarded.addProperty("owner_name", owner.name);
                forwarded.addProperty("content", status.forwarded.text);
                attachment.add(forwarded);
            }
            comments = status.comments;
        } else if (feed.item instanceof Photo) {
            Photo photo = (Photo) feed.item;
            json.addProperty("source_id", photo.pid);
            json.addProperty("title", photo.album.name);
            json.addProperty("href", photoUrl(photo, base));
            attachment.add(photoAttachment(photo, base));
            comments = photo.comments;
        } else {
            Share share = (Share) feed.item;
            json.addProperty("source_id", share.id);
            json.addProperty("prefix", share.comment);
            json.addProperty("message", share.comment);
            if (share.photo != null) {
                json.addProperty("title", share.photo.album.name);
                json.addProperty("description", share.photo.caption);
                json.addProperty("href", photoUrl(share.photo, base));
                attachment.add(photoAttachment(share.photo, base));
            } else {
                json.addProperty("title", share.title);
                json.addProperty("description", share.description);
                json.addProperty("href", share.url);
                JsonObject link = new JsonObject();
                link.addProperty("media_type", "link");
                link.addProperty("media_id", share.id);
                link.addProperty("owner_id", share.owner);
                link.addProperty("owner_name", data.accounts.get(share.owner).name);
                link.addProperty("href", share.url);
                attachment.add(link);
            }
            comments = share.comments;
        }
        json.add("attachment", attachment);
        JsonObject commentsJson = new JsonObject();
        commentsJson.addProperty("count", comments.size());
        JsonArray last = new JsonArray();
        for (int i = Math.max(0, comments.size() - 2); i < comments.size(); i++) {
            last.add(commentJson(comments.get(i), base, "text", "comment_id"));
        }
        commentsJson.add("comment", last);
        json.add("comments", commentsJson);
        return json;
    }

    private JsonObject photoAttachment(Photo photo, String base) {
        Account owner = data.accounts.get(photo.album.owner);
        JsonObject json = new JsonObject();
        json.addProperty("media_type", "photo");
        json.addProperty("media_id", photo.pid);
        json.addProperty("owner_id", owner.id);
        json.addProperty("owner_name", owner.name);
        json.addProperty("src", photoUrl(photo, base));
        json.addProperty("raw_src", photoUrl(photo, base));
        json.addProperty("href", photoUrl(photo, base));
        json.addProperty("content", photo.caption);
        return json;
    }

    /** A comment as the status and photo methods give it (text) or the share ones (content). */
    private JsonObject commentJson(Comment comment, String base, String textField, String idField) {
        Account author = data.accounts.get(comment.uid);
        JsonObject json = new JsonObject();
        json.addProperty(idField, comment.id);
        json.addProperty("uid", author.id);
        json.addProperty("name", author.name);
        json.addProperty("headurl", head(author, base));
        json.addProperty("tinyurl", head(author, base));
        json.addProperty("time", comment.time);
        json.addProperty(textField, comment.text);
        return json;
    }

    /** One page of comments, the newest first. */
    private JsonArray comments(List<Comment> comments, Map<String, String> p, String base, String textField,
            String idField) {
        int page = Math.max(1, intParam(p, "page", 1));
        int count = Math.max(1, intParam(p, "count", 10));
        JsonArray answer = new JsonArray();
        for (int i = (page - 1) * count; i < comments.size() && i < page * count; i++) {
            answer.add(commentJson(comments.get(comments.size() - 1 - i), base, textField, idField));
        }
        return answer;
    }

    private String addComment(List<Comment> to, Account me, String content) {
        if (content == null || content.trim().isEmpty()) {
            return error(10, "content is empty");
        }
        data.addComment(to, me.id, content);
        return result();
    }

    private String statusSet(Account me, String text) {
        if (text == null || text.trim().isEmpty()) {
            return error(10, "status is empty");
        }
        Status status = new Status();
        status.id = data.newId();
        status.owner = me.id;
        status.text = text;
        status.time = RenrenData.now();
        data.statuses.put(status.id, status);
        data.addFeed(10, me.id, status.time, status);
        return result();
    }

    private String statusGet(Map<String, String> p) {
        Status status = status(p.get("status_id"));
        JsonObject json = new JsonObject();
        json.addProperty("status_id", String.valueOf(status.id));
        json.addProperty("uid", String.valueOf(status.owner));
        json.addProperty("message", status.text);
        json.addProperty("time", status.time);
        json.addProperty("comment_count", status.comments.size());
        if (status.forwarded != null) {
            json.addProperty("root_status_id", String.valueOf(status.forwarded.id));
            json.addProperty("root_uid", String.valueOf(status.forwarded.owner));
            json.addProperty("root_message", status.forwarded.text);
        }
        return json.toString();
    }

    private String statusForward(Account me, Map<String, String> p) {
        Status original = status(p.get("forward_id"));
        Status status = new Status();
        status.id = data.newId();
        status.owner = me.id;
        String text = p.get("status");
        status.text = text == null ? "" : text;
        status.time = RenrenData.now();
        status.forwarded = original.forwarded != null ? original.forwarded : original;
        data.statuses.put(status.id, status);
        data.addFeed(10, me.id, status.time, status);
        JsonObject json = new JsonObject();
        json.addProperty("id", status.id);
        return json.toString();
    }

    private String share(Account me, Map<String, String> p) {
        int type = intParam(p, "type", 0);
        Share share = new Share();
        share.owner = me.id;
        share.comment = p.get("comment") == null ? "" : p.get("comment");
        switch (type) {
            case 2:
                share.photo = photo(p.get("ugc_id"));
                share.feedType = 32;
                break;
            case 20:
                Share original = share(p.get("ugc_id"));
                share.photo = original.photo;
                share.url = original.url;
                share.title = original.title;
                share.description = original.description;
                share.feedType = original.feedType;
                break;
            case 6:
                if (p.get("url") == null || p.get("url").isEmpty()) {
                    return error(10, "url is empty");
                }
                share.url = p.get("url");
                share.title = p.get("url");
                share.feedType = 51;
                break;
            case 1:
                return error(20104, "blog " + p.get("ugc_id") + " does not exist");
            default:
                return error(100, "share type " + p.get("type") + " is not supported");
        }
        share.id = data.newId();
        share.time = RenrenData.now();
        data.shares.put(share.id, share);
        data.addFeed(share.feedType, me.id, share.time, share);
        JsonObject json = new JsonObject();
        json.addProperty("id", share.id);
        json.addProperty("type", type);
        json.addProperty("share_time", share.time);
        return json.toString();
    }

    private String publishFeed(Account me, Map<String, String> p) {
        String url = p.get("url");
        if (url == null || url.isEmpty()) {
            return error(10, "url is empty");
        }
        Share share = new Share();
        share.id = data.newId();
        share.owner = me.id;
        share.comment = "";
        share.url = url;
        share.title = p.get("name");
        share.description = p.get("description");
        share.time = RenrenData.now();
        share.feedType = 51;
        data.shares.put(share.id, share);
        data.addFeed(51, me.id, share.time, share);
        JsonObject json = new JsonObject();
        json.addProperty("post_id", share.id);
        return json.toString();
    }

    private String shareComments(Map<String, String> p, String base) {
        Share share = share(p.get("share_id"));
        JsonObject json = new JsonObject();
        json.addProperty("count", share.comments.size());
        json.add("comments", comments(share.comments, p, base, "content", "id"));
        return json.toString();
    }

    private String photoUpload(Account me, Map<String, String> p, String base) {
        String upload = p.get("upload");
        if (upload == null || upload.isEmpty()) {
            return error(20003, "no picture uploaded");
        }
        if (me.album == null) {
            Album album = new Album();
            album.aid = data.newId();
            album.owner = me.id;
            album.name = "Mobile uploads";
            data.albums.put(album.aid, album);
            me.album = album;
        }
        Photo photo = new Photo();
        photo.pid = data.newId();
        photo.album = me.album;
        photo.caption = p.get("caption") == null ? "" : p.get("caption");
        photo.time = RenrenData.now();
        photo.bytes = RenrenData.bytesOf(upload);
        me.album.photos.add(photo);
        data.photos.put(photo.pid, photo);
        data.addFeed(30, me.id, photo.time, photo);
        JsonObject json = new JsonObject();
        json.addProperty("pid", photo.pid);
        json.addProperty("aid", photo.album.aid);
        json.addProperty("uid", me.id);
        json.addProperty("src", photoUrl(photo, base));
        json.addProperty("src_small", photoUrl(photo, base));
        json.addProperty("src_big", photoUrl(photo, base));
        json.addProperty("caption", photo.caption);
        return json.toString();
    }

    private JsonArray photosGet(Map<String, String> p, String base) {
        List<Photo> found = new ArrayList<Photo>();
        String pids = p.get("pids");
        if (pids != null && !pids.isEmpty()) {
            for (String pid : pids.split(",")) {
                found.add(photo(pid));
            }
        } else {
            Album album = p.get("aid") == null ? null : data.albums.get(number(p.get("aid"), "aid"));
            if (album == null) {
                throw new NotFound(20002, "no album " + p.get("aid"));
            }
            int page = Math.max(1, intParam(p, "page", 1));
            int count = Math.max(1, intParam(p, "count", 10));
            for (int i = (page - 1) * count; i < album.photos.size() && i < page * count; i++) {
                found.add(album.photos.get(i));
            }
        }
        JsonArray answer = new JsonArray();
        for (Photo photo : found) {
            JsonObject json = new JsonObject();
            json.addProperty("pid", photo.pid);
            json.addProperty("aid", photo.album.aid);
            json.addProperty("uid", photo.album.owner);
            json.addProperty("caption", photo.caption);
            json.addProperty("time", photo.time);
            json.addProperty("comment_count", photo.comments.size());
            // The view count is always 0 here, while Renren reports the photo's actual count.
            json.addProperty("view_count", 0);
            // All three sizes point at the same address here, while Renren gives a separate
            // address for each size.
            json.addProperty("url_head", photoUrl(photo, base));
            json.addProperty("url_large", photoUrl(photo, base));
            json.addProperty("url_tiny", photoUrl(photo, base));
            answer.add(json);
        }
        return answer;
    }

    private JsonObject userJson(Account account, String base) {
        JsonObject json = new JsonObject();
        json.addProperty("id", account.id);
        json.addProperty("name", account.name);
        json.addProperty("tinyurl", head(account, base));
        json.addProperty("headurl", head(account, base));
        return json;
    }

    private JsonArray friends(Account me, String base) {
        JsonArray answer = new JsonArray();
        for (int id : me.friends) {
            answer.add(userJson(data.accounts.get(id), base));
        }
        return answer;
    }

    private JsonArray areFriends(Map<String, String> p) {
        String[] first = String.valueOf(p.get("uids1")).split(",");
        String[] second = String.valueOf(p.get("uids2")).split(",");
        JsonArray answer = new JsonArray();
        for (int i = 0; i < first.length && i < second.length; i++) {
            Account one = account(first[i]);
            Account two = account(second[i]);
            JsonObject json = new JsonObject();
            json.addProperty("uid1", one.id);
            json.addProperty("uid2", two.id);
            json.addProperty("are_friends", one.friends.contains(two.id) ? 1 : 0);
            answer.add(json);
        }
        return answer;
    }

    /** The accounts, other than the caller, whose name holds the given text. */
    private String search(Account me, Map<String, String> p, String base) {
        String name = p.get("name") == null ? "" : p.get("name").trim().toLowerCase();
        int page = Math.max(1, intParam(p, "page", 1));
        int count = Math.max(1, intParam(p, "count", 10));
        List<Account> found = new ArrayList<Account>();
        for (Account account : data.accounts.values()) {
            if (account.id != me.id && !name.isEmpty() && account.name.toLowerCase().contains(name)) {
                found.add(account);
            }
        }
        found.sort((a, b) -> Integer.compare(a.id, b.id));
        JsonArray friends = new JsonArray();
        for (int i = (page - 1) * count; i < found.size() && i < page * count; i++) {
            friends.add(userJson(found.get(i), base));
        }
        JsonObject json = new JsonObject();
        json.addProperty("count", found.size());
        json.add("friends", friends);
        return json.toString();
    }

    /**
     * The app has no screen to accept a request, and takes the user it asked as connected at once:
     * the request makes the two accounts friends.
     */
    private String friendRequest(Account me, String uid) {
        Account other = account(uid);
        if (other.id == me.id) {
            return error(10001, "cannot befriend oneself");
        }
        me.friends.add(other.id);
        other.friends.add(me.id);
        return result();
    }

    private JsonObject userInfo(Account account, String base) {
        int statuses = 0;
        for (Status status : data.statuses.values()) {
            if (status.owner == account.id) {
                statuses++;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("uid", account.id);
        json.addProperty("name", account.name);
        json.addProperty("headurl", head(account, base));
        json.addProperty("star", 1);
        json.addProperty("friends_count", account.friends.size());
        json.addProperty("status_count", statuses);
        // The blog count is fixed at 0, which matches the blog methods that always fail here.
        // Renren counts the user's blogs.
        json.addProperty("blogs_count", 0);
        return json;
    }

    private JsonArray usersInfo(String uids, String base) {
        JsonArray answer = new JsonArray();
        for (String uid : String.valueOf(uids).split(",")) {
            answer.add(userInfo(account(uid), base));
        }
        return answer;
    }
}
