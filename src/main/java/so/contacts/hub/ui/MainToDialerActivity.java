/*
 * Forwards its launch data to MainActivity on the dialer tab and finishes itself. The flags reuse
 * a MainActivity already at the top of the task, which then gets onNewIntent instead of a new
 * instance.
 */
package so.contacts.hub.ui;

import android.content.Intent;
import android.os.Bundle;

public class MainToDialerActivity extends BaseActivity {

	private void openDialerTab() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setData(getIntent().getData());
		intent.putExtra("currentTab", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		openDialerTab();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
        // A repeated launch runs the forward again, using getIntent().
        openDialerTab();

        super.onNewIntent(intent);
    }
}
