/*
 * A comment with its author and raw created_at text. getText renders it with emoticons and colored
 * @-mentions, and getTime turns the timestamp into display text.
 */
package com.obvezo.core.bean;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.obvezo.core.MDroidCore;
import com.obvezo.core.util.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.regex.Matcher;

import so.contacts.hub.R;
import so.contacts.hub.helper.EmotionManager;

public class SnsComment {
    public String created_at;
    public String storetime;
    public String idstr;
    public String source;
    public String text;
    public SnsUser user;

    /**
     * Unlike CatmeMessage.doHightLight, there is no empty-text or sns_id check here, and mentions
     * are found with Status.AT_PATTERN instead.
     */
    public CharSequence getText(Context context) {
        SpannableString ss = EmotionManager.getInstance().parseEmotions(
                context, text);
        Matcher matcher = Status.AT_PATTERN.matcher(text);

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
     * Parses created_at with the shared MDroidCore format and formats the resulting epoch millis.
     * If parsing fails, the fixed fallback string set above is returned.
     */
    public CharSequence getTime() {
        CharSequence date = "\u672a\u77e5";
        DateFormat format = MDroidCore.getDateFormat();
        try {
            date = DateUtils.formatTime(format.parse(created_at).getTime());

        } catch (ParseException e) {
        }
        return date;
    }
}
