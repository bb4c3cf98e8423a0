/*
 * Unit tests for ArraySectionIndexer. They check that labels are trimmed, that a null label is
 * shown as " ", and how section starts are built from the counts. They also check that rows map
 * back to sections, that any index out of range gives -1, and that unequal array lengths are
 * refused.
 */
package so.contacts.hub.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArraySectionIndexerTest {

    @Test
    public void indexBarMapsSectionsAndRows() {
        // Counts 3, 2 and 4 give section 0 rows 0–2, section 1 rows 3–4 and section 2 rows 5–8,
        // nine rows in all; each section starts at the sum of the counts before it.
        ArraySectionIndexer indexer = new ArraySectionIndexer(new String[] { " A", null, "C " }, new int[] { 3, 2, 4 });
        assertArrayEquals(new Object[] { "A", " ", "C" }, indexer.getSections());
        assertEquals(3, indexer.getPositionForSection(1));
        assertEquals(5, indexer.getPositionForSection(2));
        assertEquals(0, indexer.getSectionForPosition(2));
        assertEquals(1, indexer.getSectionForPosition(4));
        assertEquals(2, indexer.getSectionForPosition(5));
        // Row 8 is the last row, and it still falls in section 2.
        assertEquals(2, indexer.getSectionForPosition(8));
    }

    @Test
    public void outOfRangeGivesMinusOne() {
        ArraySectionIndexer indexer = new ArraySectionIndexer(new String[] { "A" }, new int[] { 2 });
        // Two rows means rows 0 and 1, so row 2 lies past the end.
        assertEquals(-1, indexer.getSectionForPosition(2));
        assertEquals(-1, indexer.getSectionForPosition(-1));
        // With a single section, section 1 does not exist.
        assertEquals(-1, indexer.getPositionForSection(1));
    }

    @Test(expected = IllegalArgumentException.class)
    public void sectionsAndCountsMustMatch() {
        // Two labels but one count.
        new ArraySectionIndexer(new String[] { "A", "B" }, new int[] { 1 });
    }
}
