/*
 * Closes the quick-action menu, records the analytics event set_ring_tone_group through
 * MobclickAgent with the base context, then calls the activity's shareGroup.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class RingToneMenuClickListener implements View.OnClickListener {

    final GroupDetailActivity activity;

    RingToneMenuClickListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.quickAction.dismiss();
        MobclickAgent.onEvent(activity.getBaseContext(), "set_ring_tone_group");
        activity.shareGroup();
    }
}
