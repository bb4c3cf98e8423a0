/*
 * Orders CirclePic objects by c_time_s in descending string order, for sorting the pictures within
 * queryPicGroups' groups. A null c_time_s makes compare throw NullPointerException.
 */
package so.contacts.hub.database;

import java.util.Comparator;

import so.contacts.hub.http.bean.CirclePic;

class PicTimeComparator implements Comparator {
	final PicStore store;

	PicTimeComparator(PicStore picStore) {
		store = picStore;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareTimeDesc((CirclePic)o1, (CirclePic)o2);
	}
	
	public int compareTimeDesc(CirclePic p1, CirclePic p2) {
		return p2.c_time_s.compareTo(p1.c_time_s);
	}
}
