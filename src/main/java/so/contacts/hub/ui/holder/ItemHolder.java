/*
 * Base of the chat row holders: each subclass adds the views of one row kind to these two shared
 * ones.
 */
package so.contacts.hub.ui.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder of one chat row: the time caption above it and the sender thumbnail.
 */
public class ItemHolder {
	public TextView captionView;
	public ImageView thumbView;
}
