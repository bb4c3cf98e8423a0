/*
 * Sends a tips report through TipsReporter when it receives a broadcast, but only if TipsReporter
 * says a report is due for the given context.
 */
package so.contacts.hub.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReportTipsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (TipsReporter.isReportDue(context)) {
            TipsReporter.report(context);
        }
    }
}
