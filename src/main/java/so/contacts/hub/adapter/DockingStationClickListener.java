/*
 * Click handler for the docking area of a dialer call log row, driven by the tag CallLogAdapter
 * puts on that view. A null tag means the number matched no contact, so an add-contact dialog is
 * offered for the row's number. An Integer tag is a contact id and opens a
 * ContactDockingStationDialog for it.
 */
package so.contacts.hub.adapter;

import android.text.TextUtils;
import android.view.View;

import so.contacts.hub.businessbean.CallLog;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.widget.ContactDockingStationDialog;

/**
 * 通话记录停靠站点击
 */
class DockingStationClickListener implements View.OnClickListener {
    final CallLogAdapter adapter;

    private final int position;

    DockingStationClickListener(CallLogAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() == null) {
            String key = adapter.numbers.get(position);
            CallLog callLog = adapter.callLogs.get(key);
            String number = callLog.getNumber();
            // An empty number offers nothing, so the click does nothing.
            if (!TextUtils.isEmpty(number)) {

                ContactActions.showAddContactDialog(adapter.context, view, number);
            }
        } else {
            // The cast relies on CallLogAdapter storing the id as an Integer; any other tag type
            // throws ClassCastException.
            int contactId = (Integer) view.getTag();
            ContactDockingStationDialog dockingStationDialog = new ContactDockingStationDialog(adapter.context, contactId);
            dockingStationDialog.setCanceledOnTouchOutside(true);
            dockingStationDialog.show();

        }

    }

}
