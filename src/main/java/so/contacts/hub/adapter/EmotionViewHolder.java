/*
 * Holds the image view of one emotion grid cell for EmotionAdapter; getView fills it in after
 * inflating the cell.
 */
package so.contacts.hub.adapter;

import android.widget.ImageView;

class EmotionViewHolder {
	final EmotionAdapter adapter;

	EmotionViewHolder(EmotionAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView image;
}
