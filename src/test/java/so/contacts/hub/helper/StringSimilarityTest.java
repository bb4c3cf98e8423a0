/*
 * Fixes StringSimilarity's edit distance, similarity score, substring listing and word extraction
 * with small worked cases.
 */
package so.contacts.hub.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class StringSimilarityTest {

    @Test
    public void similarityOfSnsNameToContactName() {
        assertEquals(1.0, StringSimilarity.similarity("zhang", "zhang"), 0);
        // "zhang" and "zhong" differ by one substitution in five letters, consistent with 1 - 1/5
        // = 0.8.
        assertEquals(0.8, StringSimilarity.similarity("zhang", "zhong"), 1e-9);
        assertEquals(3, StringSimilarity.levenshteinDistance("kitten", "sitting"));
        assertEquals(4, StringSimilarity.levenshteinDistance("", "abcd"));
    }

    @Test
    public void substringsLongestFirstDownToLeastSize() {
        // Substrings of at least 3 characters, longest first and left to right among equals; "ab"
        // is shorter than 3 yet comes back as itself.
        assertEquals(Arrays.asList("abcd", "abc", "bcd"), StringSimilarity.allSubstrings("abcd", 3));
        assertEquals(Collections.singletonList("ab"), StringSimilarity.allSubstrings("ab", 3));
    }

    @Test
    public void englishNamesUseTheirLongestWord() {
        assertTrue(StringSimilarity.isWordOnly("Li Lei"));
        assertFalse(StringSimilarity.isWordOnly("Li-Lei"));
        assertEquals(Collections.singletonList("Hanmeimei"), StringSimilarity.getLongestWord("Li Hanmeimei", 4));
        // When no word reaches 4 letters the list is empty.
        assertTrue(StringSimilarity.getLongestWord("Li Lei", 4).isEmpty());
    }
}
