/*
 * On click, stores a need_refresh flag, logs an analytics event and opens the match-sync screen
 * for the fragment's contact with forward set to 4.
 */
package so.contacts.hub.ui.person;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.sns.MatchSyncActivity;

class NamecardSyncMatchListener implements View.OnClickListener
{
	final NamecardFragment fragment;
	private final SharedPreferences preferences;

	NamecardSyncMatchListener(NamecardFragment fragment, SharedPreferences preferences)
	{
		this.fragment = fragment;
		this.preferences = preferences;
	}

	@Override
	public void onClick(View v)
	{
		// 设置需要刷新页面的标志
		preferences.edit().putBoolean("need_refresh", true).commit();
		// commit writes synchronously, so the flag is stored before the activity starts.
		MobclickAgent.onEvent(fragment.getActivity(), "match_enter_weixin_from_namecard");
		Intent matchIntent = new Intent(fragment.getActivity(), MatchSyncActivity.class);
		matchIntent.putExtra("forward", 4);
		matchIntent.putExtra(ConstantsParameter.CONTACTS, fragment.contact);
		// Launched from the fragment, not from its activity.
		fragment.startActivity(matchIntent);
	}
}
