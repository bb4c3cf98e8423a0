/*
 * Records the tap on the quick-action menu and closes it, logs an analytics event, then has the
 * person card activity set the ringtone.
 */
package so.contacts.hub.ui.person;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.widget.QuickAction;

class RingtoneItemListener implements View.OnClickListener
{
    final PersonCardActivity  activity;
    private final QuickAction         action;

    RingtoneItemListener(PersonCardActivity activity, QuickAction action)
    {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(final View v)
    {
        action.onItemSelected(v);
        action.dismiss();
        // The event is logged with the base context, not the activity itself.
        MobclickAgent.onEvent(activity.getBaseContext(), "set_ring_tone_person");
        activity.setRingtone();
    }
}
