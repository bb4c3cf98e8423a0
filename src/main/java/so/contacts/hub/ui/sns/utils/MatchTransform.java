package so.contacts.hub.ui.sns.utils;

import java.util.regex.Matcher;

/**
 * Linkifier then prefixes the result with its scheme unless the result already starts with that
 * scheme.
 */
public interface MatchTransform {
    /**
     * Examines the matched text and either passes it through or uses the match groups to
     * create a string that encodes the information as a valid URL string.
     * 
     * @param match The positional string match
     * @param url The raw string matched by the pattern
     * @return A valid URL string.
     */
    public String transform(Matcher match, String url);
}
