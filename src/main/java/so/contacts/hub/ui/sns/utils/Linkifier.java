/*
 * Turns regex matches in a TextView's text into clickable MyURLSpan links. linkify copies the text
 * into a SpannableString, and applyLinks runs the pattern over it. Each match is checked by an
 * optional MatchFilter, turned into a URL by buildReplacement and covered with a span. The text is
 * written back and a link movement method installed only when at least one span was added. The
 * static filter and transform fields are shared instances for callers.
 */
package so.contacts.hub.ui.sns.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Linkifier {
    public static final MatchFilter mentionFilter = new MentionMatchFilter();
    public static final MatchFilter phoneFilter = new DigitCountMatchFilter();
    public static final MatchTransform phoneTransform = new PhoneNumberTransform();

    /**
     * Starts from the transformed text, or the raw match when there is no transform. A scheme
     * already present in any letter case is rewritten to the scheme's own spelling, so with scheme
     * "tel:" the text "TEL:123" becomes "tel:123". Text with no scheme gets the first scheme
     * prepended, so "123" becomes "tel:123".
     */
    private static final String buildReplacement(String url, String[] schemes, Matcher match, MatchTransform transform) {

        boolean schemePreMatched = false;

        String replacement = transform != null ? transform.transform(match, url) : url;

        for (int schemeIndex = 0; schemeIndex < schemes.length; schemeIndex++) {
            if (replacement.regionMatches(true, 0, schemes[schemeIndex], 0, schemes[schemeIndex].length())) {
                schemePreMatched = true;
                if (!replacement.regionMatches(false, 0, schemes[schemeIndex], 0, schemes[schemeIndex].length())) {
                    replacement = schemes[schemeIndex] + replacement.substring(schemes[schemeIndex].length());
                }
                break;
            }
        }

        if (!schemePreMatched) {
            replacement = schemes[0] + replacement;
        }

        return replacement;
    }

    private static final void enableLinks(TextView textView) {
        MovementMethod movementMethod = textView.getMovementMethod();

        // Spans receive no clicks without LinkMovementMethod, so it is installed unless it is
        // already the movement method or links are not clickable.
        if ((movementMethod == null) || !(movementMethod instanceof LinkMovementMethod)) {
            if (textView.getLinksClickable()) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    public static final void linkify(TextView stretchableTextView, Pattern pattern, String scheme, MatchFilter matchFilter, MatchTransform transformer) {
        SpannableString string = SpannableString.valueOf(stretchableTextView.getText());
        boolean linkifiedString = applyLinks(string, pattern, scheme, matchFilter, transformer);

        if (linkifiedString) {
            stretchableTextView.setText(string);
            enableLinks(stretchableTextView);
        }
    }

    private static final void addLinkSpan(String url, int start, int end, Spannable text) {
        ClickableSpan span = new MyURLSpan(url);
        text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static final boolean applyLinks(Spannable text, Pattern pattern, String scheme, MatchFilter matchFilter, MatchTransform transformer) {
        boolean hasMatches = false;
        // The scheme is lowercased, and a null scheme becomes an empty prefix that matches every
        // string, so the match text is used as is.
        String[] schemes = (scheme == null) ? new String[] { "" } : new String[] { scheme.toLowerCase() };

        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            boolean allowed = true;

            if (matchFilter != null) {
                allowed = matchFilter.isAllowed(text, start, end);
            }
            if (allowed) {
                String url = buildReplacement(matcher.group(0), schemes, matcher, transformer);
                addLinkSpan(url, start, end, text);
                hasMatches = true;
            }

        }
        return hasMatches;
    }
}
