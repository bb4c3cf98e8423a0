/*
 * Handles the update dialog's download button: it closes the dialog and then hands the stored URL
 * and activity to VersionUtils.download.
 */
package so.contacts.hub.helper;

import android.app.Activity;
import android.view.View;

import com.obvezo.core.util.VersionUtils;
import so.contacts.hub.widget.CommonDialog;

class DownloadClickListener  implements View.OnClickListener{
        private final CommonDialog dialog;
        private final String url;
        private final Activity activity;

        DownloadClickListener(CommonDialog dialog, String url, Activity activity) {
            this.dialog = dialog;
            this.url = url;
            this.activity = activity;
        }

        @Override
        public void onClick(View ev) {
            // The dialog is dismissed before the download call, so it is gone whatever the
            // download does.
            dialog.dismiss();
            VersionUtils.download(url,activity);

        }
    }
