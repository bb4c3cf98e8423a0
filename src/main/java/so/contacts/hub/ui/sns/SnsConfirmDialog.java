/*
 * Two-button dialog shown over PostStatusActivity. Keep stores the activity's weibo name, sns type
 * and image path on the Config user and saves the per-platform selections. Cancel blanks those
 * user fields and turns off the saved send status of codes 1 to 3. It also zeroes the static
 * ConstantsParameter flags for the three weibo platforms, wechat and the overall status. Both
 * paths recycle the activity's bitmap and finish the activity through finishWithResult. The back
 * key only dismisses the dialog and leaves the activity open.
 */
package so.contacts.hub.ui.sns;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvezo.core.MDroidCore;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;

class SnsConfirmDialog extends Dialog implements View.OnClickListener {
	final PostStatusActivity activity;
	
    private String weiboName;

    public SnsConfirmDialog(PostStatusActivity activity, Context context, int theme, String weiboName) {
        super(context, theme);
        this.activity = activity;
        this.weiboName = weiboName;
    }

    @Override
    public void onClick(View view) {
    	int id = view.getId();
        if (id == R.id.keep_bind_button) {
			Config.getUser().setUserWeibo(weiboName);
			Config.getUser().setUserSnsType(activity.snsType);
			Config.getUser().setPicURL(activity.imagePath);
			
			// The isRecycled check stops a second recycle on a bitmap that is already freed. Any
			// exception from recycle is swallowed, so the send status is still saved and the
			// activity still finishes.
			if( activity.image != null && !activity.image.isRecycled() ) {
				try {
					activity.image.recycle();
				} catch (Exception e) {
				}
			}
			
        	// Codes 1 to 4 store the activity's sina, tencent, renren and wechat selection flags,
        	// in that order.
        	Config.getUser().saveSendWeiboStatus(1, activity.sinaSelected);
        	Config.getUser().saveSendWeiboStatus(2, activity.tencentSelected);
        	Config.getUser().saveSendWeiboStatus(3, activity.renrenSelected);
        	Config.getUser().saveSendWeiboStatus(4, activity.wechatSelected);
			activity.finishWithResult();
        } else if (id == R.id.cancel_bind_button) {
			Config.getUser().setUserWeibo("");
			Config.getUser().setUserSnsType(0);
			Config.getUser().setPicURL("");
			
			if( activity.image != null && !activity.image.isRecycled() ) {
				try {
					activity.image.recycle();
				} catch (Exception e) {
				}
			}

        	Config.getUser().saveSendWeiboStatus(1, false);
        	Config.getUser().saveSendWeiboStatus(2, false);
        	Config.getUser().saveSendWeiboStatus(3, false);
			
            ConstantsParameter.sendWeiboSina = 0;
            ConstantsParameter.sendWeiboTencent = 0;
            ConstantsParameter.sendWeiboRenren = 0;
            ConstantsParameter.shareWechat = 0;
    		ConstantsParameter.sendWeiboAllStatus = 0;
    		Config.getUser().picurl = "";

			activity.finishWithResult();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2o_sns_bind_dialog);

        // Clearing the window background leaves only the dialog layout's own drawables visible.
        this.getWindow().setBackgroundDrawable(null);
        
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The width is the screen width less 30, e.g. a width of 720 gives 690.
        lp.width = MDroidCore.screenWidth - 30;
        this.getWindow().setAttributes(lp);

        TextView confirmSendView = (TextView) findViewById(R.id.keep_bind_button);
        TextView cancelBindView = (TextView) findViewById(R.id.cancel_bind_button);

        cancelBindView.setOnClickListener(this);
        confirmSendView.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }
}
