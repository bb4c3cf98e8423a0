/*
 * Orders picture groups by descending groupId in the same way, but holds no reference to any task.
 */
package so.contacts.hub.circle;

import java.util.Comparator;

import so.contacts.hub.http.PicGroup;

class KeyDescStaticComparator implements Comparator {
    public int compareDesc(PicGroup v, PicGroup v1) {
        // A ClassCastException follows if anything but a PicGroup reaches compare.
        return v1.groupId.compareTo(v.groupId);
    }
    
    @Override
    public int compare(Object obj, Object obj1) {
        return compareDesc((PicGroup)obj, (PicGroup)obj1);
    }
}
