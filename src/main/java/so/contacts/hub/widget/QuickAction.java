/*
 * A focusable PopupWindow whose content is a vertical LinearLayout with the quick_action_bg
 * colour. Callers create it for an anchor, add item views that carry their own click listeners,
 * and call show. onItemSelected keeps at most one item marked across calls. The nested
 * OnDismissListener adds nothing to PopupWindow's own listener.
 */
package so.contacts.hub.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import so.contacts.hub.R;

/**
 * Drop-down menu anchored to a title-bar button: items are views the caller inflates and wires
 * itself, stacked top to bottom. The item last passed to onItemSelected is shown selected.
 * A tap outside or the back key closes it.
 */
public class QuickAction extends PopupWindow {

	/** Told when the menu closes, whichever way. */
	public interface OnDismissListener extends PopupWindow.OnDismissListener {
	}

	private final View anchor;
	private final LinearLayout track;
	private View selected;

	public QuickAction(View anchor) {
		super(anchor.getContext());
		this.anchor = anchor;
		track = new LinearLayout(anchor.getContext());
		track.setOrientation(LinearLayout.VERTICAL);
		track.setBackgroundResource(R.color.quick_action_bg);
		setContentView(track);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the window receive the back key; with outside touches on, a tap
		// outside closes it.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// A background is needed for outside touches and back to close the window.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void addItem(View item) {
		// Full width, so every item stretches to the widest one.
		track.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Marks the given item (or a view inside it) as the chosen one and clears the previous mark. */
	public void onItemSelected(View item) {
		// Only the previous item's flag is cleared, and the mark persists when the menu is shown
		// again.
		if (selected != null) {
			selected.setSelected(false);
		}
		selected = item;
		item.setSelected(true);
	}

	/** Shows the menu under the button it was made for. */
	public void show() {
		show(anchor);
	}

	/** Shows the menu under the given view. */
	public void show(View at) {
		// Places the menu below the given view, aligned with its left edge.
		showAsDropDown(at);
	}
}
