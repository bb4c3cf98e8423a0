/*
 * Opens MainActivity on the contacts tab through the "currentTab" extra, then finishes so that it
 * does not stay in the back stack.
 */
package so.contacts.hub.ui;

import android.content.Intent;
import android.os.Bundle;

public class MainToContactsActivity extends BaseActivity {
	
	private void openContactsTab() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("currentTab", 1);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		openContactsTab();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
