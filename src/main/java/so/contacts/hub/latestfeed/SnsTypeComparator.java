/*
 * Orders relationships by ascending sns_type, so the lowest type sorts first. The raw compare
 * casts both arguments, so it fits only lists of RelationshipBean.
 */
package so.contacts.hub.latestfeed;

import java.util.Comparator;

import so.contacts.hub.businessbean.RelationshipBean;

/**
 * Sns Type Comparator
 * 
 */
class SnsTypeComparator implements Comparator {

	public int compareSnsType(RelationshipBean b1, RelationshipBean b2) {
		// Types 1 and 3 give -2, so type 1 sorts first.
		return b1.sns_type - b2.sns_type;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareSnsType((RelationshipBean) arg0, (RelationshipBean) arg1);
	}
}
