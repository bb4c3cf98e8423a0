/*
 * Orders SimContact objects by their pinyin name with the Chinese-locale Collator. The raw compare
 * casts both arguments, so passing anything else throws ClassCastException.
 */
package so.contacts.hub.ui.person;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import so.contacts.hub.businessbean.SimContact;

/**
 * 按拼音排序
 */
class PinyinComparator2 implements Comparator {

    private Comparator<Object> collator;
    
    PinyinComparator2() {
        collator = Collator.getInstance(Locale.CHINA);
    }
    
    public int compareByPinyin(SimContact c1, SimContact c2) {
        return collator.compare(c1.getName_pinyin(), c2.getName_pinyin());
    }

    public int compare(Object obj1, Object obj2) {
        return compareByPinyin((SimContact)obj1, (SimContact)obj2);
    }
}
