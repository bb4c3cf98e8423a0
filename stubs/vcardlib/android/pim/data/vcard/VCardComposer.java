package vcardlib.android.pim.data.vcard;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

/**
 * Replacement for vcardlib's vCard composer: writes a VCardContact as the text of one vCard, in
 * version 2.1 (version code 1) or 3.0 (version code 2), lines ended by CRLF. The card holds N and
 * FN from the name, a TEL per phone, and an EMAIL or ADR per contact method, their types as TYPE
 * parameters (PREF for the primary one, X-name for a custom type). In 3.0 text is UTF-8 with
 * backslash escapes; in 2.1 a value that isn't plain ASCII on one line is written as UTF-8
 * quoted-printable.
 */
public class VCardComposer {

    static final int VERSION_21 = 1;
    static final int VERSION_30 = 2;

    private static final String CRLF = "\r\n";

    public String createVCard(VCardContact contact, int version) {
        if (version != VERSION_21 && version != VERSION_30) {
            throw new IllegalArgumentException("unknown vCard version code " + version);
        }
        boolean v21 = version == VERSION_21;
        StringBuilder card = new StringBuilder();
        card.append("BEGIN:VCARD").append(CRLF);
        card.append("VERSION:").append(v21 ? "2.1" : "3.0").append(CRLF);

        String name = contact.name == null ? "" : contact.name;
        // The display name can't be told apart into family and given names: it goes whole into
        // N's family part.
        appendProperty(card, "N", new ArrayList<String>(), escape(name, v21) + ";;;;", v21);
        appendProperty(card, "FN", new ArrayList<String>(), escape(name, v21), v21);

        if (contact.phoneList != null) {
            for (PhoneEntry phone : contact.phoneList) {
                List<String> types = phoneTypes(phone.type, phone.label);
                if (phone.isPrimary) {
                    types.add("PREF");
                }
                appendProperty(card, "TEL", types, phone.number == null ? "" : phone.number, v21);
            }
        }
        if (contact.contactMethodList != null) {
            for (ContactMethodEntry method : contact.contactMethodList) {
                String data = method.data == null ? "" : method.data;
                if (method.kind == ContactMethodEntry.KIND_EMAIL) {
                    List<String> types = emailTypes(method.type, method.label);
                    if (method.isPrimary) {
                        types.add("PREF");
                    }
                    appendProperty(card, "EMAIL", types, escape(data, v21), v21);
                } else if (method.kind == ContactMethodEntry.KIND_POSTAL) {
                    List<String> types = postalTypes(method.type, method.label);
                    if (method.isPrimary) {
                        types.add("PREF");
                    }
                    // The address is one text: it goes into the street part.
                    appendProperty(card, "ADR", types, ";;" + escape(data, v21) + ";;;;", v21);
                }
            }
        }
        card.append("END:VCARD").append(CRLF);
        return card.toString();
    }

    private static List<String> phoneTypes(int type, String label) {
        List<String> types = new ArrayList<String>();
        switch (type) {
        case Phone.TYPE_HOME:
            types.add("HOME");
            break;
        case Phone.TYPE_MOBILE:
            types.add("CELL");
            break;
        case Phone.TYPE_WORK:
            types.add("WORK");
            break;
        case Phone.TYPE_FAX_WORK:
            types.add("WORK");
            types.add("FAX");
            break;
        case Phone.TYPE_FAX_HOME:
            types.add("HOME");
            types.add("FAX");
            break;
        case Phone.TYPE_PAGER:
            types.add("PAGER");
            break;
        case Phone.TYPE_OTHER:
            types.add("VOICE");
            break;
        case Phone.TYPE_OTHER_FAX:
            types.add("FAX");
            break;
        default:
            addCustom(types, label);
            break;
        }
        return types;
    }

    private static List<String> emailTypes(int type, String label) {
        List<String> types = new ArrayList<String>();
        types.add("INTERNET");
        switch (type) {
        case Email.TYPE_HOME:
            types.add("HOME");
            break;
        case Email.TYPE_WORK:
            types.add("WORK");
            break;
        case Email.TYPE_MOBILE:
            types.add("CELL");
            break;
        case Email.TYPE_OTHER:
            break;
        default:
            addCustom(types, label);
            break;
        }
        return types;
    }

    private static List<String> postalTypes(int type, String label) {
        List<String> types = new ArrayList<String>();
        switch (type) {
        case StructuredPostal.TYPE_HOME:
            types.add("HOME");
            break;
        case StructuredPostal.TYPE_WORK:
            types.add("WORK");
            break;
        case StructuredPostal.TYPE_OTHER:
            break;
        default:
            addCustom(types, label);
            break;
        }
        return types;
    }

    /** A custom type is written as X- and its name, letters, digits and '-' only. */
    private static void addCustom(List<String> types, String label) {
        if (label != null) {
            String clean = label.replaceAll("[^A-Za-z0-9-]", "");
            if (clean.length() > 0) {
                types.add("X-" + clean);
            }
        }
    }

    /** Escapes a text value: ';' in 2.1; '\', ';', ',' and line breaks in 3.0. */
    private static String escape(String text, boolean v21) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ';') {
                out.append("\\;");
            } else if (v21) {
                out.append(c);
            } else if (c == '\\' || c == ',') {
                out.append('\\').append(c);
            } else if (c == '\n') {
                out.append("\\n");
            } else if (c != '\r') {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static void appendProperty(StringBuilder card, String name, List<String> types,
            String value, boolean v21) {
        card.append(name);
        if (v21) {
            for (String type : types) {
                card.append(';').append(type);
            }
        } else if (!types.isEmpty()) {
            card.append(";TYPE=");
            for (int i = 0; i < types.size(); i++) {
                card.append(i > 0 ? "," : "").append(types.get(i));
            }
        }
        if (v21 && needsQuotedPrintable(value)) {
            card.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:").append(quotedPrintable(value));
        } else {
            card.append(':').append(value);
        }
        card.append(CRLF);
    }

    private static boolean needsQuotedPrintable(String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c > 0x7E || c == '\r' || c == '\n') {
                return true;
            }
        }
        return false;
    }

    /** UTF-8 quoted-printable, without soft line breaks; line breaks are written as =0D=0A. */
    private static String quotedPrintable(String value) {
        byte[] bytes;
        try {
            bytes = value.replace("\r\n", "\n").replace("\n", "\r\n").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            int c = b & 0xFF;
            if (c >= 0x20 && c <= 0x7E && c != '=') {
                out.append((char) c);
            } else {
                out.append('=').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xF, 16)));
            }
        }
        return out.toString();
    }
}
