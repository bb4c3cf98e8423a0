/*
 * Accepts a matched span only if it holds at least five digit characters between start and end.
 */
package so.contacts.hub.ui.sns.utils;

class DigitCountMatchFilter implements MatchFilter {
    @Override
    public final boolean isAllowed(CharSequence s, int start, int end) {
        int digitCount = 0;
        for (int i = start; i < end; i++) {
            if (Character.isDigit(s.charAt(i))) {
                digitCount += 1;
                // Stops at the fifth digit, so "12-345" passes and "1234" fails.
                if (digitCount >= 5) {
                    return true;
                }
            }
        }
        return false;
    }
}
