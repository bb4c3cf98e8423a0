/*
 * Sorts picture groups newest-key-first by comparing groupId in reverse natural order. The held
 * task reference is stored but not read by the comparison.
 */
package so.contacts.hub.circle;

import java.util.Comparator;

import so.contacts.hub.http.PicGroup;

class KeyDescComparator implements Comparator {
    
    final LoadOlderPicsTask sorter;
    
    KeyDescComparator(LoadOlderPicsTask picgroupsorter) {
        sorter = picgroupsorter;
    }
    
    public int compareDesc(PicGroup v, PicGroup v1) {
        // Comparing v1 to v swaps the order: for groupIds "a" and "b", "b" sorts first.
        return v1.groupId.compareTo(v.groupId);
    }
    
    @Override
    public int compare(Object obj, Object obj1) {
        return compareDesc((PicGroup)obj, (PicGroup)obj1);
    }
}
