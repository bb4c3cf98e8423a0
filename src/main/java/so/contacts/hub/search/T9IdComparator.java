/*
 * Sorts T9SearchBean results by id, largest first; T9Search uses it for call-log rows, whose id is
 * the last call date.
 */
package so.contacts.hub.search;

import java.util.Comparator;

import so.contacts.hub.businessbean.T9SearchBean;

class T9IdComparator implements Comparator {
	final T9Search search;

	T9IdComparator(T9Search t9Search) {
		search = t9Search;
	}

	/**
	 * Returns 1 only when rhs has the larger id; equal ids give -1.
	 */
	public int compareIds(T9SearchBean lhs, T9SearchBean rhs) {
		long id = rhs.getId() - lhs.getId();
		return id > 0 ? 1 : -1;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareIds((T9SearchBean) o1, (T9SearchBean) o2);
	}

}
