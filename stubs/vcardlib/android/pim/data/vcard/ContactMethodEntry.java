package vcardlib.android.pim.data.vcard;

/**
 * Replacement for vcardlib's contact method of a contact: an email address (kind 1) or a postal
 * address (kind 2). type is one of ContactsContract's Email or StructuredPostal TYPE_ values (0
 * custom, with the custom name in label).
 */
public class ContactMethodEntry {

    static final int KIND_EMAIL = 1;
    static final int KIND_POSTAL = 2;

    public int kind;
    public int type;
    public String data;
    public String label;
    public boolean isPrimary;

    public ContactMethodEntry(int kind, int type, String data, String label, boolean isPrimary) {
        this.kind = kind;
        this.type = type;
        this.data = data;
        this.label = label;
        this.isPrimary = isPrimary;
    }
}
