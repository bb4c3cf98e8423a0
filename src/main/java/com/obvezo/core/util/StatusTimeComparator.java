/*
 * Orders Status objects newest first by the decimal text of getLongTime.
 */
package com.obvezo.core.util;

import com.obvezo.core.bean.Status;

import java.util.Comparator;

public class StatusTimeComparator implements Comparator {

	public int compareByLongTime(Status object1, Status object2) {
		int val = 0;
		// The time strings are compared and the sign is flipped for descending order. Any
		// exception leaves 0, but the casts in compare run outside this try.
		try {
			Long l1 = object1.getLongTime();
			Long l2 = object2.getLongTime();
			String t1 = new StringBuilder().append(l1).toString();
			String t2 = new StringBuilder().append(l2).toString();
			val = t1.compareTo(t2);
			if (val != 0)
				val *= -1;
		} catch (Exception e) {
		}
		return val;

	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByLongTime((Status) lhs, (Status) rhs);
	}
}
