/*
 * Long press on a dialer row's call button opens CallLogDeleteActivity and returns true, so the
 * press is consumed.
 */
package so.contacts.hub.adapter;

import android.content.Intent;
import android.view.View;

import so.contacts.hub.ui.dialer.CallLogDeleteActivity;

class CallLogLongClickListener implements View.OnLongClickListener {
    final CallLogAdapter adapter;

    private final int position;

    CallLogLongClickListener(CallLogAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        Intent intent = new Intent(adapter.context, CallLogDeleteActivity.class);
        // The "number" extra carries the row position as an int, not the phone number.
        intent.putExtra("number", position);
        adapter.context.startActivity(intent);
        return true;
    }
}
