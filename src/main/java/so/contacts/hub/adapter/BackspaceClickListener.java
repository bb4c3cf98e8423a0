/*
 * Handles taps on the emotion grid's delete key by removing text that ends at the cursor of the
 * adapter's edit field. The number of characters removed is what EmotionManager's getCodeLength
 * reports for the text before the cursor.
 */
package so.contacts.hub.adapter;

import android.view.KeyEvent;
import android.view.View;

import so.contacts.hub.helper.EmotionManager;

class BackspaceClickListener implements View.OnClickListener {
	final EmotionAdapter adapter;

	BackspaceClickListener(EmotionAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
		int selection = adapter.editText.getSelectionStart();
		// With the cursor at the start there is nothing before it to delete.
		if (selection==0) {
			return;
		}
		String text = adapter.editText.getText().toString().substring(0, selection);
		int length =  EmotionManager.getInstance().getCodeLength(text);
		// For example, a cursor at 7 and a reported length of 4 remove characters 3 to 6.
		adapter.editText.getText().delete(selection - length, selection);
	}
}
