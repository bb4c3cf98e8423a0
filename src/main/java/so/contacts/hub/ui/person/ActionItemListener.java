/*
 * Handles a tap on a quick-action menu item: records the selection on the menu, closes the menu,
 * then has the person card activity show its delete dialog.
 */
package so.contacts.hub.ui.person;

import android.view.View;

import so.contacts.hub.widget.QuickAction;

class ActionItemListener implements View.OnClickListener
{
    final PersonCardActivity  activity;
    private final QuickAction action;

    ActionItemListener(PersonCardActivity activity, QuickAction action)
    {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v)
    {
        action.onItemSelected(v);
        action.dismiss();
        activity.showDeleteDialog();
    }
}
