/*
 * Part of the replacement for the app's own server: the answer to each action code that the app
 * posts to /SERVER/interface.s, worked out from the Store and the Content file.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.Store.Binding;
import server.Store.Card;
import server.Store.Circle;
import server.Store.CircleNotify;
import server.Store.Like;
import server.Store.Member;
import server.Store.Pending;
import server.Store.Pic;
import server.Store.Snapshot;
import server.Store.Update;
import server.Store.User;

class Actions {

    private static final int PIC_PAGE = 20;
    private static final int APP_PAGE = 10;
    /** The codes that sign in: a session that another sign-in ended may make them. */
    private static final List<String> SIGN_IN = java.util.Arrays.asList("10001", "10002", "10003", "10004", "10009");

    private final Store store;
    private final Content content;

    Actions(Store store, Content content) {
        this.store = store;
        this.content = content;
    }

    /** A refusal that the app shows with its error_remark. */
    static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String remark) {
            super(remark);
            this.code = code;
        }
    }

    String answer(JsonObject post, String base) {
        String code = str(post, "action_code");
        JsonObject out = new JsonObject();
        synchronized (store) {
            User user = null;
            String token = str(post, "token");
            if (token != null && store.tokens.containsKey(token)) {
                user = store.users.get(store.tokens.get(token));
            } else if (token != null && store.oldTokens.contains(token) && !SIGN_IN.contains(code)) {
                out.addProperty("ret_code", "1002");
                out.addProperty("error_remark", "您的帐号已在另一台设备上登录");
                return out.toString();
            }
            try {
                out.addProperty("ret_code", "0000");
                User acting = act(code, post, user, out, base);
                if (acting != null) {
                    out.addProperty("user_id", acting.id);
                }
                store.save();
            } catch (Refusal r) {
                out = new JsonObject();
                out.addProperty("ret_code", r.code);
                out.addProperty("error_remark", r.getMessage());
            }
            out.addProperty("current_action_code", code);
            System.out.println("server: " + code + (user == null ? "" : " from user " + user.id) + " -> "
                    + out.get("ret_code").getAsString());
        }
        return out.toString();
    }

    /** Fills the answer to one action; returns the user it was made for, if any. */
    private User act(String code, JsonObject in, User user, JsonObject out, String base) {
        switch (code == null ? "" : code) {
        // users
        case "00001": return heartbeat(user, out);
        case "00003": signedIn(user).useContacts = num(in, "is_use_contacts"); return user;
        case "10003": return applyMobile(in, user, out);
        case "10001": return activateMobile(in, out, true);
        case "10004": return activateMobile(in, out, false);
        case "10005": return meInfo(signedIn(user), out);
        case "10008": signedIn(user).password = str(in, "new_pass_word"); return user;
        case "10009": return mobileLogin(in, out);
        case "10010": return postUserInfo(signedIn(user), in);
        case "10012": return addCard(signedIn(user), in, out);
        case "10013": return deleteCard(signedIn(user), in, out);
        case "10015": return agreeMerge(signedIn(user), in);
        case "10016": return mergeByMobile(signedIn(user), in);
        // SNS bindings
        case "10002": return snsAuth(in, user, out, false, base);
        case "10014": return snsAuth(in, user, out, true, base);
        case "10007": return unbind(signedIn(user), in);
        case "20002": return snsContacts(signedIn(user), out);
        case "20003": return linkSnsUsers(signedIn(user), in);
        case "50001": return matchContacts(signedIn(user), in, out);
        // contacts and friend updates
        case "20004": return recommendByMobile(signedIn(user), in, out);
        case "20005": return queryContact(user, in, out);
        case "20006": return reportContacts(signedIn(user), in);
        case "20012": return registeredContacts(signedIn(user), out);
        case "20009": return friendUpdates(signedIn(user), in, out);
        case "20010": return deleteUpdates(signedIn(user), in);
        case "20011": return updatesDone(signedIn(user), in);
        // circles
        case "30003": return invite(signedIn(user), in, out);
        case "30006": return circleList(signedIn(user), out);
        case "30007": out.add("circleinfo", circleJson(memberCircle(signedIn(user), in, "room_local_id"))); return user;
        case "30008": return editCircle(signedIn(user), in);
        case "30009": return deleteCircle(signedIn(user), in);
        case "30010": return quitCircle(signedIn(user), in);
        case "30011": return removeMembers(signedIn(user), in);
        case "30012": return circleNotifies(signedIn(user), out);
        case "30013": return memberCard(signedIn(user), in, out);
        // circle pictures
        case "40001": return sharePic(signedIn(user), in, out);
        case "40008": return picList(signedIn(user), in, out);
        case "40003": return likePic(signedIn(user), in, out);
        case "40004": return picInfo(signedIn(user), in, out);
        case "40005": return deletePic(signedIn(user), in);
        // cloud backup and recovery
        case "100001": return backupUrl(signedIn(user), out, base);
        case "100004": return backupDone(signedIn(user), in);
        case "100002": return snapshotList(signedIn(user), out);
        case "100003": return snapshotUrl(signedIn(user), in, out, base);
        // the server's own content
        case "00002": return newVersion(user, out, base);
        case "60001": return forcedApps(signedIn(user), out, base);
        case "60002": signedIn(user).forcedStatus.put(lng(in, "f_a_id"), num(in, "status")); return user;
        case "80001": return appList(user, in, out, base);
        case "80002": signedIn(user).appStatus.put(lng(in, "id"), num(in, "status")); return user;
        case "90002": return tipsStatus(signedIn(user), in);
        default:
            throw new Refusal("9001", "未知的请求 " + code);
        }
    }

    // ---- users

    private static User signedIn(User user) {
        if (user == null) {
            throw new Refusal("1001", "请先登录");
        }
        return user;
    }

    private User heartbeat(User user, JsonObject out) {
        JsonObject pkg = new JsonObject();
        pkg.addProperty("is_reload", 1);
        JsonArray kinds = new JsonArray();
        for (JsonObject kind : content.app_kinds) {
            kinds.add(kind);
        }
        pkg.add("app_kind_list", kinds);
        out.add("app_recommend_package", pkg);
        if (user != null) {
            JsonArray next = new JsonArray();
            if (!user.circleNotifies.isEmpty()) {
                next.add("30012");
            }
            for (Update u : user.updates) {
                if (u.is_push == 0) {
                    next.add("20009");
                    break;
                }
            }
            for (JsonObject app : content.forced_apps) {
                if (!user.forcedStatus.containsKey(app.get("f_a_id").getAsLong())) {
                    next.add("60001");
                    break;
                }
            }
            if (next.size() > 0) {
                out.add("next_code", next);
            }
        }
        return user;
    }

    /** 10003: a code for the mobile, sent by SMS (here: printed on the server's output). */
    private User applyMobile(JsonObject in, User user, JsonObject out) {
        String mobile = str(in, "mobile");
        if (mobile == null || mobile.replaceAll("[^0-9]", "").length() < 5) {
            throw new Refusal("2001", "手机号码不正确");
        }
        sendCode(mobile, str(in, "pass_word"));
        out.addProperty("is_verification", 1);
        out.addProperty("status", 0);
        User owner = store.userByMobile(mobile);
        if (num(in, "is_binding") == 1 && user != null && owner != null && owner != user) {
            // the mobile has an account of its own: the app offers to merge it into this one
            out.addProperty("status", 1);
            out.add("m_target_user", mergeTarget(owner));
        }
        return user;
    }

    /** A new code for the mobile, sent by SMS (here: printed on the server's output). */
    private void sendCode(String mobile, String password) {
        Pending p = new Pending();
        p.password = password;
        p.code = String.format("%06d", AppServer.RANDOM.nextInt(1000000));
        store.pending.put(Store.summary(mobile), p);
        System.out.println("SMS from 106900260 to " + mobile + ": 你的验证码是:" + p.code);
    }

    private JsonObject mergeTarget(User owner) {
        JsonObject t = new JsonObject();
        t.addProperty("u_id", owner.id);
        t.add("mobiles", strings(owner.mobiles));
        t.add("binding_sns_list", AppServer.GSON.toJsonTree(owner.bindings));
        return t;
    }

    private Pending checkCode(String mobile, String code) {
        Pending p = mobile == null ? null : store.pending.get(Store.summary(mobile));
        if (p == null || code == null || !p.code.equals(code.trim())) {
            throw new Refusal("2002", "验证码不正确");
        }
        store.pending.remove(Store.summary(mobile));
        return p;
    }

    /**
     * 10004 (code from the SMS) and 10001 (the code the app sent itself came back on the phone, which
     * proves the mobile): signs in, a new account if need be.
     */
    private User activateMobile(JsonObject in, JsonObject out, boolean selfChecked) {
        String mobile = str(in, "mobile");
        String code = str(in, "verification_code");
        Pending p = selfChecked && mobile != null && code != null && !code.trim().isEmpty()
                ? store.pending.remove(Store.summary(mobile)) : checkCode(mobile, code);
        User user = store.userByMobile(mobile);
        boolean isNew = user == null;
        if (isNew) {
            user = newUser();
            user.mobiles.add(mobile);
            joinInvitedCircles(user, mobile);
            notifyContactsOf(user, 1, new JsonObject());
        }
        if (p != null && p.password != null && p.password.length() > 0) {
            user.password = p.password;
        }
        out.addProperty("token", signIn(user));
        out.addProperty("is_new_user", isNew ? 1 : 0);
        return user;
    }

    private User newUser() {
        User user = new User();
        user.id = store.newId();
        // the chat server's accounts outlive this store and serve other stores too: a name of its own
        user.opUid = "u" + AppServer.randomHex(8);
        user.opPwd = AppServer.randomHex(8);
        store.users.put(user.id, user);
        return user;
    }

    /** A new session for the user; the session it had before ends. */
    private String signIn(User user) {
        for (Iterator<Map.Entry<String, Long>> it = store.tokens.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, Long> e = it.next();
            if (e.getValue() == user.id) {
                store.oldTokens.add(e.getKey());
                it.remove();
            }
        }
        String token = AppServer.randomHex(16);
        store.tokens.put(token, user.id);
        return token;
    }

    private User mobileLogin(JsonObject in, JsonObject out) {
        User user = store.userByMobile(str(in, "mobile"));
        if (user == null || user.password == null || !user.password.equals(str(in, "pass_word"))) {
            throw new Refusal("2003", "手机号码或密码不正确");
        }
        out.addProperty("token", signIn(user));
        return user;
    }

    private User meInfo(User user, JsonObject out) {
        ChatAccounts.ensure(user.opUid, user.opPwd);
        JsonObject op = new JsonObject();
        op.addProperty("op_uid", user.opUid);
        op.addProperty("op_pwd", user.opPwd);
        out.add("opUser", op);
        out.addProperty("name", user.name);
        out.addProperty("school", user.school);
        out.addProperty("company", user.company);
        out.addProperty("birthday_l", user.birthday);
        out.addProperty("email", user.email);
        out.addProperty("addr", user.addr);
        out.addProperty("remark", user.remark);
        out.add("tags", user.tags == null ? null : strings(user.tags));
        out.addProperty("mood", user.mood);
        out.addProperty("avatar", user.avatar);
        out.addProperty("is_use_config", user.useContacts);
        out.add("bsi_list", AppServer.GSON.toJsonTree(user.bindings));
        out.add("verification_mobile_list", strings(user.mobiles));
        out.add("upcd_list", AppServer.GSON.toJsonTree(user.cards));
        // the circle list as 30006 gives it
        circleList(user, out);
        return user;
    }

    /** 10010: the fields the app sends change; the others stay. A new avatar is a friend update. */
    private User postUserInfo(User user, JsonObject in) {
        if (str(in, "name") != null) user.name = str(in, "name");
        if (str(in, "school") != null) user.school = str(in, "school");
        if (str(in, "company") != null) user.company = str(in, "company");
        if (str(in, "email") != null) user.email = str(in, "email");
        if (str(in, "addr") != null) user.addr = str(in, "addr");
        if (str(in, "remark") != null) user.remark = str(in, "remark");
        if (in.has("tags") && in.get("tags").isJsonArray()) {
            user.tags = new ArrayList<String>();
            for (JsonElement t : in.getAsJsonArray("tags")) {
                user.tags.add(t.getAsString());
            }
        }
        String birthday = str(in, "birthday");
        if (birthday != null) {
            try {
                user.birthday = birthday.matches("[0-9]+") ? Long.parseLong(birthday)
                        : new SimpleDateFormat("yyyy-M-d").parse(birthday).getTime();
            } catch (java.text.ParseException e) {
                throw new Refusal("2004", "生日格式不正确");
            }
        }
        String avatar = str(in, "avatar");
        if (avatar != null && !avatar.equals(user.avatar)) {
            user.avatar = avatar;
            JsonObject body = new JsonObject();
            body.addProperty("new_avatar", avatar);
            notifyContactsOf(user, 3, body);
        }
        return user;
    }

    private User addCard(User user, JsonObject in, JsonObject out) {
        JsonObject upcd = in.getAsJsonObject("upcd");
        String phone = upcd == null ? null : str(upcd, "phone");
        if (phone == null || phone.trim().isEmpty()) {
            throw new Refusal("2005", "号码不能为空");
        }
        Card card = new Card();
        card.id = store.newId();
        card.phone = phone.trim();
        user.cards.add(card);
        JsonObject body = new JsonObject();
        body.addProperty("add_phone", card.phone);
        notifyContactsOf(user, 2, body);
        out.add("upcd_list", AppServer.GSON.toJsonTree(user.cards));
        return user;
    }

    private User deleteCard(User user, JsonObject in, JsonObject out) {
        long id = lng(in, "upc_id");
        for (Iterator<Card> it = user.cards.iterator(); it.hasNext();) {
            if (it.next().id == id) {
                it.remove();
            }
        }
        out.add("upcd_list", AppServer.GSON.toJsonTree(user.cards));
        return user;
    }

    /** 10016: the mobile, proved by its code, joins this account; an account it had merges in. */
    private User mergeByMobile(User user, JsonObject in) {
        String mobile = str(in, "mobile");
        Pending p = checkCode(mobile, str(in, "v_code"));
        if (p.password != null && p.password.length() > 0) {
            user.password = p.password;
        }
        User owner = store.userByMobile(mobile);
        if (owner != null && owner != user) {
            merge(owner, user);
            // binding_info: the network the user signed in with, and the token that sign-in gave
            // (AccountMergeHelper.findSelectedBinding); of that network only the account the token
            // signs in stays
            JsonObject chosen = in.has("binding_info") && in.get("binding_info").isJsonObject() ? in.getAsJsonObject("binding_info") : null;
            String name = chosen == null ? null : accountName(num(chosen, "sns_id"), str(chosen, "access_token"));
            if (name != null) {
                user.bindings.removeIf(b -> b.sns_id == num(chosen, "sns_id") && !name.equals(b.sns_name));
            }
        } else if (owner == null) {
            user.mobiles.add(mobile);
            joinInvitedCircles(user, mobile);
        }
        return user;
    }

    /** 10015: the user agrees that the account found for the mobile merges into this one: a code goes to its mobile, and 10016 merges with it. */
    private User agreeMerge(User user, JsonObject in) {
        User target = store.users.get(lng(in, "target_u_id"));
        if (target == null) {
            throw new Refusal("2006", "帐号不存在");
        }
        if (!target.mobiles.isEmpty()) {
            sendCode(target.mobiles.get(0), null);
        }
        return user;
    }

    /** Moves everything of from into into, and drops from. */
    private void merge(User from, User into) {
        into.mobiles.addAll(from.mobiles);
        into.cards.addAll(from.cards);
        into.bindings.addAll(from.bindings);
        into.contacts.putAll(from.contacts);
        into.updates.addAll(from.updates);
        into.circleNotifies.addAll(from.circleNotifies);
        if (into.password == null) {
            into.password = from.password;
        }
        for (Circle c : store.circles.values()) {
            if (c.owner == from.id) {
                c.owner = into.id;
            }
            for (Member m : c.members) {
                if (m.userId == from.id) {
                    m.userId = into.id;
                }
            }
        }
        for (Pic p : store.pics.values()) {
            if (p.userId == from.id) {
                p.userId = into.id;
            }
        }
        store.tokens.values().removeIf(id -> id == from.id);
        store.users.remove(from.id);
    }

    // ---- SNS bindings

    private User userByBinding(int snsId, String sId) {
        for (User u : store.users.values()) {
            for (Binding b : u.bindings) {
                if (b.sns_id == snsId && b.s_id != null && b.s_id.equals(sId)) {
                    return u;
                }
            }
        }
        return null;
    }

    /** 10002 / 10014: signs in with an SNS account, or binds it to the signed-in user. */
    private User snsAuth(JsonObject in, User user, JsonObject out, boolean ex, String base) {
        int snsId = num(in, "sns_id");
        String sId = str(in, "s_id");
        if (sId == null || snsId == 0) {
            throw new Refusal("2007", "帐号信息不完整");
        }
        User owner = userByBinding(snsId, sId);
        // The SNS replacements keep no account across runs and give the ids out again: a binding whose
        // token they don't know is to an account of an earlier run, which is gone.
        if (owner != null && owner != user && owner.bindings.stream()
                .noneMatch(b -> b.sns_id == snsId && sId.equals(b.s_id) && accountName(snsId, b.access_token) != null)) {
            owner.bindings.removeIf(b -> b.sns_id == snsId && sId.equals(b.s_id));
            owner = null;
        }
        if (user == null) {
            boolean isNew = owner == null;
            if (isNew) {
                owner = newUser();
                owner.bindings.add(binding(in, base));
            }
            out.addProperty("token", signIn(owner));
            out.addProperty("is_new_user", isNew ? 1 : 0);
            out.addProperty("status", 0);
            return owner;
        }
        if (owner != null && owner != user) {
            if (!ex) {
                throw new Refusal("2008", "该帐号已被其他用户绑定");
            }
            out.addProperty("status", 1);
            out.add("m_target_user", mergeTarget(owner));
            return user;
        }
        user.bindings.removeIf(b -> b.sns_id == snsId);
        Binding bound = binding(in, base);
        user.bindings.add(bound);
        JsonObject body = new JsonObject();
        body.addProperty("s_id", sId);
        body.addProperty("sns_id", snsId);
        body.addProperty("sns_name", bound.sns_name);
        body.addProperty("avatar", bound.avatar);
        notifyContactsOf(user, 4, body);
        out.addProperty("token", str(in, "token"));
        out.addProperty("status", 0);
        return user;
    }

    private static Binding binding(JsonObject in, String base) {
        Binding b = new Binding();
        b.sns_id = num(in, "sns_id");
        b.s_id = str(in, "s_id");
        b.access_token = str(in, "access_token");
        String name = accountName(b.sns_id, b.access_token);
        b.sns_name = name != null ? name : b.s_id;
        b.avatar = b.sns_id == 3 ? server.renren.RenrenServer.accountAvatar(b.access_token, base)
                : server.weibo.WeiboServer.accountAvatar(b.sns_id, b.access_token, base);
        b.is_def = 1;
        return b;
    }

    /** The name that the network's replacement in this process shows for the account the token signs in, or null. */
    private static String accountName(int snsId, String token) {
        return snsId == 3 ? server.renren.RenrenServer.accountName(token)
                : server.weibo.WeiboServer.accountName(snsId, token);
    }

    private User unbind(User user, JsonObject in) {
        int snsId = num(in, "sns_id");
        String sId = str(in, "s_id");
        user.bindings.removeIf(b -> b.sns_id == snsId && (sId == null || sId.equals(b.s_id)));
        return user;
    }

    /** 20002: the SNS accounts of the user's contacts that have an account here, and the links the user made (each its relation). */
    private User snsContacts(User user, JsonObject out) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> c : user.contacts.entrySet()) {
            User other = store.userBySummary(c.getKey());
            if (other == null) {
                continue;
            }
            for (Binding b : other.bindings) {
                JsonObject s = new JsonObject();
                s.addProperty("mobile_summary", c.getKey());
                s.addProperty("sns_id", b.sns_id);
                s.addProperty("s_id", b.s_id);
                s.addProperty("sns_name", b.sns_name);
                s.addProperty("avatar_img_url", b.avatar);
                s.addProperty("is_reg", 1);
                s.addProperty("birthday_l", other.birthday);
                s.add("relations", new JsonArray());
                list.add(s);
            }
        }
        for (Map<String, Object> link : user.snsLinks) {
            JsonObject s = AppServer.GSON.toJsonTree(link).getAsJsonObject();
            s.addProperty("is_binding_self", 0);
            JsonObject r = s.deepCopy();
            User owner = userByBinding(num(s, "sns_id"), str(s, "s_id"));
            for (Binding b : owner == null ? new ArrayList<Binding>() : owner.bindings) {
                if (b.sns_id == num(s, "sns_id") && b.s_id.equals(str(s, "s_id"))) {
                    r.addProperty("sns_name", b.sns_name);
                    r.addProperty("avatar_img_url", b.avatar);
                }
            }
            s.add("relations", new JsonArray());
            s.getAsJsonArray("relations").add(r);
            list.add(s);
        }
        out.add("sns_contact_list", list);
        return user;
    }

    /** 20003: the user links contacts to SNS users (or undoes it, is_relieve 1). */
    @SuppressWarnings("unchecked")
    private User linkSnsUsers(User user, JsonObject in) {
        JsonArray links = in.getAsJsonArray("batch_contact_to_snsusers");
        if (links != null) {
            for (JsonElement e : links) {
                JsonObject l = e.getAsJsonObject();
                user.snsLinks.removeIf(m -> String.valueOf(m.get("s_id")).equals(str(l, "s_id"))
                        && String.valueOf(m.get("mobile_summary")).equals(str(l, "mobile_summary")));
                if (num(l, "is_relieve") != 1) {
                    Map<String, Object> m = AppServer.GSON.fromJson(l, Map.class);
                    m.remove("is_relieve");
                    user.snsLinks.add(m);
                }
            }
        }
        return user;
    }

    /** 50001: which of the given contacts' mobiles belong to a user bound to that SNS. */
    private User matchContacts(User user, JsonObject in, JsonObject out) {
        int snsId = num(in, "sns_id");
        JsonArray result = new JsonArray();
        JsonArray infos = in.getAsJsonArray("contact_match_info_list");
        if (infos != null) {
            for (JsonElement e : infos) {
                JsonArray mobiles = e.getAsJsonObject().getAsJsonArray("mobiles");
                for (JsonElement m : mobiles == null ? new JsonArray() : mobiles) {
                    User other = store.userByMobile(m.getAsString());
                    for (Binding b : other == null ? new ArrayList<Binding>() : other.bindings) {
                        if (b.sns_id == snsId) {
                            JsonObject r = new JsonObject();
                            r.addProperty("mobile", m.getAsString());
                            r.addProperty("s_id", b.s_id);
                            r.addProperty("sns_id", b.sns_id);
                            r.addProperty("sns_name", b.sns_name);
                            r.addProperty("avatar_url", b.avatar);
                            r.addProperty("status", 1);
                            result.add(r);
                        }
                    }
                }
            }
        }
        out.add("mmri_list", result);
        return user;
    }

    // ---- contacts and friend updates

    /** 20004: the SNS accounts of the users with the given mobiles, as recommendations. */
    private User recommendByMobile(User user, JsonObject in, JsonObject out) {
        JsonArray list = new JsonArray();
        for (String summary : stringList(in, "mobile_summary_list")) {
            User other = store.userBySummary(summary);
            for (Binding b : other == null || other == user ? new ArrayList<Binding>() : other.bindings) {
                JsonObject r = new JsonObject();
                r.addProperty("mobile_summary", summary);
                r.addProperty("s_id", b.s_id);
                r.addProperty("sns_id", b.sns_id);
                r.addProperty("sns_name", b.sns_name);
                r.addProperty("avatar_url", b.avatar);
                r.addProperty("remark", other.displayName());
                r.addProperty("is_new", 1);
                r.addProperty("type", 1);
                list.add(r);
            }
        }
        out.add("commend_list", list);
        return user;
    }

    /** 20005: the public card of each user with one of the given mobiles. */
    private User queryContact(User user, JsonObject in, JsonObject out) {
        JsonArray list = new JsonArray();
        for (String summary : stringList(in, "mobile_summarys")) {
            User other = store.userBySummary(summary);
            if (other != null) {
                list.add(contactInfo(other, summary));
            }
        }
        out.add("contacts", list);
        return user;
    }

    private JsonObject contactInfo(User other, String summary) {
        JsonObject c = new JsonObject();
        c.addProperty("mobile_summary", summary);
        c.addProperty("is_reg", 1);
        c.addProperty("name", other.name);
        c.addProperty("school", other.school);
        c.addProperty("company", other.company);
        c.addProperty("email", other.email);
        c.addProperty("addr", other.addr);
        c.addProperty("remark", other.remark);
        c.addProperty("mood", other.mood);
        c.addProperty("birthday_l", other.birthday);
        c.addProperty("avatar_img_url", other.avatar);
        c.add("tags", other.tags == null ? null : strings(other.tags));
        if (!other.bindings.isEmpty()) {
            Binding b = other.bindings.get(0);
            c.addProperty("s_id", b.s_id);
            c.addProperty("sns_id", b.sns_id);
            c.addProperty("sns_name", b.sns_name);
            c.addProperty("is_binding_sns_self", 1);
        }
        return c;
    }

    private User reportContacts(User user, JsonObject in) {
        JsonArray contacts = in.getAsJsonArray("contacts");
        if (contacts != null) {
            for (JsonElement e : contacts) {
                JsonObject c = e.getAsJsonObject();
                for (String summary : stringList(c, "mobile_summary_list")) {
                    user.contacts.put(summary, str(c, "name"));
                }
            }
        }
        return user;
    }

    private User registeredContacts(User user, JsonObject out) {
        JsonArray list = new JsonArray();
        for (String summary : user.contacts.keySet()) {
            User other = store.userBySummary(summary);
            if (other != null && other != user) {
                list.add(summary);
            }
        }
        out.add("reg_mobile_summary_list", list);
        return user;
    }

    /**
     * A friend update for each user who has one of the user's mobiles in the contacts reported:
     * type 1 registered, 2 new phone card, 3 new avatar, 4 SNS account bound.
     */
    private void notifyContactsOf(User user, int type, JsonObject body) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (User other : store.users.values()) {
            if (other == user) {
                continue;
            }
            for (String mobile : user.mobiles) {
                String summary = Store.summary(mobile);
                if (other.contacts.containsKey(summary)) {
                    Update u = new Update();
                    u.id = store.newId();
                    u.type = type;
                    u.mobile_summary = summary;
                    u.c_time = now;
                    JsonObject b = body.deepCopy();
                    b.addProperty("mobile_summary", summary);
                    if (type == 1) {
                        b.addProperty("reg_time", now);
                    }
                    u.contact_obj = b.toString();
                    other.updates.add(u);
                    break;
                }
            }
        }
    }

    /** 20009: is_new 1 gives the updates not yet handed out, else all of them. */
    private User friendUpdates(User user, JsonObject in, JsonObject out) {
        boolean onlyNew = num(in, "is_new") == 1;
        JsonArray list = new JsonArray();
        for (Update u : user.updates) {
            if (!onlyNew || u.is_push == 0) {
                list.add(AppServer.GSON.toJsonTree(u));
                u.is_push = 1;
            }
        }
        out.add("uuni_list", list);
        out.addProperty("has_old_more", 0);
        return user;
    }

    private User deleteUpdates(User user, JsonObject in) {
        List<Long> ids = longList(in, "user_update_notify_ids");
        user.updates.removeIf(u -> ids.contains(u.id));
        return user;
    }

    private User updatesDone(User user, JsonObject in) {
        List<Long> ids = longList(in, "report_do_notify_ids");
        for (Update u : user.updates) {
            if (ids.contains(u.id)) {
                u.is_do = 1;
            }
        }
        return user;
    }

    // ---- circles

    private List<Circle> circlesOf(User user) {
        List<Circle> list = new ArrayList<Circle>();
        for (Circle c : store.circles.values()) {
            if (member(c, user) != null) {
                list.add(c);
            }
        }
        return list;
    }

    private static Member member(Circle c, User user) {
        for (Member m : c.members) {
            if (m.userId == user.id) {
                return m;
            }
        }
        return null;
    }

    /** The circle named by the field, of which the user is a member. */
    private Circle memberCircle(User user, JsonObject in, String field) {
        Circle c = store.circles.get(lng(in, field));
        if (c == null || member(c, user) == null) {
            throw new Refusal("3001", "圈子不存在或您已不在圈子中");
        }
        return c;
    }

    private JsonObject circleJson(Circle c) {
        JsonObject o = new JsonObject();
        o.addProperty("room_local_id", c.id);
        o.addProperty("room_id", c.roomId);
        o.addProperty("circle_name", c.name);
        o.addProperty("circle_pic", c.pic);
        o.addProperty("c_time", c.cTime);
        JsonObject config = new JsonObject();
        config.addProperty("is_show_circle", c.showCircle);
        config.addProperty("is_show_card", c.showCard);
        o.add("circle_config", config);
        o.addProperty("circle_status", 0);
        JsonArray members = new JsonArray();
        for (Member m : c.members) {
            User u = store.users.get(m.userId);
            JsonObject j = new JsonObject();
            j.addProperty("op_u_id", u == null ? "" : u.opUid);
            j.addProperty("is_owner", u != null && u.id == c.owner ? 1 : 0);
            j.add("mobile_summarys", strings(Collections.singletonList(Store.summary(m.mobile))));
            j.add("mobiles", strings(Collections.singletonList(m.mobile)));
            j.addProperty("number", m.mobile);
            j.addProperty("user_id", m.userId);
            j.addProperty("user_name", u == null ? m.mobile : u.displayName());
            j.addProperty("room_local_id", String.valueOf(c.id));
            members.add(j);
        }
        o.add("circle_member_list", members);
        return o;
    }

    private void notifyCircle(User to, Circle c, int type, User by) {
        if (to == null) {
            return;
        }
        CircleNotify n = new CircleNotify();
        n.id = store.newId();
        n.type = type;
        n.c_time_l = System.currentTimeMillis();
        n.op_u_id = by.opUid;
        n.mobile = by.mobiles.isEmpty() ? null : by.mobiles.get(0);
        n.circle_local_id = c.id;
        to.circleNotifies.add(n);
    }

    /**
     * 30003: invites mobiles into the circle; a room_local_id that is no circle here (0, or the id
     * of one of the app's default circles) makes a new circle of the user's.
     */
    private User invite(User user, JsonObject in, JsonObject out) {
        Circle c;
        if (!store.circles.containsKey(lng(in, "room_local_id"))) {
            c = new Circle();
            c.id = store.newId();
            // like the chat accounts, the chat server's rooms (and their history) outlive this store
            c.roomId = "circle" + AppServer.randomHex(8);
            c.owner = user.id;
            c.cTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            Member me = new Member();
            me.userId = user.id;
            me.mobile = user.mobiles.isEmpty() ? "" : user.mobiles.get(0);
            c.members.add(me);
            store.circles.put(c.id, c);
        } else {
            c = memberCircle(user, in, "room_local_id");
        }
        List<String> names = new ArrayList<String>();
        for (String mobile : stringList(in, "mobile_list")) {
            User other = store.userByMobile(mobile);
            boolean there = false;
            for (Member m : c.members) {
                there |= Store.summary(m.mobile).equals(Store.summary(mobile))
                        || (other != null && m.userId == other.id);
            }
            if (there) {
                continue;
            }
            Member m = new Member();
            m.mobile = mobile.trim();
            m.userId = other == null ? 0 : other.id;
            c.members.add(m);
            names.add(other == null ? m.mobile : other.displayName());
            notifyCircle(other, c, 1, user);
        }
        String name = str(in, "circle_name");
        if (name != null && name.trim().length() > 0) {
            c.name = name.trim();
        } else if (c.name == null) {
            names.add(0, user.displayName());
            c.name = String.join("、", names);
        }
        out.add("circle_info", circleJson(c));
        return user;
    }

    /** A new account for a mobile that was invited joins those circles, with the notification. */
    private void joinInvitedCircles(User user, String mobile) {
        for (Circle c : store.circles.values()) {
            for (Member m : c.members) {
                if (m.userId == 0 && Store.summary(m.mobile).equals(Store.summary(mobile))) {
                    m.userId = user.id;
                    notifyCircle(user, c, 1, store.users.get(c.owner) == null ? user : store.users.get(c.owner));
                }
            }
        }
    }

    private User circleList(User user, JsonObject out) {
        JsonArray list = new JsonArray();
        for (Circle c : circlesOf(user)) {
            list.add(circleJson(c));
        }
        out.add("circle_list", list);
        // the app stores these circles, at sign-in: their waiting invitations are told (not wiping their chat)
        user.circleNotifies.removeIf(n -> n.type == 1);
        return user;
    }

    private User editCircle(User user, JsonObject in) {
        Circle c = memberCircle(user, in, "room_local_id");
        if (str(in, "circle_name") != null && str(in, "circle_name").trim().length() > 0) {
            c.name = str(in, "circle_name").trim();
        }
        if (str(in, "circle_pic") != null) {
            c.pic = str(in, "circle_pic");
        }
        if (in.has("circle_config") && in.get("circle_config").isJsonObject()) {
            JsonObject config = in.getAsJsonObject("circle_config");
            c.showCircle = num(config, "is_show_circle");
            c.showCard = num(config, "is_show_card");
        }
        return user;
    }

    private User deleteCircle(User user, JsonObject in) {
        Circle c = memberCircle(user, in, "room_local_id");
        if (c.owner != user.id) {
            throw new Refusal("3002", "只有圈主可以解散圈子");
        }
        for (Member m : c.members) {
            if (m.userId != user.id) {
                notifyCircle(store.users.get(m.userId), c, 3, user);
            }
        }
        store.circles.remove(c.id);
        store.pics.values().removeIf(p -> p.circleId == c.id);
        return user;
    }

    private User quitCircle(User user, JsonObject in) {
        Circle c = memberCircle(user, in, "room_local_id");
        c.members.removeIf(m -> m.userId == user.id);
        if (c.owner == user.id) {
            Member next = null;
            for (Member m : c.members) {
                if (m.userId != 0 && next == null) {
                    next = m;
                }
            }
            if (next == null) {
                store.circles.remove(c.id);
            } else {
                c.owner = next.userId;
            }
        }
        return user;
    }

    private User removeMembers(User user, JsonObject in) {
        Circle c = memberCircle(user, in, "room_local_id");
        if (c.owner != user.id) {
            throw new Refusal("3003", "只有圈主可以移除成员");
        }
        List<String> summaries = stringList(in, "mobile_summarys");
        for (Iterator<Member> it = c.members.iterator(); it.hasNext();) {
            Member m = it.next();
            if (m.userId != user.id && summaries.contains(Store.summary(m.mobile))) {
                it.remove();
                notifyCircle(store.users.get(m.userId), c, 2, user);
            }
        }
        return user;
    }

    /** 30012: the circle notifications waiting for the user; each is handed out once. */
    private User circleNotifies(User user, JsonObject out) {
        out.add("cnd_list", AppServer.GSON.toJsonTree(user.circleNotifies));
        user.circleNotifies.clear();
        return user;
    }

    /** 30013: the card of a circle member, as the fellow member sees it. */
    private User memberCard(User user, JsonObject in, JsonObject out) {
        Circle c = memberCircle(user, in, "circle_local_id");
        String opUid = str(in, "op_u_id");
        for (Member m : c.members) {
            User other = store.users.get(m.userId);
            if (other != null && other.opUid.equals(opUid)) {
                out.addProperty("name", other.displayName());
                out.add("mobiles", strings(other.mobiles));
                out.addProperty("can_save", c.showCard);
                out.add("ei", contactInfo(other, Store.summary(m.mobile)));
                out.add("relation_list", new JsonArray());
                return user;
            }
        }
        throw new Refusal("3004", "该成员已不在圈子中");
    }

    // ---- circle pictures

    private User sharePic(User user, JsonObject in, JsonObject out) {
        Circle c = memberCircle(user, in, "circle_local_id");
        JsonObject info = in.getAsJsonObject("pic");
        if (info == null || str(info, "source_url") == null) {
            throw new Refusal("4001", "图片地址为空");
        }
        Pic p = new Pic();
        p.id = store.newId();
        p.circleId = c.id;
        p.userId = user.id;
        p.msgId = str(info, "msg_id");
        p.source = str(info, "source_url");
        p.small = str(info, "small_url");
        p.middle = str(info, "middle_url");
        p.remark = str(in, "remark");
        p.cTime = System.currentTimeMillis();
        store.pics.put(p.id, p);
        out.addProperty("pic_id", p.id);
        out.addProperty("pic_c_time", p.cTime);
        return user;
    }

    private JsonObject picJson(Pic p, User viewer) {
        User owner = store.users.get(p.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("circle_local_id", String.valueOf(p.circleId));
        o.addProperty("msg_id", p.msgId);
        o.addProperty("remark", p.remark);
        o.addProperty("pic_source_url", p.source);
        o.addProperty("pic_small_url", p.small);
        o.addProperty("pic_middle_url", p.middle);
        o.addProperty("c_time_s", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(p.cTime)));
        o.addProperty("op_u_id", owner == null ? "" : owner.opUid);
        o.addProperty("count", p.likes.size());
        boolean loved = false;
        for (Like l : p.likes) {
            loved |= l.userId == viewer.id;
        }
        o.addProperty("isLoved", loved);
        o.addProperty("status", 2);
        return o;
    }

    /**
     * 40008 (the photos' pull-down, with the newest picture the app holds): the circle's pictures
     * newer than over_pic_id, newest first, the page just above it (0: the newest page).
     */
    private User picList(User user, JsonObject in, JsonObject out) {
        Circle c = memberCircle(user, in, "circle_local_id");
        long over = lng(in, "over_pic_id");
        List<Pic> pics = new ArrayList<Pic>();
        for (Pic p : store.pics.values()) {
            if (p.circleId == c.id && p.id > over) {
                pics.add(p);
            }
        }
        pics.sort((a, b) -> Long.compare(b.id, a.id));
        JsonArray list = new JsonArray();
        for (Pic p : over == 0 ? pics.subList(0, Math.min(PIC_PAGE, pics.size()))
                : pics.subList(Math.max(0, pics.size() - PIC_PAGE), pics.size())) {
            list.add(picJson(p, user));
        }
        out.add("pic_list", list);
        return user;
    }

    private Pic memberPic(User user, JsonObject in) {
        Pic p = store.pics.get(lng(in, "pic_id"));
        Circle c = p == null ? null : store.circles.get(p.circleId);
        if (c == null || member(c, user) == null) {
            throw new Refusal("4002", "图片已被删除");
        }
        return p;
    }

    /** 40003: likes the picture, or takes the like back; status 1 liked, 0 not. */
    private User likePic(User user, JsonObject in, JsonObject out) {
        Pic p = memberPic(user, in);
        boolean had = p.likes.removeIf(l -> l.userId == user.id);
        if (!had) {
            Like l = new Like();
            l.userId = user.id;
            l.time = System.currentTimeMillis();
            p.likes.add(l);
        }
        out.addProperty("status", had ? 0 : 1);
        return user;
    }

    private User picInfo(User user, JsonObject in, JsonObject out) {
        Pic p = memberPic(user, in);
        JsonObject cpd = picJson(p, user);
        JsonArray likes = new JsonArray();
        for (Like l : p.likes) {
            User u = store.users.get(l.userId);
            JsonObject j = new JsonObject();
            j.addProperty("u_id", l.userId);
            j.addProperty("op_u_id", u == null ? "" : u.opUid);
            j.addProperty("c_time_s", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(l.time)));
            likes.add(j);
        }
        cpd.add("cpld_list", likes);
        out.add("cpd", cpd);
        return user;
    }

    private User deletePic(User user, JsonObject in) {
        Pic p = memberPic(user, in);
        if (p.userId != user.id) {
            throw new Refusal("4003", "只能删除自己分享的图片");
        }
        store.pics.remove(p.id);
        return user;
    }

    // ---- cloud backup and recovery

    /** 100001: where the backup goes, a new upload address of the user's. */
    private User backupUrl(User user, JsonObject out, String base) {
        Snapshot s = new Snapshot();
        s.key = store.newId();
        s.userId = user.id;
        s.path = user.id + "/" + AppServer.randomHex(12);
        s.time = System.currentTimeMillis();
        store.snapshots.put(s.key, s);
        out.addProperty("ok", 0);
        out.addProperty("url", base + "/backup/" + s.path);
        out.addProperty("path", s.path);
        return user;
    }

    private User backupDone(User user, JsonObject in) {
        String path = str(in, "path");
        for (Snapshot s : store.snapshots.values()) {
            if (s.userId == user.id && s.path.equals(path)) {
                s.complete = true;
                s.contactCount = num(in, "contactCount");
                s.contactPicCount = num(in, "contactPicCount");
                s.time = System.currentTimeMillis();
                return user;
            }
        }
        throw new Refusal("5001", "备份不存在");
    }

    private User snapshotList(User user, JsonObject out) {
        JsonArray list = new JsonArray();
        List<Snapshot> mine = new ArrayList<Snapshot>();
        for (Snapshot s : store.snapshots.values()) {
            if (s.userId == user.id && s.complete) {
                mine.add(s);
            }
        }
        mine.sort((a, b) -> Long.compare(b.time, a.time));
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        for (Snapshot s : mine) {
            JsonObject o = new JsonObject();
            o.addProperty("key", s.key);
            o.addProperty("date", iso.format(new Date(s.time)));
            o.addProperty("contactCount", s.contactCount);
            o.addProperty("contactPicCount", s.contactPicCount);
            o.addProperty("description", s.contactCount + " contacts");
            list.add(o);
        }
        out.add("snapshotList", list);
        return user;
    }

    private User snapshotUrl(User user, JsonObject in, JsonObject out, String base) {
        Snapshot s = store.snapshots.get(lng(in, "key"));
        if (s == null || s.userId != user.id || !s.complete) {
            throw new Refusal("5002", "备份不存在");
        }
        out.addProperty("url", base + "/backup/" + s.path);
        return user;
    }

    // ---- the server's own content

    private User newVersion(User user, JsonObject out, String base) {
        JsonObject v = Content.withBase(content.version, base);
        for (String key : v.keySet()) {
            out.add(key, v.get(key));
        }
        return user;
    }

    private User forcedApps(User user, JsonObject out, String base) {
        JsonArray list = new JsonArray();
        for (JsonObject app : content.forced_apps) {
            JsonObject a = Content.withBase(app, base);
            Integer status = user.forcedStatus.get(app.get("f_a_id").getAsLong());
            a.addProperty("status", status == null ? 0 : status);
            list.add(a);
        }
        out.add("fai_list", list);
        return user;
    }

    private User appList(User user, JsonObject in, JsonObject out, String base) {
        long kind = lng(in, "kind_id");
        int page = num(in, "page_no");
        List<JsonObject> apps = new ArrayList<JsonObject>();
        for (JsonObject app : content.apps) {
            if (app.get("kind").getAsLong() == kind) {
                apps.add(app);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = page * APP_PAGE; i < Math.min(apps.size(), (page + 1) * APP_PAGE); i++) {
            JsonObject a = Content.withBase(apps.get(i), base);
            Integer status = user == null ? null : user.appStatus.get(a.get("id").getAsLong());
            a.addProperty("status", status == null ? 0 : status);
            a.remove("kind");
            list.add(a);
        }
        out.add("app_list", list);
        return user;
    }

    private User tipsStatus(User user, JsonObject in) {
        JsonArray tips = in.getAsJsonArray("tips");
        for (JsonElement e : tips == null ? new JsonArray() : tips) {
            user.tipStatus.put(lng(e.getAsJsonObject(), "tips_id"), num(e.getAsJsonObject(), "status"));
        }
        return user;
    }

    // ---- reading the post

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static long lng(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static List<String> stringList(JsonObject o, String key) {
        List<String> list = new ArrayList<String>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    static List<Long> longList(JsonObject o, String key) {
        List<Long> list = new ArrayList<Long>();
        for (String s : stringList(o, key)) {
            list.add(Long.parseLong(s));
        }
        return list;
    }

    static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) {
            a.add(s);
        }
        return a;
    }
}
