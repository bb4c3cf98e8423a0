/*
 * Maps a list's rows to index-bar sections and back, from a per-section array of starting rows
 * that must be in ascending order. The list adapter asks it which section a row falls in, and the
 * index bar asks it where a section starts and how many rows it holds.
 */
package so.contacts.hub.adapter;

import android.widget.SectionIndexer;

/**
 * Section index over a list whose section i starts at row positions[i] (as Config.getIndex fills
 * it). Sections with no rows start where the next one does.
 */
public class SectionIndexHelper implements SectionIndexer {

    /**
     * Index-bar labels, returned as they are by getSections; positions[i] is the starting row of
     * sections[i].
     */
    private final String[] sections;

    /**
     * Ascending start rows, one per section. Equal neighbours mark empty sections, e.g. {0, 3, 3,
     * 7}.
     */
    private final int[] positions;

    public SectionIndexHelper(String[] sections, int[] positions) {
        this.sections = sections;
        this.positions = positions;
    }

    /**
     * The number of rows of the section at this index of the index bar (whose letters are the
     * sections), in a list of totalRows rows; 0 outside the sections.
     */
    public int getSectionSize(int index, int totalRows) {
        if (index < 0 || index >= positions.length) {
            return 0;
        }
        // The last section runs to the end of the list. With positions {0, 3, 3, 7} and 10 rows,
        // section 1 has 3 - 3 = 0 rows and section 3 has 10 - 7 = 3 rows.
        int end = index + 1 < positions.length ? positions[index + 1] : totalRows;
        return end - positions[index];
    }

    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= positions.length) {
            return -1;
        }
        return positions[section];
    }

    /** The last section starting at or before the row; -1 before the first section. */
    @Override
    public int getSectionForPosition(int position) {
        int section = -1;
        // Stops at the first start past the row, so it relies on ascending order. For row 3 with
        // {0, 3, 3, 7} it visits i = 0, 1 and 2 and returns 2, so the empty section 1 is passed
        // over.
        for (int i = 0; i < positions.length && positions[i] <= position; i++) {
            section = i;
        }
        return section;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }
}
