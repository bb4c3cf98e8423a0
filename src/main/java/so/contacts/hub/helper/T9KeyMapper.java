/*
 * Maps letters to phone keypad digits through a single instance created when the class loads. The
 * table is filled once in the constructor and only read afterwards.
 */
package so.contacts.hub.helper;

import android.util.SparseIntArray;

class T9KeyMapper {

	SparseIntArray digitMap;

	public static T9KeyMapper instance = null;
	static {
		instance = new T9KeyMapper();
	}

	private StringBuilder builder;

	private T9KeyMapper() {
		initDigitMap();
		builder = new StringBuilder();
	}

	private void initDigitMap() {
		digitMap = new SparseIntArray();
		// Keys and values are both char codes, which is why toDigit casts the stored int back to
		// char.
		digitMap.put('a', '2');
		digitMap.put('b', '2');
		digitMap.put('c', '2');

		digitMap.put('d', '3');
		digitMap.put('e', '3');
		digitMap.put('f', '3');

		digitMap.put('g', '4');
		digitMap.put('h', '4');
		digitMap.put('i', '4');

		digitMap.put('j', '5');
		digitMap.put('k', '5');
		digitMap.put('l', '5');

		digitMap.put('m', '6');
		digitMap.put('n', '6');
		digitMap.put('o', '6');

		digitMap.put('p', '7');
		digitMap.put('q', '7');
		digitMap.put('r', '7');
		digitMap.put('s', '7');

		digitMap.put('t', '8');
		digitMap.put('u', '8');
		digitMap.put('v', '8');

		digitMap.put('w', '9');
		digitMap.put('x', '9');
		digitMap.put('y', '9');
		digitMap.put('z', '9');
	}

	/**
	 * Only lowercase a to z are in the table, so 'k' gives '5'. Any other char, such as 'K' or
	 * '5', comes back unchanged because it is also passed as the default.
	 */
	public char toDigit(char key) {
		return (char) digitMap.get(key, key);
	}

}
