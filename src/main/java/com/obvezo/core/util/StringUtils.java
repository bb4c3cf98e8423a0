/*
 * Validates user input with precompiled patterns: an email of the form name@domain with at least
 * one dotted part, and a display name. Both trim surrounding spaces before matching.
 */
package com.obvezo.core.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types.
 */
public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** Letters (Chinese or Latin), digits, spaces, dots, dashes and underscores. */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5\\w .\\-·]+$");

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text.trim()).matches();
    }

    /** A non-blank name of at most 20 characters made of the characters names have. */
    public static boolean isName(String text) {
        // The length limit applies to the trimmed text, so "  Li  " counts as 2 characters.
        if (text == null || text.trim().length() == 0 || text.trim().length() > 20) {
            return false;
        }
        return NAME.matcher(text.trim()).matches();
    }
}
