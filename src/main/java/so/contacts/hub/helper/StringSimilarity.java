/*
 * Text-matching helpers: the edit distance between two strings, a 0-to-1 similarity built on it,
 * every substring down to a minimum size, the longest space-separated word, and a check for word
 * characters only.
 */
package so.contacts.hub.helper;

import java.util.ArrayList;
import java.util.List;

public class StringSimilarity {
	private static int minOf3(int one, int two, int three) {
        int min = one;
        if (two < min) {
            min = two;
        }
        if (three < min) {
            min = three;
        }

        return min;
    }

    /**
     * Dynamic table: mat[i][j] is the distance between the first i chars of str1 and the first j
     * of str2, taking the cheapest of deletion, insertion or substitution. E.g. "kitten" and
     * "sitting" give 3.
     */
    public static int levenshteinDistance(String str1, String str2) {
        int n = str1.length();
        int m = str2.length();
        if (n == 0) {
            return m;
        } else if (m == 0) {
            return n;
        }
        int[][] mat = new int[n + 1][m + 1];
        for (int i = 0; i <= n; i++) {
            mat[i][0] = i;
        }
        for (int j = 0; j <= m; j++) {
            mat[0][j] = j;
        }
        for (int i = 1; i <= n; i++) {
            char ch1 = str1.charAt(i - 1);
            for (int j = 1; j <= m; j++) {
                char ch2 = str2.charAt(j - 1);
                int temp = ch1 == ch2 ? 0 : 1;
                mat[i][j] = minOf3(mat[i - 1][j] + 1, mat[i][j - 1] + 1, mat[i - 1][j - 1] + temp);
            }
        }
        return mat[n][m];
    }

	/**
	 * Substrings come longest first, left to right; "abcd" with leastSize 3 gives abcd, abc, bcd.
	 * A word no longer than leastSize is returned alone.
	 */
	public static List<String> allSubstrings(String word, int leastSize) {
		List<String> result = new ArrayList<String>();
		if(word.length()<=leastSize){
			result.add(word);
			
		}else{
			for (int size = word.length(); size >= leastSize; size--) {
				for (int startIndex = 0; startIndex <= word.length()-size; startIndex++) {
					String substring = word.substring(startIndex, startIndex+size);
					result.add(substring);
				}
			}
			
		}
		return result;
	}
	public static boolean isWordOnly(String text){
		text = text.replace(" ", "");
		// Spaces are dropped first, so "ab c" passes. An empty or all-space string fails because +
		// needs at least one character.
		return text.matches("^\\w+$");
	}
	/**
	 * The distance is scaled by the longer length: "kitten" and "sitting" give 1 - 3/7 ≈ 0.571.
	 * Two empty strings give 0/0, so the result is NaN.
	 */
	public static double similarity(String s1, String s2) {
        double dist = levenshteinDistance(s1, s2);
        double avgLength = Math.max(s1.length(), s2.length());
        return 1- dist / avgLength;
    }

	public static List<String> getLongestWord(String originString, int least) {
		List<String> result = new ArrayList<String>();
		String[] split = originString.split(" ");
		if (split == null || split.length <= 0) {
			return result;
		} else {
			String longestWord = "";
			for (int i = 0; i < split.length; i++) {
				String str = split[i];
				// An equal length replaces the current pick, so the last of several longest words
				// wins. It is returned only if strictly longer than least.
				if (str.length() < longestWord.length()) {
					continue;
				} else {
					longestWord = str;
				}
			}
			if (longestWord.length() > least) {
				result.add(longestWord);
			}
			return result;
		}
	}
}
