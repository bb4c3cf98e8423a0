/*
 * Keeps one transliterator, built either by the background thread the constructor starts or, if a
 * Chinese character is read first, by the calling thread. init is synchronized, so only one
 * transliterator is built. toPinyin spells a whole name, getPinyinParts splits a name into
 * per-character parts, and getT9Parts maps those parts to digits through T9KeyMapper.
 */
package so.contacts.hub.helper;

import android.icu.text.Transliterator;

/**
 * Pinyin of names, for sorting and for the pinyin and T9 searches. Chinese characters are
 * converted by the platform's Han-Latin transliterator (built once on a background thread;
 * "initializing" is true until it is ready); letters and digits stand for themselves.
 * <p>
 * The search parts hold one entry per character of the name, each reading preceded by a comma:
 * "张三" gives {",zhang", ",san"}, "Tom" gives {",t", ",o", ",m"}; the T9 parts hold the dial-pad
 * digits of the same readings ({",94264", ",726"}).
 */
public class PinyinConverter {

	private static PinyinConverter instance;

	/**
	 * Volatile so that other threads see the flag change as soon as init finishes.
	 */
	public volatile boolean initializing = true;
	private Transliterator transliterator;

	private PinyinConverter() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				init();
			}
		}, "PinyinConverter").start();
	}

	public static synchronized PinyinConverter getInstance() {
		if (instance == null) {
			instance = new PinyinConverter();
		}
		return instance;
	}

	/**
	 * Whichever thread arrives first builds the transliterator; a later caller finds it set and
	 * only clears the flag.
	 */
	private synchronized void init() {
		if (transliterator == null) {
			// The compound ID romanizes Han with the names variant, strips accents to ASCII and
			// lowercases, so tone marks never reach the searches.
			transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Lower");
		}
		initializing = false;
	}

	private static boolean isHan(char c) {
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}

	/** The reading of one character: pinyin for a Chinese one, the lower-case character otherwise. */
	private String readingOf(char c) {
		if (isHan(c)) {
			// Calling init here waits for, or does, the build, so a conversion never meets a null
			// transliterator.
			init();
			return transliterator.transliterate(String.valueOf(c)).trim();
		}
		return String.valueOf(Character.toLowerCase(c));
	}

	/**
	 * The name spelled in pinyin: each Chinese character's reading followed by a space, other
	 * characters kept as they are ("张三" gives "zhang san", "Tom 张" gives "Tom zhang").
	 */
	public String toPinyin(String name) {
		if (name == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (isHan(c)) {
				// A space goes before a Chinese character only if the text so far does not already
				// end in one, so readings are kept apart from preceding Latin text without doubled
				// spaces.
				if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
					sb.append(' ');
				}
				sb.append(readingOf(c)).append(' ');
			} else {
				sb.append(c);
			}
		}
		// Trimming removes the space left after the last reading.
		return sb.toString().trim();
	}

	/** One ",reading" part per letter, digit or Chinese character of the name. */
	public String[] getPinyinParts(String name) {
		if (name == null) {
			return new String[0];
		}
		java.util.List<String> parts = new java.util.ArrayList<String>();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Spaces, punctuation and other symbols give no part, so "Tom-Li" gives five parts.
			if (Character.isLetterOrDigit(c)) {
				parts.add("," + readingOf(c));
			}
		}
		return parts.toArray(new String[parts.size()]);
	}

	public String[] getPinyinArray(String name) {
		return getPinyinParts(name);
	}

	/** The pinyin parts with every letter turned into its dial-pad digit. */
	public String[] getT9Parts(String name) {
		String[] parts = getPinyinParts(name);
		for (int i = 0; i < parts.length; i++) {
			// Each part is rebuilt in place in the array from getPinyinParts, and that same array
			// is returned.
			StringBuilder sb = new StringBuilder(parts[i].length());
			for (int j = 0; j < parts[i].length(); j++) {
				sb.append(T9KeyMapper.instance.toDigit(parts[i].charAt(j)));
			}
			parts[i] = sb.toString();
		}
		return parts;
	}
}
