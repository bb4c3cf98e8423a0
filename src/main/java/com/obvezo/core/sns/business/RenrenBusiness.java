/*
 * Adapts the Renren api client to what the screens ask for. Feed type numbers choose which api
 * call serves a detail, comment or comment list. One shared instance exists per access token, and
 * it is replaced when getInstance gets a different non-null token. Comment-list calls share a
 * single page counter: each call fetches the next page, whatever the kind of comment, until
 * resetPage sets it back to the first. Results reach callers as return values, while errors go
 * into the ErrorMsgHolder passed along.
 */
package com.obvezo.core.sns.business;

import com.obvezo.core.ResponseCallback;
import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.bean.Status;
import com.obvezo.core.sns.datamodel.RenrenBlogComment;
import com.obvezo.core.sns.datamodel.RenrenComment;
import com.obvezo.core.sns.datamodel.RenrenShareComments;
import com.obvezo.core.sns.datamodel.RenrenUser;
import com.obvezo.core.sns.datamodel.RenrenUserInfo;
import com.obvezo.core.sns.renren.Renren;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.businessbean.SnsShareBean;

/**
 * What the screens ask of Renren, by feed type, on top of the Renren api client. One instance per
 * access token; comment lists are read page by page until resetPage().
 */
public class RenrenBusiness {

    private static final int COMMENT_PAGE_SIZE = 20;

    private static RenrenBusiness instance;

    private final String token;
    private final Renren renren;
    /**
     * Shared by all four comment-list methods, so reading status comments then photo comments
     * without resetPage starts the photos at page 2.
     */
    private int commentPage = 1;

    private RenrenBusiness(String token) {
        this.token = token;
        this.renren = new Renren(token);
    }

    public static synchronized RenrenBusiness getInstance(String token) {
        // A null token keeps the current instance. When no instance exists yet, a null token still
        // creates one with a null token. A new token builds a fresh client, and its page counter
        // starts at 1.
        if (instance == null || (token != null && !token.equals(instance.token))) {
            instance = new RenrenBusiness(token);
        }
        return instance;
    }

    /** The next comment list starts again at the first page. */
    public synchronized void resetPage() {
        commentPage = 1;
    }

    private synchronized String nextPage() {
        // Post-increment: the first call returns "1" and leaves the counter at 2, the next returns
        // "2", and so on.
        return String.valueOf(commentPage++);
    }

    public void addFriend(String userId, String reason, ErrorMsgHolder holder) {
        renren.addFriend(userId, reason, holder);
    }

    public void addStatus(String text, ResponseCallback callback) {
        renren.addStatus(text, callback);
    }

    public void uploadPic(byte[] imageBytes, String text, ResponseCallback callback) throws IOException {
        renren.uploadPic(imageBytes, text, callback);
    }

    /** The newest feed of a user, or null when there is none. */
    public Status getLastFeedByUId(String userId, ErrorMsgHolder holder) {
        List<Status> feeds = renren.getFeed(userId, "1", "1", holder);
        if (feeds == null || feeds.isEmpty()) {
            return null;
        }
        // Only the first entry of the returned list is used. A null or empty list gives null, not
        // an error.
        return feeds.get(0);
    }

    public RenrenUserInfo getUserInfo(String uid, ErrorMsgHolder holder) {
        return renren.getUserInfo(uid, holder);
    }

    /**
     * The content of a feed: a RenrenStatus for a status (10), a RenrenBlog for a blog or a
     * shared blog (20, 21), the list of RenrenPhoto for a photo (30, 32), null otherwise.
     */
    public Object getDetail(int feedType, String id, String ownerId, ErrorMsgHolder holder) {
        switch (feedType) {
            case 10:
                return renren.getStatus(id, ownerId, holder);
            case 20:
            case 21:
                return renren.getBlog(id, ownerId, holder);
            case 30:
            case 32:
                // Photo details are always the first page of up to 20 photos.
                return renren.getPhotos(id, ownerId, null, "1", String.valueOf(COMMENT_PAGE_SIZE), holder);
            default:
                return null;
        }
    }

    /** One page of the photos of an album (pids null) or the photos named by pids. */
    public Object getAlum(String pids, String userId, String aid, String page, String count, ErrorMsgHolder holder) {
        return renren.getPhotos(pids, userId, aid, page, count, holder);
    }

    /** Comments on a whole album when pid is empty, else on the photo pid of album aid. */
    public boolean commentsAblum(String aid, String uid, String content, String pid, String replyId,
            ErrorMsgHolder holder) {
        return renren.addPhotoComment(aid, pid, uid, content, replyId, holder);
    }

    /**
     * Comments on a feed's content by its type: status (10), blog (20), photo (30), and shares
     * (21, 32, 50, 51) for the rest. replyId answers a comment, toUserId names the user answered.
     */
    public boolean commentsAll(int feedType, String id, String ownerId, String content, String replyId,
            String toUserId, ErrorMsgHolder holder) {
        switch (feedType) {
            case 10:
                return renren.addStatusComment(id, ownerId, content, replyId, holder);
            case 20:
                return renren.addBlogComment(id, ownerId, content, replyId, holder);
            case 30:
                // A null album id is passed for a photo, so the photo is named by id alone.
                return renren.addPhotoComment(null, id, ownerId, content, replyId, holder);
            default:
                return renren.addShareComment(id, ownerId, content, toUserId, holder);
        }
    }

    public boolean statusFrward(String text, String forwardId, String userId, ErrorMsgHolder holder) {
        return renren.statusFrward(text, forwardId, userId, holder);
    }

    /** Shares a content; true when Renren reported no error. */
    public boolean shareAll(String type, String ugcId, String userId, String url, String comment,
            ErrorMsgHolder holder) {
        renren.addShare(type, ugcId, userId, url, comment, holder);
        // The result comes only from the holder. A holder that already carries an error from an
        // earlier call makes this return false even when the share worked.
        return holder.eMsg == null;
    }

    public List<RenrenComment> getStatusComments(String statusId, String ownerId, ErrorMsgHolder holder) {
        return renren.getStatusComments(statusId, ownerId, nextPage(), String.valueOf(COMMENT_PAGE_SIZE), holder);
    }

    public List<RenrenComment> getPhotoComments(String pid, String ownerId, ErrorMsgHolder holder) {
        return renren.getPhotoComments(null, pid, ownerId, nextPage(), String.valueOf(COMMENT_PAGE_SIZE), holder);
    }

    public List<RenrenComment> getBlogComment(String blogId, String ownerId, ErrorMsgHolder holder) {
        return toComments(renren.getBlogComments(blogId, ownerId, nextPage(), String.valueOf(COMMENT_PAGE_SIZE),
                holder));
    }

    public List<RenrenComment> getShareComments(String shareId, String ownerId, ErrorMsgHolder holder) {
        RenrenShareComments shareComments = renren.getShareComments(shareId, ownerId, nextPage(),
                String.valueOf(COMMENT_PAGE_SIZE), holder);
        // A null answer gives an empty list rather than null, through toComments.
        return toComments(shareComments == null ? null : shareComments.getComments());
    }

    /**
     * Copies uid, name, headurl and time, and turns content into text. A null input gives an empty
     * list, never null.
     */
    private static List<RenrenComment> toComments(List<RenrenBlogComment> blogComments) {
        List<RenrenComment> comments = new ArrayList<RenrenComment>();
        if (blogComments == null) {
            return comments;
        }
        for (RenrenBlogComment blogComment : blogComments) {
            RenrenComment comment = new RenrenComment();
            comment.setUid(blogComment.getUid());
            comment.setName(blogComment.getName());
            comment.setHeadurl(blogComment.getHeadurl());
            comment.setTime(blogComment.getTime());
            comment.setText(blogComment.getContent());
            comments.add(comment);
        }
        return comments;
    }

    /** Up to count friends, as the accounts shown for sharing to Renren. */
    public List<SnsShareBean> getCatmeMsg(int count) {
        List<SnsShareBean> beans = new ArrayList<SnsShareBean>();
        // The error goes into a holder that is not read afterwards. A failure that returns null
        // friends shows up only as an empty list.
        List<RenrenUser> friends = renren.getFriends(new ErrorMsgHolder());
        if (friends == null) {
            return beans;
        }
        for (RenrenUser friend : friends) {
            // Stops after count beans. A count of zero or less gives an empty list.
            if (beans.size() >= count) {
                break;
            }
            SnsShareBean bean = new SnsShareBean();
            bean.avatar = friend.getTinyurl();
            bean.snsName = friend.getName();
            bean.snsId = String.valueOf(friend.getId());
            beans.add(bean);
        }
        return beans;
    }

    public List<SnsUser> searchUser(String name, int page, int pageSize, ErrorMsgHolder holder) {
        return toSnsUsers(renren.searchFriends(name, page, pageSize, holder));
    }

    public List<SnsUser> loadRenrenFreinds(ErrorMsgHolder holder) {
        return toSnsUsers(renren.getFriends(holder));
    }

    private static List<SnsUser> toSnsUsers(List<RenrenUser> renrenUsers) {
        List<SnsUser> users = new ArrayList<SnsUser>();
        if (renrenUsers == null) {
            return users;
        }
        for (RenrenUser renrenUser : renrenUsers) {
            SnsUser user = new SnsUser();
            // Every user built here gets sns_id 3. s_id and idstr both hold the Renren id as text.
            user.sns_id = 3;
            user.s_id = String.valueOf(renrenUser.getId());
            user.idstr = user.s_id;
            user.setName(renrenUser.getName());
            user.profile_image_url = renrenUser.getTinyurl();
            // Renren's tiny avatar URL fills both the small and the large image, since no larger
            // one is read.
            user.avatar_large = renrenUser.getTinyurl();
            users.add(user);
        }
        return users;
    }
}
