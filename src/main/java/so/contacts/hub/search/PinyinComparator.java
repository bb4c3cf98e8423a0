/*
 * Sorts ContactsBean objects by their name_pinyin with a Collator for the China locale;
 * PinyinSearch uses it to order search results. The raw Comparator casts both arguments, so any
 * other type throws ClassCastException.
 */
package so.contacts.hub.search;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import so.contacts.hub.businessbean.ContactsBean;

class PinyinComparator implements Comparator {
	private Comparator<Object> collator;

	final PinyinSearch search;

	PinyinComparator(PinyinSearch pinyinSearch) {
		search = pinyinSearch;
		collator = Collator.getInstance(Locale.CHINA);
	}

	public int comparePinyin(ContactsBean lhs, ContactsBean rhs) {
		return collator.compare(lhs.getName_pinyin(), rhs.getName_pinyin());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return comparePinyin((ContactsBean) o1, (ContactsBean) o2);
	}
}
