package vcardlib.android.pim.data.vcard;

/**
 * Replacement for vcardlib's parse exception: a parsed node can't be read as a contact (see
 * VCardContact.fromNode).
 */
public class ContactPropertyParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public ContactPropertyParseException(String message) {
        super(message);
    }
}
