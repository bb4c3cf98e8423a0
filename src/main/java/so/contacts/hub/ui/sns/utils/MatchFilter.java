package so.contacts.hub.ui.sns.utils;

/**
 * Linkifier calls this once per pattern match; returning false leaves that range as plain text
 * while matching continues.
 */
public interface MatchFilter {
    /**
     * Examines the character span matched by the pattern and determines if the
     * match should be turned into an actionable link.
     * 
     * @param s
     *            The body of text against which the pattern was matched
     * @param start
     *            The index of the first character in s that was matched by the
     *            pattern - inclusive
     * @param end
     *            The index of the last character in s that was matched - exclusive
     * @return Whether this match should be turned into a link
     */
    public boolean isAllowed(CharSequence s, int start, int end);
}
