/*
 * Reduces the matched text to its digits and plus signs, using Android's Patterns helper.
 */
package so.contacts.hub.ui.sns.utils;

import android.util.Patterns;

import java.util.regex.Matcher;

class PhoneNumberTransform implements MatchTransform {
    @Override
    public final String transform(Matcher match, String url) {
        return Patterns.digitsAndPlusOnly(match);
    }
}
