/*
 * Shows the dialog text view while the index bar is pressed and hides it on release or cancel;
 * only its visibility changes here.
 */
package so.contacts.hub.ui.contacts;

import android.view.MotionEvent;
import android.view.View;

import so.contacts.hub.R;

/**
 * 松手后消除索引
 */
class IndexBarTouchListener3 implements View.OnTouchListener {

    final ContactsListActivity activity;

    IndexBarTouchListener3(ContactsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 这步在action_move的时候可以不执行
                activity.findViewById(R.id.dialog_text_view).setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL is handled like ACTION_UP, so the text view does not stay visible
                // when the gesture is taken away.
                activity.findViewById(R.id.dialog_text_view).setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the touched view's own handling still
        // receives it.
        return false;
    }

}
