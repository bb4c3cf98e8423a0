/*
 * Gathers share candidates and the top avatars on a background thread, then hands both to
 * ShareDialogTask on the activity's UI thread, where the dialog can be built.
 */
package so.contacts.hub.helper;

import java.util.List;
import java.util.Map;

import so.contacts.hub.businessbean.SnsShareBean;

class ShareDataLoader implements Runnable {

    final SnsShareHelper host;
    ShareDataLoader(SnsShareHelper host) {
        this.host = host;
    }

    @Override
    public void run() {
        Map<String, List<SnsShareBean>> shareMap = host
                .collectShareCandidates();
        List<SnsShareBean> topShares = host.pickTopShares(shareMap);
        host.activity.runOnUiThread(
                new ShareDialogTask(this, shareMap, topShares));
    }
}
