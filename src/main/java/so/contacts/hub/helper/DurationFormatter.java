/*
 * Turns a length in seconds into text: 125 gives 2分5秒, 120 gives 2分0秒, 45 gives 45秒, and 0 gives
 * null.
 */
package so.contacts.hub.helper;

public class DurationFormatter {

	public static String formatDuration(int duration) {
		int minute = 0;
		int second = 0;
		if (duration % 60 == 0) {
			minute = duration / 60;
		} else {
			minute = duration / 60;
			second = duration % 60;
		}

		if ((minute != 0) || (second != 0)) {
			if ((minute == 0) && (second > 0)) {
				return second + "秒"; 
			} else {
				return minute + "分" + second + "秒"; 
			}
		}
		return null;
	}
}
