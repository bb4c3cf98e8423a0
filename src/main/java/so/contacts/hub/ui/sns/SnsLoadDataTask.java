/*
 * Fills the feed from stored data. An unbound user gets the statuses saved under -1, which
 * SnsRefreshHandler writes for unbound users; a bound user gets the list for curSnsType. A list
 * that is null or empty is reloaded from the database status table, and if it is still empty
 * message 1 is sent so SnsInfoHandler starts a pull-down refresh instead.
 */
package so.contacts.hub.ui.sns;

import so.contacts.hub.core.Config;

class SnsLoadDataTask implements Runnable {
    SnsLoadDataTask(SnsInfoActivity activity) {
        this.activity = activity;
    }

    final SnsInfoActivity activity;

    @Override
    public void run() {
        if (!Config.getUser().isBind()) {
            // A list already in memory is shown as it is; the database is read only when it is
            // null or empty.
            if (activity.cachedStatuses == null || activity.cachedStatuses.size() == 0) {
                activity.cachedStatuses = Config.getDatabaseHelper().getStatusTable().getStatuses(-1);
                if (activity.cachedStatuses == null || activity.cachedStatuses.size() == 0) {
                    // Message 1 makes SnsInfoHandler start a pull-down refresh and scroll the list
                    // to its top.
                    activity.uiHandler.sendEmptyMessage(1);
                    return;
                }
            }
            activity.showStatuses(activity.cachedStatuses);
        } else {
            switch (activity.curSnsType) {
            case 0:
                if (activity.cachedStatuses == null || activity.cachedStatuses.size() == 0) {
                    activity.cachedStatuses = Config.getDatabaseHelper().getStatusTable()
                            .getStatuses(activity.curSnsType);
                    // sinaSyncing is set whenever type 0 reads the database, before knowing
                    // whether any rows came back.
                    activity.sinaSyncing = true;
                    if (activity.cachedStatuses == null || activity.cachedStatuses.size() == 0) {
                        activity.uiHandler.sendEmptyMessage(1);
                        return;
                    }
                }
                activity.showStatuses(activity.cachedStatuses);
                break;
            case 1:
                if (activity.sinaStatuses == null || activity.sinaStatuses.size() == 0) {
                    activity.sinaStatuses = Config.getDatabaseHelper().getStatusTable()
                            .getStatuses(activity.curSnsType);
                    if (activity.sinaStatuses == null || activity.sinaStatuses.size() == 0) {
                        activity.uiHandler.sendEmptyMessage(1);
                        return;
                    }
                }
                activity.showStatuses(activity.sinaStatuses);
                break;
            case 2:
                if (activity.tencentStatuses == null || activity.tencentStatuses.size() == 0) {
                    activity.tencentStatuses = Config.getDatabaseHelper().getStatusTable()
                            .getStatuses(activity.curSnsType);
                    if (activity.tencentStatuses == null
                            || activity.tencentStatuses.size() == 0) {
                        activity.uiHandler.sendEmptyMessage(1);
                        return;
                    }
                }
                activity.showStatuses(activity.tencentStatuses);
                break;
            case 3:
                // Type 3 alone sets pendingRefresh, and only after a database load; a list already
                // in memory is shown without setting it.
                if (activity.renrenStatuses == null || activity.renrenStatuses.size() == 0) {
                    activity.renrenStatuses = Config.getDatabaseHelper().getStatusTable()
                            .getStatuses(activity.curSnsType);
                    if (activity.renrenStatuses == null || activity.renrenStatuses.size() == 0) {
                        activity.uiHandler.sendEmptyMessage(1);
                        return;
                    }
                    activity.showStatuses(activity.renrenStatuses);
                    activity.pendingRefresh = true;
                } else {
                    activity.showStatuses(activity.renrenStatuses);
                }
                break;
            }
        }
    }
}
