/*
 * Finishes the AtMeActivity it holds; the same instance can serve any view on that screen.
 */
package so.contacts.hub.ui.person;

import android.view.View;

/**
 * The back button in the title bar of the mentions screen closes it.
 */
class BackClickListener implements View.OnClickListener {

    final AtMeActivity activity;

    BackClickListener(AtMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
