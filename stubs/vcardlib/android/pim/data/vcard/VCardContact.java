package vcardlib.android.pim.data.vcard;

import java.util.ArrayList;
import java.util.List;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import vcardlib.android.pim.data.VCardNode;

/**
 * Replacement for vcardlib's contact: the part of a vCard the app reads and writes, a display
 * name, phones, and email and postal addresses. VCardComposer writes one as vCard text;
 * fromNode reads one from a parsed VCARD node.
 */
public class VCardContact {

    public String name;
    public List<PhoneEntry> phoneList = new ArrayList<PhoneEntry>();
    /** Email addresses (kind 1) and postal addresses (kind 2). */
    public List<ContactMethodEntry> contactMethodList = new ArrayList<ContactMethodEntry>();

    /** Adds a phone; type is a ContactsContract Phone TYPE_ value, label names a custom (0) type. */
    public void addPhone(int type, String number, String label, boolean isPrimary) {
        phoneList.add(new PhoneEntry(type, number, label, isPrimary));
    }

    /**
     * Reads a contact from a VCARD node. version tells how to read the values' backslash escapes
     * when the card has no VERSION property: 1 for vCard 2.1 (only "\;"), 2 for 3.0. The name is FN,
     * or else is put together from N. TEL, EMAIL and ADR give the phones and addresses, their TYPE
     * parameters the types (PREF marks the primary one); other properties are passed over.
     *
     * @throws ContactPropertyParseException when the node is not a VCARD
     */
    public static VCardContact fromNode(VCardNode node, int version) throws ContactPropertyParseException {
        if (!"VCARD".equalsIgnoreCase(node.name)) {
            throw new ContactPropertyParseException("not a vCard: " + node.name);
        }
        for (VCardNode.Property property : node.propList) {
            if ("VERSION".equals(property.name)) {
                version = property.value.trim().equals("2.1") ? VCardComposer.VERSION_21
                        : VCardComposer.VERSION_30;
            }
        }
        VCardContact contact = new VCardContact();
        String[] structuredName = null;
        for (VCardNode.Property p : node.propList) {
            if ("FN".equals(p.name)) {
                contact.name = unescape(p.value, version).trim();
            } else if ("N".equals(p.name)) {
                structuredName = splitStructured(p.value, version);
            } else if ("TEL".equals(p.name)) {
                String number = p.value.trim();
                if (number.regionMatches(true, 0, "tel:", 0, 4)) {
                    number = number.substring(4);
                }
                int type = phoneType(p);
                contact.addPhone(type, number, type == Phone.TYPE_CUSTOM ? p.customType() : null,
                        p.hasType("PREF"));
            } else if ("EMAIL".equals(p.name)) {
                int type = emailType(p);
                contact.contactMethodList.add(new ContactMethodEntry(ContactMethodEntry.KIND_EMAIL,
                        type, unescape(p.value, version).trim(),
                        type == Email.TYPE_CUSTOM ? p.customType() : null, p.hasType("PREF")));
            } else if ("ADR".equals(p.name)) {
                StringBuilder address = new StringBuilder();
                for (String part : splitStructured(p.value, version)) {
                    if (part.trim().length() > 0) {
                        if (address.length() > 0) {
                            address.append(' ');
                        }
                        address.append(part.trim());
                    }
                }
                int type = postalType(p);
                contact.contactMethodList.add(new ContactMethodEntry(ContactMethodEntry.KIND_POSTAL,
                        type, address.toString(),
                        type == StructuredPostal.TYPE_CUSTOM ? p.customType() : null,
                        p.hasType("PREF")));
            }
        }
        if ((contact.name == null || contact.name.length() == 0) && structuredName != null) {
            contact.name = nameFromParts(structuredName);
        }
        return contact;
    }

    private static int phoneType(VCardNode.Property p) {
        if (p.hasType("FAX")) {
            if (p.hasType("HOME")) {
                return Phone.TYPE_FAX_HOME;
            }
            if (p.hasType("WORK")) {
                return Phone.TYPE_FAX_WORK;
            }
            return Phone.TYPE_OTHER_FAX;
        }
        if (p.hasType("CELL")) {
            return Phone.TYPE_MOBILE;
        }
        if (p.hasType("PAGER")) {
            return Phone.TYPE_PAGER;
        }
        if (p.hasType("WORK")) {
            return Phone.TYPE_WORK;
        }
        if (p.hasType("HOME")) {
            return Phone.TYPE_HOME;
        }
        if (p.hasType("VOICE")) {
            return Phone.TYPE_OTHER;
        }
        // No type the card names: custom, with the card's own X- name if it has one.
        return Phone.TYPE_CUSTOM;
    }

    private static int emailType(VCardNode.Property p) {
        if (p.hasType("HOME")) {
            return Email.TYPE_HOME;
        }
        if (p.hasType("WORK")) {
            return Email.TYPE_WORK;
        }
        if (p.hasType("CELL")) {
            return Email.TYPE_MOBILE;
        }
        return p.customType() != null ? Email.TYPE_CUSTOM : Email.TYPE_OTHER;
    }

    private static int postalType(VCardNode.Property p) {
        if (p.hasType("HOME")) {
            return StructuredPostal.TYPE_HOME;
        }
        if (p.hasType("WORK")) {
            return StructuredPostal.TYPE_WORK;
        }
        return p.customType() != null ? StructuredPostal.TYPE_CUSTOM : StructuredPostal.TYPE_OTHER;
    }

    /**
     * A display name from N's parts (family; given; middle; prefix; suffix): family name first and
     * no spaces for names in CJK script, "prefix given middle family suffix" otherwise.
     */
    private static String nameFromParts(String[] parts) {
        String family = part(parts, 0);
        String given = part(parts, 1);
        String middle = part(parts, 2);
        String prefix = part(parts, 3);
        String suffix = part(parts, 4);
        if (hasCjk(family + given + middle)) {
            return family + given + middle;
        }
        StringBuilder name = new StringBuilder();
        for (String s : new String[] {prefix, given, middle, family, suffix}) {
            if (s.length() > 0) {
                if (name.length() > 0) {
                    name.append(' ');
                }
                name.append(s);
            }
        }
        return name.toString();
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index].trim() : "";
    }

    private static boolean hasCjk(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) >= 0x2E80) {
                return true;
            }
        }
        return false;
    }

    /** Splits a structured value at the ';' that are not escaped, and unescapes each part. */
    private static String[] splitStructured(String value, int version) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                i++;
            } else if (c == ';') {
                parts.add(unescape(value.substring(start, i), version));
                start = i + 1;
            }
        }
        parts.add(unescape(value.substring(start), version));
        return parts.toArray(new String[parts.size()]);
    }

    /** Undoes backslash escapes: "\;" in vCard 2.1; "\;", "\,", "\\" and "\n" in 3.0. */
    private static String unescape(String value, int version) {
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(i + 1);
                if (next == ';') {
                    out.append(';');
                    i++;
                    continue;
                }
                if (version != VCardComposer.VERSION_21) {
                    if (next == ',' || next == '\\') {
                        out.append(next);
                        i++;
                        continue;
                    }
                    if (next == 'n' || next == 'N') {
                        out.append('\n');
                        i++;
                        continue;
                    }
                }
            }
            out.append(c);
        }
        return out.toString();
    }
}
