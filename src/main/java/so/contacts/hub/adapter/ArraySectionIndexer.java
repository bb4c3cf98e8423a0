package so.contacts.hub.adapter;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * SectionIndexer接口的实现
 */
public class ArraySectionIndexer implements SectionIndexer {

    private final int[] positions;

    private final int[] counts;

    private final String[] sections;

    private final int totalCount;

    /**
     * Constructs a new indexer
     */
    public ArraySectionIndexer(String[] sections, int[] counts) {
        if ((sections == null) || (counts == null)) {
            throw new NullPointerException();
        }

        if (sections.length != counts.length) {
            throw new IllegalArgumentException(
                                               "The sections and counts arrays must have the same length");
        }

        this.sections = sections;
        this.counts = counts;

        // positions holds each section's first row as a running sum, e.g. counts {3, 2, 4} give
        // positions {0, 3, 5} and totalCount 9.
        positions = new int[this.counts.length];
        
        int count = 0;
        for (int i = 0; i < this.counts.length; i++) {
            // The caller's sections array is changed in place: nulls become a space and other
            // titles are trimmed.
            if(this.sections[i] == null){
                this.sections[i] = " ";
            }else{
                this.sections[i] = this.sections[i].trim();
            }
            
            positions[i] = count;
            count += this.counts[i];
        }
        totalCount = count;
    }

    public int getCountForSection(int sectionIndex) {
        return counts[sectionIndex];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex < 0 || sectionIndex >= sections.length) {
            return -1;
        }

        return positions[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= totalCount) {
            return -1;
        }

        // positions must be non-decreasing for the binary search. A zero count makes two sections
        // share a start, and the search may land on either.
        int index = Arrays.binarySearch(positions, position);

        /*
         * Consider this example: section positions are 0, 3, 5; the supplied
         * position is 4. The section corresponding to position 4 starts at index
         * 3, so the Arrays.binarySearch will return -3.
         * 
         * Consider this example: section positions are 0, 3, 5; the supplied
         * position is 5. The section corresponding to position 5 starts at index
         * 5, so the Arrays.binarySearch will return 2.
         */
        return index >= 0 ? index : -index - 2;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }
}
