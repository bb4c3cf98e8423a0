/*
 * Handles a tap on a search result's call control. It logs an analytics event, then passes the
 * number to the owner's activity on dual-SIM devices or dials it directly otherwise.
 */
package so.contacts.hub.adapter;

import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.businessbean.T9SearchBean;
import so.contacts.hub.helper.ContactsUtils;

class CallLogCallClickListener implements View.OnClickListener {
    final SearchResultAdapter owner;
    private final T9SearchBean item;

    CallLogCallClickListener(SearchResultAdapter adapter, T9SearchBean sampleCall) {
        this.owner = adapter;
        this.item = sampleCall;
    }

    @Override
    public void onClick(View v) {
        // The event is logged before the null and empty checks, so every tap is counted.
        MobclickAgent.onEvent(owner.context, "dial_callLog_call");
        String number = item.getNumber();
        if (owner.context != null && !TextUtils.isEmpty(number)) {
            if (ContactsUtils.hasDualSim(owner.context)) {
                owner.activity.setNumber(number);
            } else {
                ContactsUtils.callNumberSmart(owner.context, number);
            }
        }
    }
}
