/*
 * Orders PicGroups by descending groupId by comparing rhs to lhs, so after sorting the group with
 * the smallest groupId is last. QueryPicsTask reads its cursor from that last group.
 */
package so.contacts.hub.circle;

import java.util.Comparator;

import so.contacts.hub.http.PicGroup;

class PicTimeComparator implements Comparator<PicGroup> {
    final QueryPicsTask owner;

    PicTimeComparator(QueryPicsTask queryPicsTask) {
        owner = queryPicsTask;
    }

    public int compareItems(PicGroup lhs, PicGroup rhs) {
        return rhs.groupId.compareTo(lhs.groupId);
    }

    @Override
    public int compare(PicGroup lhs, PicGroup rhs) {
        return compareItems(lhs, rhs);
    }
}
