/*
 * Click handler for a call log row's call button that looks up the row's number through the
 * adapter's key list and CallLog map. It records an analytics event, then either passes the number
 * to the dialer activity or dials it.
 */
package so.contacts.hub.adapter;

import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.helper.ContactsUtils;

/**
 * 拨打按钮
 */
class CallButtonClickListener implements View.OnClickListener {
    final CallLogAdapter adapter;

    private final int position;

    CallButtonClickListener(CallLogAdapter adapter, int position) {
    	this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        MobclickAgent.onEvent(adapter.context, "dial_callLog_call");
        String key = adapter.numbers.get(position);
        String number = adapter.callLogs.get(key).getNumber();
        if (adapter.context != null && !TextUtils.isEmpty(number)) {
            // On dual-SIM devices the number is only placed into DialerActivity through setNumber;
            // otherwise ContactsUtils.callNumberSmart is used.
            if (ContactsUtils.hasDualSim(adapter.context)) {
                adapter.activity.setNumber(number);
            } else {
                ContactsUtils.callNumberSmart(adapter.context, number);
            }
        }
    }
}
