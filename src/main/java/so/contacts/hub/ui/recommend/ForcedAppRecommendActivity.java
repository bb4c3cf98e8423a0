/*
 * Activity with no UI of its own. If the launching intent carries a nonzero
 * forced_app_recommend_id, it passes that id to ContactsService and shows a confirmation toast. In
 * every case it then finishes immediately.
 */
package so.contacts.hub.ui.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.helper.KeyboardUtils;
import so.contacts.hub.service.ContactsService;
import so.contacts.hub.ui.BaseActivity;

public class ForcedAppRecommendActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long id = getIntent().getLongExtra("forced_app_recommend_id", 0);
		// Zero is the default when the extra is missing, so in that case nothing is sent.
		if (id != 0) {
			
			Intent intent = new Intent(this, ContactsService.class);
			intent.putExtra("forced_app_recommend_id", id);
			startService(intent);
			Toast.makeText(this, getString(R.string.recommend_sent), Toast.LENGTH_SHORT).show();
		}
		finish();
		KeyboardUtils.hideSoftInput(this);
	}

}
