/*
 * Handles taps on the circle grid's add cell: it opens the host activity's invite flow while the
 * adapter's count, add cell included, is at most 40, and otherwise shows the 40-member limit
 * toast.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.Toast;

import so.contacts.hub.R;

class AddMemberClickListener implements View.OnClickListener {
    final CircleMemberAdapter adapter;

    AddMemberClickListener(CircleMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    	if (adapter.getCount() <= 40) {
			adapter.activity.inviteMembers();
		}else{
			Toast.makeText(adapter.activity, R.string.str_max40member, Toast.LENGTH_LONG).show();
		}
    }
}
