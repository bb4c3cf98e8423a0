package vcardlib.android.pim.data.vcard;

/**
 * Replacement for vcardlib's phone entry of a contact: a number with its type, which is one of
 * ContactsContract.CommonDataKinds.Phone's TYPE_ values (1 home ... 7 other; 0 custom, with the
 * custom name in label, or no type known).
 */
public class PhoneEntry {

    public int type;
    public String number;
    public String label;
    public boolean isPrimary;

    public PhoneEntry(int type, String number, String label, boolean isPrimary) {
        this.type = type;
        this.number = number;
        this.label = label;
        this.isPrimary = isPrimary;
    }
}
