/*
 * Sorts T9SearchBean results by full pinyin name with String.compareTo, so the order follows
 * character codes rather than a locale Collator; T9Search uses it for name-matched contact rows.
 */
package so.contacts.hub.search;

import java.util.Comparator;

import so.contacts.hub.businessbean.T9SearchBean;

class T9PinyinComparator implements Comparator {
	final T9Search search;

	T9PinyinComparator(T9Search t9Search) {
		search = t9Search;
	}

	public int comparePinyin(T9SearchBean lhs, T9SearchBean rhs) {

		return lhs.getName_FullPinyin().compareTo(rhs.getName_FullPinyin());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return comparePinyin((T9SearchBean) o1, (T9SearchBean) o2);
	}

}
