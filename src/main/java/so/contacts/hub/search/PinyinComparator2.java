/*
 * Orders search results by name pinyin using a Collator for the Chinese locale; ContactSearchImpl
 * sorts every search's results with it. compare casts both arguments to ContactsBean, so other
 * types fail.
 */
package so.contacts.hub.search;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import so.contacts.hub.businessbean.ContactsBean;

class PinyinComparator2 implements Comparator<Object> {
    private Comparator<Object> collator;
    final ContactSearchImpl owner;

    public int compareByPinyin(ContactsBean object1, ContactsBean object2) {
        return collator.compare(object1.getName_pinyin(), object2.getName_pinyin());
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareByPinyin((ContactsBean) object1, (ContactsBean) object2);
    }

    PinyinComparator2(ContactSearchImpl searchImpl) {
        owner = searchImpl;
        collator = Collator.getInstance(Locale.CHINA);
    }


}
