/*
 * Part of the replacement for the Sina and Tencent Weibo APIs: what one service keeps, in memory
 * while the server runs: accounts made by the sign-in stand-in, their tokens, follows and remarks,
 * posts (statuses, reposts, comments) and the pictures posted with them.
 */
package server.weibo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Store {

    static final int ORIGINAL = 0;
    static final int REPOST = 1;
    static final int COMMENT = 2;

    final class Account {
        final long id;
        /** The account name: Sina's screen name, Tencent's account name (also its openid). */
        final String name;
        /** Tencent's display name; Sina's is the screen name. */
        final String nick;
        final Set<Account> follows = new LinkedHashSet<Account>();
        final Map<Account, String> remarks = new HashMap<Account, String>();

        Account(long id, String name, String nick) {
            this.id = id;
            this.name = name;
            this.nick = nick;
        }

        List<Account> followers() {
            List<Account> list = new ArrayList<Account>();
            for (Account a : accounts.values()) {
                if (a.follows.contains(this)) {
                    list.add(a);
                }
            }
            return list;
        }

        int posts() {
            return select(p -> p.author == this && p.kind != COMMENT).size();
        }
    }

    final class Post {
        final long id;
        final Account author;
        final String text;
        final long time = System.currentTimeMillis();
        final int kind;
        /** The post reposted or commented on. */
        final Post target;
        /** The comment replied to (Sina comments/reply). */
        final Post replyTo;
        /** Picture ids, in order. */
        final List<String> pictures = new ArrayList<String>();
        boolean deleted;

        Post(long id, Account author, String text, int kind, Post target, Post replyTo) {
            this.id = id;
            this.author = author;
            this.text = text;
            this.kind = kind;
            this.target = target;
            this.replyTo = replyTo;
        }

        /** The original a repost chain ends at (itself for an original). */
        Post root() {
            Post p = this;
            while (p.kind == REPOST && p.target != null) {
                p = p.target;
            }
            return p;
        }

        List<Post> reposts() {
            return select(p -> p.kind == REPOST && p != this && (p.target == this || p.root() == this));
        }

        List<Post> comments() {
            return select(p -> p.kind == COMMENT && p.target == this);
        }

        /** Whether the text names the account as "@name". */
        boolean mentions(Account account) {
            return text != null && Pattern.compile("@" + Pattern.quote(account.name) + "(?![\\w\\-\\u4e00-\\u9fa5])")
                    .matcher(text).find();
        }
    }

    private final String service;
    private final Map<String, Account> tokens = new HashMap<String, Account>();
    final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
    private final Map<String, Account> codes = new HashMap<String, Account>();
    private final List<Post> posts = new ArrayList<Post>();
    private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    private final Map<Long, byte[]> avatars = new HashMap<Long, byte[]>();
    private long nextAccount;
    private long nextPost;

    Store(String service, long firstAccount, long firstPost) {
        this.service = service;
        this.nextAccount = firstAccount;
        this.nextPost = firstPost;
    }

    /** A new account for a new sign-in; its names say which service and which sign-in it is. */
    Account newAccount(String namePrefix, String nickPrefix) {
        int n = accounts.size() + 1;
        Account account = new Account(nextAccount++, namePrefix + n, nickPrefix == null ? namePrefix + n : nickPrefix + n);
        accounts.put(account.id, account);
        return account;
    }

    String newToken(Account account) {
        String token = service + "." + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return token;
    }

    String newCode(Account account) {
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, account);
        return code;
    }

    /** The account a code was given for; a code serves once. */
    Account redeem(String code) {
        // A code is taken out on first use, as in OAuth 2, but it has no lifetime here, whereas
        // OAuth 2 authorization codes expire shortly after they are issued.
        return codes.remove(code);
    }

    /**
     * Tokens never lapse here: a token stays valid while the server runs, although the token
     * answer reports expires_in, unlike the service, whose access tokens expire.
     */
    Account byToken(String token) {
        return tokens.get(token);
    }

    Account byId(String id) {
        try {
            return accounts.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Account byName(String name) {
        for (Account a : accounts.values()) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    Post post(Account author, String text, int kind, Post target, Post replyTo) {
        Post post = new Post(nextPost++, author, text, kind, target, replyTo);
        posts.add(post);
        return post;
    }

    Post byPostId(String id) {
        long value;
        try {
            value = Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        for (Post p : posts) {
            if (p.id == value && !p.deleted) {
                return p;
            }
        }
        return null;
    }

    /** The posts (not deleted) that pass the filter, newest first. */
    List<Post> select(Predicate<Post> filter) {
        List<Post> list = new ArrayList<Post>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post p = posts.get(i);
            if (!p.deleted && filter.test(p)) {
                list.add(p);
            }
        }
        return list;
    }

    String addPicture(byte[] data) {
        String id = Long.toString(nextPost++);
        pictures.put(id, data);
        return id;
    }

    byte[] picture(String id) {
        return pictures.get(id);
    }

    /** The account's default avatar: a square in a colour of its own (PNG). */
    byte[] avatar(Account account, int size) throws IOException {
        byte[] png = avatars.get(account.id * 10000 + size);
        if (png == null) {
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor((account.id * 0.618034f) % 1f, 0.5f, 0.85f));
            g.fillRect(0, 0, size, size);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
            avatars.put(account.id * 10000 + size, png);
        }
        return png;
    }

    /** A page of list: items from (page - 1) * count on, count of them. */
    static <T> List<T> page(List<T> list, int page, int count) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * count);
        if (from >= list.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + count)));
    }
}
