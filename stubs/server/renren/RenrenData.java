/*
 * State of the Renren API replacement (see RenrenServer): accounts and their friends, and what
 * they post, upload, share and comment, kept in memory. Callers hold the lock of this object.
 */
package server.renren;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class RenrenData {

    static class Account {
        int id;
        String name;
        final Set<Integer> friends = new LinkedHashSet<Integer>();
        /** The album that uploads go to, made by the first upload. */
        Album album;
    }

    static class Comment {
        long id;
        int uid;
        String text;
        String time;
    }

    static class Status {
        long id;
        int owner;
        String text;
        String time;
        /** The status this one forwards, or null. */
        Status forwarded;
        final List<Comment> comments = new ArrayList<Comment>();
    }

    static class Album {
        long aid;
        int owner;
        String name;
        final List<Photo> photos = new ArrayList<Photo>();
        final List<Comment> comments = new ArrayList<Comment>();
    }

    static class Photo {
        long pid;
        Album album;
        String caption;
        String time;
        byte[] bytes;
        final List<Comment> comments = new ArrayList<Comment>();
    }

    /** A share: of a photo (type 2), of another share (20) or of a link (6). */
    static class Share {
        long id;
        int owner;
        String comment;
        String time;
        /** What is shared: a photo, or for a link the address with its title. */
        Photo photo;
        String url;
        String title;
        String description;
        /** The feed type it shows with: 32 for a photo, 51 for a link. */
        int feedType;
        final List<Comment> comments = new ArrayList<Comment>();
    }

    /** One entry of the feeds: who did it, when, and the status, photo or share. */
    static class Feed {
        long postId;
        int type;
        int actor;
        String time;
        Object item;
    }

    private long nextId = 10000;
    private int nextUid = 200001;
    final Map<Integer, Account> accounts = new HashMap<Integer, Account>();
    final Map<String, Account> byToken = new HashMap<String, Account>();
    final Map<String, String> tokenOfCode = new HashMap<String, String>();
    final Map<Long, Status> statuses = new HashMap<Long, Status>();
    final Map<Long, Photo> photos = new HashMap<Long, Photo>();
    final Map<Long, Album> albums = new HashMap<Long, Album>();
    final Map<Long, Share> shares = new HashMap<Long, Share>();
    /** Newest last. */
    final List<Feed> feeds = new ArrayList<Feed>();
    private final Map<Integer, byte[]> heads = new HashMap<Integer, byte[]>();

    long newId() {
        return nextId++;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A new account for a new sign-in, named by its number so that users tell them apart. */
    Account newAccount(String token) {
        Account account = new Account();
        account.id = nextUid++;
        account.name = "RenrenUser" + (account.id - 200000);
        accounts.put(account.id, account);
        byToken.put(token, account);
        return account;
    }

    Feed addFeed(int type, int actor, String time, Object item) {
        Feed feed = new Feed();
        feed.postId = newId();
        feed.type = type;
        feed.actor = actor;
        feed.time = time;
        feed.item = item;
        feeds.add(feed);
        return feed;
    }

    Comment addComment(List<Comment> to, int uid, String text) {
        Comment comment = new Comment();
        comment.id = newId();
        comment.uid = uid;
        comment.text = text;
        comment.time = now();
        to.add(comment);
        return comment;
    }

    synchronized byte[] pictureBytes(String pid) {
        try {
            Photo photo = photos.get(Long.parseLong(pid));
            return photo == null ? null : photo.bytes;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The avatar of an account: a square in a colour of its own. */
    synchronized byte[] headPicture(String name) {
        int uid;
        try {
            uid = Integer.parseInt(name.replace(".png", ""));
        } catch (NumberFormatException e) {
            return null;
        }
        if (!accounts.containsKey(uid)) {
            return null;
        }
        byte[] head = heads.get(uid);
        if (head == null) {
            BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((uid * 0.17f) % 1f, 0.5f, 0.9f);
            for (int x = 0; x < 50; x++) {
                for (int y = 0; y < 50; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                return null;
            }
            head = out.toByteArray();
            heads.put(uid, head);
        }
        return head;
    }

    /** Bytes kept byte for byte in an ISO-8859-1 string (a multipart file part). */
    static byte[] bytesOf(String latin1) {
        return latin1.getBytes(StandardCharsets.ISO_8859_1);
    }
}
