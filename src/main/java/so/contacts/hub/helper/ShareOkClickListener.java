/*
 * Handles the recommend button. It records an analytics event, reads whether the @ checkbox is
 * ticked, posts the share to every bound account through SnsShareHelper, and closes the dialog.
 */
package so.contacts.hub.helper;

import android.view.View;
import android.widget.CheckBox;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import so.contacts.hub.R;
import so.contacts.hub.widget.CommonDialog;

class ShareOkClickListener implements android.view.View.OnClickListener {
    final ShareDialogTask parent;
    private final CommonDialog dialog;
    private final Map shareMap;
    
    ShareOkClickListener(ShareDialogTask parent,
            CommonDialog dialog, Map shareMap) {
        
        this.parent = parent;
        this.dialog = dialog;
        this.shareMap = shareMap;
    }
    
    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(parent.loader.host.activity, "sns_share_ok");
        CheckBox atCheckBox = (CheckBox) dialog
                .findViewById(R.id.cb_atsomeone);
        // A layout without the checkbox counts as unticked, so no names are appended.
        final boolean withAtSomeOne = (atCheckBox != null)
                ? atCheckBox.isChecked() : false;
        parent.loader.host
                .shareToBoundAccounts(withAtSomeOne, shareMap);
        dialog.dismiss();
    }
}
