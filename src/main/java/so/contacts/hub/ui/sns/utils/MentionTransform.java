/*
 * Uses the match's first capture group as the URL in place of the whole match.
 */
package so.contacts.hub.ui.sns.utils;

import java.util.regex.Matcher;

class MentionTransform implements MatchTransform {
    @Override
    public final String transform(Matcher match, String url) {
        return match.group(1);
    }
}
