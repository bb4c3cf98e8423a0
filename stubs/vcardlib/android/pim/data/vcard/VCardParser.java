/*
 * Feeds vCard text to a VCardDataBuilder one logical line at a time. unfold first joins folded
 * lines and quoted-printable soft breaks, then parse splits each line at the first unquoted ':'
 * found by nameEnd. readNameAndParams turns the part before that colon into a Property, dropping
 * any group prefix before the last dot. A stack of open BEGIN names pairs each END with its BEGIN,
 * so builder calls come in the order startNode, addProperty for each line, then endNode, with
 * blocks nested inside one another. Quoted-printable values go through decodeQuotedPrintable
 * before they reach the builder.
 */
package vcardlib.android.pim.data.vcard;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import vcardlib.android.pim.data.VCardDataBuilder;
import vcardlib.android.pim.data.VCardNode;

/**
 * Replacement for vcardlib's vCard parser: reads vCard 2.1 and 3.0 text into VCardNodes through a
 * VCardDataBuilder. It undoes line folding (a line starting with a space or tab goes on the line
 * before it) and quoted-printable encoding (soft line breaks included, the bytes read in the
 * property's CHARSET or else the charset given to parse), and files parameters by name, bare 2.1
 * parameters as TYPE or ENCODING. Lines outside any BEGIN/END block are passed over.
 */
public class VCardParser {

    /**
     * Parses the text into the builder. Returns true when the text held at least one block and all
     * of it read well; false when a line of a block has no ':', an END doesn't match its BEGIN, a
     * block isn't ended, quoted-printable is broken or a charset is unknown. On false the builder
     * may hold part of the text.
     */
    public boolean parse(String text, String charset, VCardDataBuilder builder) {
        Charset defaultCharset;
        try {
            defaultCharset = Charset.forName(charset);
        } catch (IllegalArgumentException e) {
            return false;
        }
        LinkedList<String> openBlocks = new LinkedList<String>();
        int blocks = 0;
        for (String line : unfold(text)) {
            if (line.trim().length() == 0) {
                continue;
            }
            int colon = nameEnd(line);
            if (colon < 0) {
                if (openBlocks.isEmpty()) {
                    continue;
                }
                return false;
            }
            String value = line.substring(colon + 1);
            VCardNode.Property property = readNameAndParams(line.substring(0, colon));
            if ("BEGIN".equals(property.name)) {
                String name = value.trim().toUpperCase();
                openBlocks.addFirst(name);
                builder.startNode(name);
                continue;
            }
            if (openBlocks.isEmpty()) {
                continue;
            }
            if ("END".equals(property.name)) {
                if (!openBlocks.getFirst().equalsIgnoreCase(value.trim())) {
                    return false;
                }
                openBlocks.removeFirst();
                builder.endNode();
                blocks++;
                continue;
            }
            String encoding = property.param("ENCODING");
            if (encoding != null && encoding.equalsIgnoreCase("QUOTED-PRINTABLE")) {
                byte[] bytes = decodeQuotedPrintable(value);
                if (bytes == null) {
                    return false;
                }
                Charset valueCharset = defaultCharset;
                String charsetName = property.param("CHARSET");
                if (charsetName != null) {
                    try {
                        valueCharset = Charset.forName(charsetName);
                    } catch (IllegalArgumentException e) {
                        return false;
                    }
                }
                value = new String(bytes, valueCharset);
            } else if (encoding != null
                    && (encoding.equalsIgnoreCase("BASE64") || encoding.equalsIgnoreCase("B"))) {
                // Binary data (e.g. PHOTO) stays as its base64 text, without the folding blanks.
                value = value.replaceAll("\\s", "");
            }
            property.value = value;
            builder.addProperty(property);
        }
        return openBlocks.isEmpty() && blocks > 0;
    }

    /** Splits the text into logical lines: folded lines and quoted-printable soft breaks joined. */
    private static List<String> unfold(String text) {
        List<String> lines = new ArrayList<String>();
        StringBuilder current = null;
        boolean softBreak = false;
        for (String raw : text.split("\r\n|\r|\n", -1)) {
            if (current != null && softBreak) {
                current.setLength(current.length() - 1);
                current.append(raw);
            } else if (current != null && raw.length() > 0
                    && (raw.charAt(0) == ' ' || raw.charAt(0) == '\t')) {
                current.append(raw, 1, raw.length());
            } else {
                if (current != null) {
                    lines.add(current.toString());
                }
                current = new StringBuilder(raw);
            }
            softBreak = current.length() > 0 && current.charAt(current.length() - 1) == '='
                    && isQuotedPrintable(current);
        }
        if (current != null) {
            lines.add(current.toString());
        }
        return lines;
    }

    private static boolean isQuotedPrintable(CharSequence line) {
        int colon = nameEnd(line.toString());
        return colon > 0
                && line.subSequence(0, colon).toString().toUpperCase().contains("QUOTED-PRINTABLE");
    }

    /** The index of the ':' that ends the name and parameters (one inside quotes doesn't), or -1. */
    private static int nameEnd(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ':' && !quoted) {
                return i;
            }
        }
        return -1;
    }

    private static VCardNode.Property readNameAndParams(String nameAndParams) {
        String[] parts = nameAndParams.split(";");
        String name = parts[0].trim().toUpperCase();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            name = name.substring(dot + 1);
        }
        VCardNode.Property property = new VCardNode.Property(name);
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.length() == 0) {
                continue;
            }
            int eq = part.indexOf('=');
            if (eq < 0) {
                String upper = part.toUpperCase();
                if (upper.equals("QUOTED-PRINTABLE") || upper.equals("BASE64")
                        || upper.equals("8BIT") || upper.equals("7BIT")) {
                    property.addParam("ENCODING", part);
                } else {
                    property.addParam("TYPE", part);
                }
                continue;
            }
            String paramName = part.substring(0, eq).trim().toUpperCase();
            for (String v : part.substring(eq + 1).split(",")) {
                v = v.trim();
                if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                if (v.length() > 0) {
                    property.addParam(paramName, v);
                }
            }
        }
        return property;
    }

    /** The bytes of a quoted-printable value, or null when an '=' isn't followed by two hex digits. */
    private static byte[] decodeQuotedPrintable(String value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c != '=') {
                // Plain characters of a quoted-printable value are ASCII.
                out.write((byte) c);
                continue;
            }
            if (i + 2 >= value.length()) {
                return null;
            }
            int high = Character.digit(value.charAt(i + 1), 16);
            int low = Character.digit(value.charAt(i + 2), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            out.write((high << 4) | low);
            i += 2;
        }
        return out.toByteArray();
    }
}
