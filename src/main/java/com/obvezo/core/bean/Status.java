/*
 * Holds one timeline post from any of the three networks and turns its raw fields into what a list
 * row shows: the id to comment on, a sortable time and a readable time, a plain client name, and
 * text with coloured mentions. Each network fills a different time field, so every time method
 * goes through getCreatedDate. The repost accessors call the nested status's own getAuthorPrefix,
 * so the reposted author leads the coloured text.
 */
package com.obvezo.core.bean;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.obvezo.core.MDroidCore;
import com.obvezo.core.sns.datamodel.RenrenFeedAttachment;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One post of a timeline: Sina Weibo (sns_id 1) and Tencent Weibo (2) fill it from their JSON,
 * Renren (3) builds it from a feed. A repost carries the original in retweeted_status.
 */
public class Status implements Serializable {

    private static final long serialVersionUID = 1L;

    /** "@name" mentions, ended by a space, a colon or punctuation. */
    public static final Pattern AT_PATTERN = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\-]+");

    /** Inline images of Renren html; group 1 is the address followed by its closing quote. */
    public static final Pattern URL_PATTERN = Pattern.compile("<img[^>]*?src=\"([^\"]*\")");

    /**
     * Case-insensitive, so upper-case IMG tags are dropped too; the whole tag goes, attributes
     * included.
     */
    private static final Pattern IMG_TAG = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Matches any tag; getSource uses it to cut a link-form source down to its visible text.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<[^>]+>");

    public long id;
    public String idstr;
    public String created_at;
    public String timestamp;
    public String text;
    public String source;
    public String title;
    public String href;
    public String media_type;
    public int sns_id;
    public int feed_type;
    public long source_id;
    public int reposts_count;
    public int comments_count;
    public String thumbnail_pic;
    public String bmiddle_pic;
    public String original_pic;
    /**
     * Multi-image posts; hasImage counts a non-empty list as an image even when both
     * single-picture fields are empty.
     */
    public List<PicURL> pic_urls;
    public List<RenrenFeedAttachment> attachment;
    public User user;
    /**
     * A nested status of the same shape, null when the post is not a repost; every retweet
     * accessor checks that first.
     */
    public Status retweeted_status;

    public static class User implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public String name;
        public String profile_image_url;
        public String avatar_large;
        public String gender;
        public String location;
        public boolean verified;
        public String verified_reason;
        public int statuses_count;
        public int friends_count;
        public int followers_count;
    }

    /**
     * Non-static, so each instance holds a reference to its enclosing Status, and serializing it
     * also serializes that Status.
     */
    public class PicURL implements Serializable {
        private static final long serialVersionUID = 1L;

        public String thumbnail_pic;
    }

    /**
     * Id of the commented content: Renren comments go to the feed's source, except on a photo
     * feed (30), whose id is the photo's; the weibos comment on the status itself.
     */
    public String getContentId() {
        // For example, a Renren feed of any type other than 30 with source_id 42 gives "42"; a
        // Renren photo feed falls through to the status ids below.
        if (sns_id == 3 && feed_type != 30) {
            return String.valueOf(source_id);
        }
        // The string id is preferred; when it is empty the numeric id is printed, so id 123 gives
        // "123".
        return TextUtils.isEmpty(idstr) ? String.valueOf(id) : idstr;
    }

    public String getOwnerId() {
        // Null when no user is attached.
        return user == null ? null : user.id;
    }

    /** Creation time as the number yyyyMMddHHmmss, 0 when it cannot be read. */
    public long getLongTime() {
        Date date = getCreatedDate();
        if (date == null) {
            return 0;
        }
        // The pattern puts the year first, so a larger number is always a later time; the date is
        // formatted in the device's default time zone.
        return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date));
    }

    /** Creation time as shown to the user, relative when recent. */
    public String getTime() {
        Date date = getCreatedDate();
        // An empty string when neither time field can be read.
        return date == null ? "" : getTime(date.getTime());
    }

    /**
     * "刚刚" within a minute, minutes or hours ago within the day, "昨天 HH:mm" for yesterday, a
     * date without the year within this year and a full date before.
     */
    public static String getTime(long time) {
        // A negative diff, meaning a time in the future, skips the minute and hour forms and is
        // shown as a date.
        long diff = System.currentTimeMillis() - time;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            // Whole minutes, rounded down: 150 seconds gives 2.
            return (diff / (60 * 1000L)) + "分钟前";
        }
        boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
        // This counts calendar days, not 24-hour spans. A post from 22:00 yesterday, seen at
        // 01:00, is 3 hours old but has dayGap 1, so it shows as yesterday 22:00. Across New Year
        // sameYear is false, so the full date with the year is shown.
        int dayGap = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (sameYear && dayGap == 0 && diff >= 0) {
            // Whole hours, rounded down; the value is at least 1 here, because diff is at least an
            // hour by this point.
            return (diff / (60 * 60 * 1000L)) + "小时前";
        }
        if (sameYear && dayGap == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.US).format(new Date(time));
        }
        if (sameYear) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new Date(time));
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }

    /**
     * Tencent gives seconds in timestamp; Sina gives created_at as "EEE MMM dd HH:mm:ss zzz yyyy",
     * Renren as "yyyy-MM-dd HH:mm:ss".
     */
    private Date getCreatedDate() {
        // isDigitsOnly keeps a non-numeric timestamp away from parseLong; the seconds are turned
        // into milliseconds.
        if (!TextUtils.isEmpty(timestamp) && TextUtils.isDigitsOnly(timestamp)) {
            return new Date(Long.parseLong(timestamp) * 1000L);
        }
        if (TextUtils.isEmpty(created_at)) {
            return null;
        }
        try {
            // The shared weibo format from MDroidCore is tried first; if it fails, the Renren form
            // is tried next.
            return MDroidCore.getDateFormat().parse(created_at);
        } catch (ParseException e) {
            // not the weibo form
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(created_at);
        } catch (ParseException e) {
            // Null when neither format fits.
            return null;
        }
    }

    /** The client name; weibos give it as a link, whose text is kept. */
    public String getSource() {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        // An anchor tag around a client name becomes just that name; plain text passes through
        // unchanged apart from trimming.
        return HTML_TAG.matcher(source).replaceAll("").trim();
    }

    public boolean hasImage() {
        return !TextUtils.isEmpty(thumbnail_pic) || !TextUtils.isEmpty(bmiddle_pic)
                || (pic_urls != null && !pic_urls.isEmpty());
    }

    /** The text with its "@name" mentions coloured. */
    public CharSequence getContent(Context context) {
        return highlightMentions(context, text == null ? "" : text);
    }

    /** The reposted status as "@author:text", mentions coloured; empty without a repost. */
    public CharSequence getRetweetedContent(Context context) {
        if (retweeted_status == null) {
            return "";
        }
        // The prefix comes from the reposted status's user, so the reposted author is named; it is
        // empty when that user or name is missing.
        return highlightMentions(context, retweeted_status.getAuthorPrefix()
                + (retweeted_status.text == null ? "" : retweeted_status.text));
    }

    /** Renren text is html. */
    public CharSequence getRenrenContent() {
        return Html.fromHtml(text == null ? "" : text);
    }

    /** Renren html without its inline images, which are shown apart. */
    public CharSequence getRenrenContentWithoutImage() {
        // The tags are removed before Html.fromHtml, so no image placeholder appears in the text.
        return Html.fromHtml(text == null ? "" : IMG_TAG.matcher(text).replaceAll(""));
    }

    /**
     * Renren repost: the reposted html without its inline images, rendered to text, then prefixed
     * and mention-coloured. Joining the Spanned result to a String calls toString, which drops the
     * html styling, so only the mention colour is left.
     */
    public CharSequence getRetweetedRenrenContent(Context context) {
        if (retweeted_status == null) {
            return "";
        }
        String body = retweeted_status.text == null ? ""
                : IMG_TAG.matcher(retweeted_status.text).replaceAll("");
        return highlightMentions(context, retweeted_status.getAuthorPrefix() + Html.fromHtml(body));
    }

    private String getAuthorPrefix() {
        if (user == null || TextUtils.isEmpty(user.name)) {
            return "";
        }
        return "@" + user.name + ":";
    }

    /**
     * Each match gets its own span object, because setting one span instance again moves it rather
     * than adding a second range.
     */
    private static CharSequence highlightMentions(Context context, String content) {
        SpannableString styled = new SpannableString(content);
        int color = context.getResources().getColor(android.R.color.holo_blue_dark);
        Matcher matcher = AT_PATTERN.matcher(content);
        while (matcher.find()) {
            styled.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styled;
    }
}
