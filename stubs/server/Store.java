/*
 * Part of the replacement for the app's own server: what it keeps (users, circles, pictures,
 * backups), in memory and in a file under target/servers, written after each change.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class Store {

    static class User {
        long id;
        List<String> mobiles = new ArrayList<String>();
        String password;
        String opUid;
        String opPwd;
        String name;
        String school;
        String company;
        String email;
        String addr;
        String avatar;
        String remark;
        String mood;
        long birthday;
        List<String> tags;
        int useContacts = 1;
        List<Card> cards = new ArrayList<Card>();
        List<Binding> bindings = new ArrayList<Binding>();
        /** The reported contacts: mobile summary to name. */
        Map<String, String> contacts = new LinkedHashMap<String, String>();
        /** The contacts the user linked to an SNS user (20003). */
        List<Map<String, Object>> snsLinks = new ArrayList<Map<String, Object>>();
        List<Update> updates = new ArrayList<Update>();
        List<CircleNotify> circleNotifies = new ArrayList<CircleNotify>();
        Map<Long, Integer> forcedStatus = new HashMap<Long, Integer>();
        Map<Long, Integer> appStatus = new HashMap<Long, Integer>();
        Map<Long, Integer> tipStatus = new HashMap<Long, Integer>();

        String displayName() {
            return name != null && name.length() > 0 ? name : mobiles.isEmpty() ? "" : mobiles.get(0);
        }
    }

    static class Card {
        long id;
        String phone;
    }

    static class Binding {
        int sns_id;
        String s_id;
        String sns_name;
        String avatar;
        String access_token;
        int is_def;
    }

    /** A friend update (20009): type 1 registered, 2 new phone card, 3 new avatar. */
    static class Update {
        long id;
        int type;
        String contact_obj;
        String c_time;
        String mobile_summary;
        int is_do;
        int is_push;
    }

    /** A circle notification (30012): type 1 invited, 2 removed, 3 dissolved. */
    static class CircleNotify {
        long id;
        int type;
        long c_time_l;
        String op_u_id;
        String mobile;
        long circle_local_id;
        String action_code = "30012";
    }

    static class Circle {
        long id;
        String roomId;
        String name;
        String pic;
        int showCircle = 1;
        int showCard = 1;
        String cTime;
        long owner;
        List<Member> members = new ArrayList<Member>();
    }

    /** A circle member; userId 0 while the invited mobile has no account. */
    static class Member {
        long userId;
        String mobile;
    }

    static class Pic {
        long id;
        long circleId;
        long userId;
        String msgId;
        String remark;
        String source;
        String small;
        String middle;
        long cTime;
        List<Like> likes = new ArrayList<Like>();
    }

    static class Like {
        long userId;
        long time;
    }

    static class Snapshot {
        long key;
        long userId;
        String path;
        int contactCount;
        int contactPicCount;
        long time;
        boolean complete;
    }

    static class Pending {
        String password;
        String code;
    }

    long nextId = 1;
    Map<Long, User> users = new LinkedHashMap<Long, User>();
    Map<String, Pending> pending = new HashMap<String, Pending>();
    Map<String, Long> tokens = new HashMap<String, Long>();
    /** Tokens of sessions that a later sign-in of the same user took over. */
    Set<String> oldTokens = new HashSet<String>();
    Map<Long, Circle> circles = new LinkedHashMap<Long, Circle>();
    Map<Long, Pic> pics = new LinkedHashMap<Long, Pic>();
    Map<Long, Snapshot> snapshots = new LinkedHashMap<Long, Snapshot>();

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private transient File file;

    static Store load(File file) throws IOException {
        Store store = file.exists()
                ? GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Store.class)
                : new Store();
        store.file = file;
        return store;
    }

    void save() {
        try {
            file.getParentFile().mkdirs();
            File tmp = new File(file.getPath() + ".tmp");
            Files.write(tmp.toPath(), GSON.toJson(this).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            System.err.println("server: could not save " + file + ": " + e);
        }
    }

    long newId() {
        return nextId++;
    }

    /** The user that owns the mobile, or null. */
    User userByMobile(String mobile) {
        return userBySummary(summary(mobile));
    }

    /** The user whose account has a mobile with the summary, or null. */
    User userBySummary(String summary) {
        for (User u : users.values()) {
            for (String m : u.mobiles) {
                if (summary(m).equals(summary)) {
                    return u;
                }
            }
        }
        return null;
    }

    /**
     * The app's key for a phone number (ContactsUtils.phoneCrc32): the CRC32 of its digits, without
     * the country code, the last 11 of a 13 or 14 digit number.
     */
    static String summary(String number) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        } else if (digits.startsWith("86") && digits.length() == 13) {
            digits = digits.substring(2);
        }
        if (digits.length() == 13 || digits.length() == 14) {
            digits = digits.substring(digits.length() - 11);
        }
        CRC32 crc = new CRC32();
        crc.update(digits.getBytes(StandardCharsets.UTF_8));
        return String.valueOf(crc.getValue());
    }
}
