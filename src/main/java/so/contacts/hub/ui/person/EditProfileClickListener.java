/*
 * Logs an analytics event, then opens the profile editor with request code 9 if a network is
 * available; without a network it shows a long toast and opens nothing.
 */
package so.contacts.hub.ui.person;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obvezo.core.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.R;

class EditProfileClickListener implements View.OnClickListener
{
    final PersonCardActivity activity;
    
    EditProfileClickListener(PersonCardActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "me_click_edit");
        
        // The event is logged even when the editor is not opened.
        if(NetworkUtils.isNetworkAvailable(activity))
        {
            Intent editProfile = new Intent(activity, EditProfileActivity.class);
            activity.startActivityForResult(editProfile, 9);
        }
        else
        {
            Toast.makeText(activity, R.string.wechat_not_installed, Toast.LENGTH_LONG).show();
        }
    }
}
