/*
 * Asks whether to resend a post that failed on one platform. The int passed in picks the platform
 * label on the resend button and is handed back to the activity. Resend calls sendToPlatform and
 * cancel calls resetPlatform, and each then dismisses the dialog. Back dismisses the dialog
 * without calling either.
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

/**
 * 错误对话框
 */
class ResendDialog extends Dialog implements View.OnClickListener {
	final PostStatusActivity activity;
	/**
	 * Codes 1 to 4 map to platform labels in onCreate. Any other value leaves the label empty but
	 * is still passed to the activity.
	 */
	private int type;

	public ResendDialog(PostStatusActivity activity, Context context, int theme, int errorCode) {
		super(context, theme);
		this.activity = activity;
		this.type = errorCode;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.resend_btn) {
			activity.sendToPlatform(type);
			dismiss();
		} else if (id == R.id.cancel_btn) {
			activity.resetPlatform(type);
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resend_dialog);
		getWindow().setBackgroundDrawable(null);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window is 30 pixels narrower than MDroidCore.screenWidth. The change takes effect
		// only when the attributes are passed back through setAttributes.
		params.width = MDroidCore.screenWidth - 30;
		getWindow().setAttributes(params);
		TextView resendBtn = (TextView) findViewById(R.id.resend_btn);
		TextView cancelBtn = (TextView) findViewById(R.id.cancel_btn);
		TextView content = (TextView) findViewById(R.id.content);
		resendBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		content.setText("发送失败是否重发");
		String platform = "";
		switch (type) {
		case 1:
			platform = "【" + "新浪微博" + "】";
			break;
		case 2:
			platform = "【" + "腾讯微博" + "】";
			break;
		case 3:
			platform = "【" + "人人网" + "】";
			break;
		case 4:
			platform = "【" + "微信" + "】";
			break;	
		default:
			break;
		}
		// %1$s inserts the bracketed platform name, so type 3 puts the third label into the resend
		// text.
		resendBtn.setText(String.format("重新发送到%1$s", platform));
		cancelBtn.setText("不发送");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so it only closes the dialog and neither sendToPlatform nor
		// resetPlatform runs.
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			dismiss();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
