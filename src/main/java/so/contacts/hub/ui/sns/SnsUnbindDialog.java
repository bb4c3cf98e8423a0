/*
 * Two-button dialog over PostStatusActivity. Keep fills the editor with the given weibo name
 * through prefillContent. Clear re-reads the activity's intent and wipes the pending draft fields
 * on the Config user. It then re-enables sending to each of codes 1 to 3 that is bound, and to
 * wechat when it is installed, and zeroes the static send flags. Finally it loads text and sns
 * type from the intent extras. After either button, the soft keyboard is forced up with the cursor
 * at the end of the text. The back key closes the dialog and also finishes the activity.
 */
package so.contacts.hub.ui.sns;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obvezo.core.MDroidCore;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.EmotionManager;

class SnsUnbindDialog extends Dialog implements View.OnClickListener {
	final PostStatusActivity activity;
    private TextView keepButton;
    private TextView clearButton;
    private String weiboName;

    public SnsUnbindDialog(PostStatusActivity activity, Context context, int theme, String weiboName) {
        super(context, theme);
        this.activity = activity;
        this.weiboName = weiboName;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.keep_unbind_button) {
            activity.prefillContent(weiboName);
            dismiss();
        } else if (id == R.id.clear_unbind_button) {
            activity.handleSharedIntent(activity.getIntent());
            activity.hideKeyboard();

            Config.getUser().userweibo = "";
            Config.getUser().userSnsType = 0;
            Config.getUser().picurl = "";
            
    		// Only bound platforms get their send flag turned back on; unbound ones keep their
    		// current value.
    		if( Config.getUser().isBind(1) ) {
    			Config.getUser().send_weibo_sina = true;
    		}

    		if( Config.getUser().isBind(2) ) {
    			Config.getUser().send_weibo_tencent = true;
    		}

    		if( Config.getUser().isBind(3) ) {
    			Config.getUser().send_weibo_renren = true;
    		}

            if (activity.wechatInstalled) {
                Config.getUser().send_weibo_weixin = true;
            } 
            
    		// Once these flags are 0 rather than -1, the bind click listeners toggle a target
    		// directly instead of opening a ResendDialog.
    		ConstantsParameter.sendWeiboAllStatus = 0;
    		ConstantsParameter.sendWeiboSina = 0;
    		ConstantsParameter.sendWeiboTencent = 0;
    		ConstantsParameter.sendWeiboRenren = 0;
    		ConstantsParameter.shareWechat = 0;
            
            Bundle bundle = activity.getIntent().getExtras();
            if (bundle != null) {
                // A missing sns_type reads as 0, which matches none of the codes below, so no send
                // status is saved, but the text is still loaded.
                int snsType = bundle.getInt("sns_type");
    
                String content = bundle.getString("user_weibo");
                activity.contentEditText.setText(EmotionManager.getInstance().parseEmotions(activity, content));
                activity.snsType = snsType;
                if (activity.snsType == 1) {
                    Config.getUser().saveSendWeiboStatus(1, true);
                } else if (activity.snsType == 2) {
                    Config.getUser().saveSendWeiboStatus(2, true);
                } else if (activity.snsType == 3) {
                    Config.getUser().saveSendWeiboStatus(3, true);
                }
                Config.getUser().userweibo = content;
                Config.getUser().userSnsType = snsType;
                activity.refreshPlatformIcons();
            }
            dismiss();
        }
        // This runs after either branch, and also for any other view id, forcing the keyboard up
        // on the editor after the dialog has been dismissed.
        activity.inputMethodManager.showSoftInput(activity.contentEditText,
                InputMethodManager.SHOW_FORCED);
        activity.inputMethodManager.toggleSoftInput(
                InputMethodManager.SHOW_FORCED, 
                InputMethodManager.HIDE_IMPLICIT_ONLY);
        // Setting the selection at the text length puts the cursor after the last character, e.g.
        // at 12 for a 12-character draft.
        activity.contentEditText.setSelection(activity.contentEditText.getText().length());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2o_sns_unbind_dialog);
        
        this.getWindow().setBackgroundDrawable(null);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The width is the screen width minus 30, e.g. 720 gives 690.
        lp.width = MDroidCore.screenWidth - 30;
        this.getWindow().setAttributes(lp);

        keepButton = (TextView) findViewById(R.id.keep_unbind_button);
        clearButton = (TextView) findViewById(R.id.clear_unbind_button);

        keepButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unlike SnsConfirmDialog, the back key here also finishes the activity instead of
            // only dismissing the dialog.
            dismiss();
            activity.finishWithResult();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }
}
