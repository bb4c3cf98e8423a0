/*
 * Opens the popup menu from its anchor image only for a user whose account is bound; an unbound
 * user gets a long toast and no popup.
 */
package so.contacts.hub.ui.sns;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.widget.QuickAction;

class SnsMenuOpenListener implements View.OnClickListener {
    private final QuickAction quickAction;
    private final ImageView anchorView;

    SnsMenuOpenListener(SnsInfoActivity activity, QuickAction quickAction, ImageView imageView) {
        this.activity = activity;
        this.quickAction = quickAction;
        this.anchorView = imageView;
    }

    final SnsInfoActivity activity;

    @Override
    public void onClick(View v) {
        if (Config.getUser().isBind()) {
            // A tap while the popup shows is ignored, and the anchor is marked selected only when
            // the popup is actually shown.
            if (!quickAction.isShowing()) {
                anchorView.setSelected(true);
                quickAction.show();
            }
        } else {
            Toast.makeText(activity, R.string.empty_weibo_by_relationship, Toast.LENGTH_LONG)
                    .show();
        }
    }

}
