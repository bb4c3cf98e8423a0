/*
 * Handles clicks in the action list dialog built for one call record. It closes the dialog, then
 * either dials the record's number or opens an SMS composer addressed to it, and logs an analytics
 * event for each choice.
 */
package so.contacts.hub.ui.person;

import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.businessbean.CallInfo;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.widget.CommonDialog;
import com.obvezo.core.util.IntentFactory;

class CallInfoItemClickListener implements AdapterView.OnItemClickListener {

    private final CommonDialog dialog;
    private final CallInfo callInfo;
    final PersonRecordFragment fragment;

    CallInfoItemClickListener(PersonRecordFragment fragment1, CommonDialog commondialog, CallInfo callinfo) {
        fragment = fragment1;
        dialog = commondialog;
        callInfo = callinfo;
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        dialog.dismiss();
        // Position 0 dials the number; any other position opens the SMS composer.
        if (arg2 == 0) {
            try {
                MobclickAgent.onEvent(fragment.getActivity().getApplicationContext(), "contacts_call_history_phone");

                ContactsUtils.callNumberSmart(fragment.getActivity().getApplicationContext(), callInfo.getNumber());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            MobclickAgent.onEvent(fragment.getActivity().getApplicationContext(), "contacts_call_history_sms");

            try {
                // The empty string is the initial message body, and any failure to start the
                // activity is swallowed without logging.
                fragment.getActivity().startActivity(IntentFactory.createSmsIntent(callInfo.getNumber(), ""));
            } catch (Exception ex) {
                
            }
        }
    }
}
