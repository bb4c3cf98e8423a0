/*
 * Pairs a contact id and a bean with a list of boolean relationship flags. Equality and hashing
 * use only the id and the flags, never the bean.
 */
package so.contacts.hub.businessbean;

import java.util.List;

/**
 * Holds a contact id together with its relationship list. The "equal" and "hashcode"
 * methods compare the contact id and the relationship list.
 */
public class ContactIdWithRelationship {
    public final Integer contactId;
    public final ContactsBean mContactsBean;
    public final List<Boolean> relationships;

    public ContactIdWithRelationship(Integer contactId, ContactsBean contactsBean, List<Boolean> relationships) {
        this.contactId = contactId;
        this.mContactsBean = contactsBean;
        this.relationships = relationships;
    }

    @Override
    public boolean equals(Object obj) {
        // Ids are compared by int value and both must be non-null, so two objects with null ids
        // are never equal. The flag lists are compared element by element in order through
        // List.equals.
        boolean equal = false;
        if (obj != null && obj instanceof ContactIdWithRelationship) {
            ContactIdWithRelationship contactIdWithRelationshipObj = (ContactIdWithRelationship) obj;
            // Make sure the contact id and relationship list are all the same
            if (contactId != null
                    && contactIdWithRelationshipObj.contactId != null
                    && contactId.intValue() == contactIdWithRelationshipObj.contactId.intValue()
                    && relationships.equals(contactIdWithRelationshipObj.relationships)) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with null counted as 0. For example, id 5 with flags
        // [true] gives 5 XOR (31 + 1231) = 5 XOR 1262 = 1259.
        int hashCode = (contactId == null ? 0 : contactId.hashCode())
                ^ (relationships == null ? 0 : relationships.hashCode());

        return hashCode;
    }
}
