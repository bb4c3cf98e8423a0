/*
 * A serializable message record that holds sender, content and time fields. It can render text
 * with emoticons and colored @-mentions, and two records count as equal by idstr and sns_id.
 */
package com.obvezo.core.bean;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import so.contacts.hub.R;
import so.contacts.hub.helper.EmotionManager;

public class CatmeMessage implements Serializable {

    public static final Pattern AT_PATTERN = Pattern
            .compile("(@[-_a-zA-Z0-9\u4e00-\u9fa5]+)");
    public String content;
    public String relativeContent;
    public String profile_image_url;
    public String avatarUrl;
    public String snsName;
    public String s_id;
    public Long messageTime;
    public String idstr;
    public int sns_id;
    public int messageType;
    public int catmeTime;
    public Status status;

    /**
     * Empty text, or any record whose sns_id is 3, gets the text back unchanged. Otherwise
     * emoticons are parsed first, and each AT_PATTERN match is then colored with link_font.
     */
    public CharSequence doHightLight(Context context, String itemStr) {

        if (sns_id == 3) {
            return itemStr;
        }
        if (TextUtils.isEmpty(itemStr))
            return itemStr;
        SpannableString ss = EmotionManager.getInstance().parseEmotions(
                context, itemStr);
        // Offsets come from itemStr but are applied to ss, so this relies on ss holding the same
        // characters as itemStr.
        Matcher matcher = AT_PATTERN.matcher(itemStr);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ss.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(
                            R.color.link_font)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Needs a matching non-empty idstr and a matching nonzero sns_id, so two records that both
     * have sns_id 0 are never equal.
     */
    @Override
    public boolean equals(Object object) {
        boolean v = false;
        if (object instanceof CatmeMessage) {
            CatmeMessage giser = (CatmeMessage) object;
            if (TextUtils.isEmpty(idstr) || !idstr.equals(giser.idstr))
                return v;
            if (sns_id == 0 || sns_id != giser.sns_id) {
                return v;
            }
            v = true;
        }
        return v;
    }

}
