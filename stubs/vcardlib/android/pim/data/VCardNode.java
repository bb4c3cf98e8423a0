package vcardlib.android.pim.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for vcardlib's parsed vCard node: one BEGIN:name ... END:name block of vCard text
 * (normally a VCARD) with its properties in the order they came. Made by VCardParser through
 * VCardDataBuilder; VCardContact.fromNode reads it.
 */
public class VCardNode {

    /** One property line, NAME;PARAM=VALUE:value. */
    public static class Property {

        /** The property name in upper case, without its group prefix ("item1.TEL" is TEL). */
        public final String name;
        /**
         * Parameters by upper-case name, each with its values as written. vCard 2.1's bare
         * parameters are filed under TYPE ("TEL;CELL") or ENCODING ("QUOTED-PRINTABLE").
         */
        public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        /**
         * The value, with line folding and quoted-printable already undone; backslash escapes
         * and ';' separators of structured values are kept as written.
         */
        public String value;

        public Property(String name) {
            this.name = name;
        }

        /** Adds a value to a parameter. */
        public void addParam(String paramName, String paramValue) {
            List<String> values = params.get(paramName);
            if (values == null) {
                values = new ArrayList<String>();
                params.put(paramName, values);
            }
            values.add(paramValue);
        }

        /** The first value of the parameter, or null when the property doesn't have it. */
        public String param(String paramName) {
            List<String> values = params.get(paramName);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** Whether one of the property's TYPE values is the given one (in any case). */
        public boolean hasType(String type) {
            List<String> types = params.get("TYPE");
            if (types != null) {
                for (String t : types) {
                    if (t.equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /** The text after "X-" of the first TYPE value that starts so (a custom label), or null. */
        public String customType() {
            List<String> types = params.get("TYPE");
            if (types != null) {
                for (String t : types) {
                    if (t.length() > 2 && t.regionMatches(true, 0, "X-", 0, 2)) {
                        return t.substring(2);
                    }
                }
            }
            return null;
        }
    }

    /** The block's name in upper case, e.g. VCARD. */
    public final String name;
    public final List<Property> propList = new ArrayList<Property>();

    public VCardNode(String name) {
        this.name = name;
    }
}
