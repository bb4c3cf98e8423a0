/*
 * Shows an about screen: the title comes from a string resource, the version text is formatted
 * from the app's version name, and the rl layout gets a click listener built with this activity.
 */
package so.contacts.hub.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.core.util.VersionUtils;

import so.contacts.hub.R;

/**
 * 关于我们
 * */
public class AboutUsActivity extends Activity{
	
	RelativeLayout aboutLayout;
	TextView versionText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		aboutLayout = (RelativeLayout) findViewById(R.id.rl);
		((TextView)findViewById(R.id.title)).setText(R.string.about_us);
		versionText = (TextView) findViewById(R.id.version_text);
		// The version name is the format argument of copy_write_version.
		versionText.setText(getString(R.string.copy_write_version, VersionUtils.getVersionName(this)));
		
		aboutLayout.setOnClickListener(new AboutUsCloseListener(this));
	}
	
}
