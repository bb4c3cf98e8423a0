/*
 * Shows the o2o_wx_guide_activity layout and gives its action button a FinishClickListener built
 * on this activity.
 */
package so.contacts.hub.ui.sns;

import android.os.Bundle;
import android.widget.TextView;

import so.contacts.hub.R;
import so.contacts.hub.ui.BaseActivity;

public class WxGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_wx_guide_activity);
		TextView action_tv = (TextView) findViewById(R.id.btn_action);
		action_tv.setOnClickListener(new FinishClickListener(this));
	}

}
