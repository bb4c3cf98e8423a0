/*
 * Builds and shows the recommend dialog on the UI thread. It is an OK/cancel dialog whose OK
 * listener receives the full candidate map for @-mentions and whose body SnsShareHelper fills with
 * the top avatars. The helper is reached through the loader that posted this task.
 */
package so.contacts.hub.helper;

import java.util.List;
import java.util.Map;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.SnsShareBean;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

class ShareDialogTask implements Runnable {
    final ShareDataLoader loader;
    private final List topShares;
    private final Map shareMap;
    
    ShareDialogTask(ShareDataLoader loader, Map shareMap,
            List topShares) {
        this.loader = loader;
        this.shareMap = shareMap;
        this.topShares = topShares;
    }
    
    @Override
    public void run() {
        buildDialog(shareMap, topShares).show();
    }
    
    private CommonDialog buildDialog(Map<String,
            List<SnsShareBean>> accountAtsMap,
            List<SnsShareBean> topShares) {
        
        CommonDialog dlg = CommonDialogFactory
                .getOkCancelCommonLinearLayoutDialog(loader.host.activity);
        dlg.setTitle(loader.host.activity
                .getString(R.string.sns_share_title));
        // Touching outside does not close the dialog, so it ends only through one of its two
        // buttons.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelutton("不推荐 :(")
            .setOkButton("推荐 :)");
        dlg.setOkButtonClickListener(new ShareOkClickListener(this, dlg, accountAtsMap));
        dlg.setCancelButtonClickListener(new ShareCancelClickListener(this, dlg));
        // Filling runs last, and it also picks the random share text and icon that the OK listener
        // later posts.
        loader.host.fillShareDialog(dlg, topShares);
        return dlg;
    }
}
