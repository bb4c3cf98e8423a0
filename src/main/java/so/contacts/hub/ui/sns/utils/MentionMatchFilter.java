/*
 * Rejects a match that directly follows an '@' and accepts any match that starts the text.
 */
package so.contacts.hub.ui.sns.utils;

class MentionMatchFilter implements MatchFilter {
    @Override
    public final boolean isAllowed(CharSequence s, int start, int end) {
        if (start == 0) {
            return true;
        } else {
            char previousChar = s.charAt(start - 1);
            return previousChar != '@';
        }
    }
}
