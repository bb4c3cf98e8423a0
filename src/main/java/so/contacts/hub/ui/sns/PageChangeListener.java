/*
 * Callback for a page switch, given the previous page index and the new one.
 */
package so.contacts.hub.ui.sns;

public interface PageChangeListener {
	void onPageChanged(int oldIndex, int newIndex);
}
