/*
 * Orders Emotion objects by img_name using String natural order; the stored manager reference
 * plays no part in the comparison.
 */
package so.contacts.hub.helper;

import java.util.Comparator;

import so.contacts.hub.businessbean.Emotion;

class EmotionNameComparator implements Comparator {

	public int compareImgName(Emotion emotion1, Emotion emotion2) {
		return emotion1.img_name.compareTo(emotion2.img_name);
	}

	public int compare(Object o1, Object o2) {
		return compareImgName((Emotion) o1, (Emotion) o2);
	}

	final EmotionManager manager;

	EmotionNameComparator(EmotionManager emotionmanager) {
		super();
		manager = emotionmanager;
	}
}
