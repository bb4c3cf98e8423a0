/*
 * Each public constructor sets exactly one of imagePath, weiboMsg or msgInfo. onCreate and onClick
 * test them in the same order (picture, then weibo, then message), so that order decides what is
 * previewed and sent. onCreate builds the preview. onClick closes the dialog, sends through
 * MsgSender to the circle's room, shows a toast and finishes the activity.
 */
package so.contacts.hub.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.core.image.task.ImageCache;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.businessbean.msgbody.WeiboMsg;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.MsgSender;

/**
 * Confirms sharing one thing into a circle: a chat message, a weibo post or a picture file. It
 * shows the circle and a preview, takes an optional note (sent as a text after a weibo post), and
 * on "send" posts into the circle's room, says so and closes the sharing screen.
 */
public class ShareMsgDialog extends Dialog implements View.OnClickListener {

	private final Activity activity;
	private final CircleInfo circleInfo;
	private final ImageCache imageCache;
	private MsgInfo msgInfo;
	private WeiboMsg weiboMsg;
	private String imagePath;
	private EditText noteInput;

	public ShareMsgDialog(Activity activity, MsgInfo msgInfo, CircleInfo circleInfo, ImageCache imageCache) {
		this(activity, circleInfo, imageCache);
		this.msgInfo = msgInfo;
	}

	public ShareMsgDialog(Activity activity, WeiboMsg weiboMsg, CircleInfo circleInfo, ImageCache imageCache) {
		this(activity, circleInfo, imageCache);
		this.weiboMsg = weiboMsg;
	}

	public ShareMsgDialog(Activity activity, String imagePath, CircleInfo circleInfo, ImageCache imageCache) {
		this(activity, circleInfo, imageCache);
		this.imagePath = imagePath;
	}

	/**
	 * The setup shared by the public constructors; it is private, so every dialog has one thing to
	 * share.
	 */
	private ShareMsgDialog(Activity activity, CircleInfo circleInfo, ImageCache imageCache) {
		super(activity, R.style.Dialog);
		this.activity = activity;
		this.circleInfo = circleInfo;
		this.imageCache = imageCache;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_msg_dialog);
		((TextView) findViewById(R.id.share_msg_circle)).setText(circleInfo.circle_name);
		TextView content = (TextView) findViewById(R.id.share_msg_content);
		ImageView image = (ImageView) findViewById(R.id.share_msg_image);
		noteInput = (EditText) findViewById(R.id.share_msg_input);
		// For a picture, the file is decoded at full size for the preview, and neither text nor a
		// note is shown.
		if (imagePath != null) {
			content.setVisibility(View.GONE);
			noteInput.setVisibility(View.GONE);
			image.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		} else if (weiboMsg != null) {
			content.setText(weiboMsg.weibo_user_name + ": " + weiboMsg.weibo_content);
			// A weibo post without a picture hides the image view.
			if (TextUtils.isEmpty(weiboMsg.weibo_img_url)) {
				image.setVisibility(View.GONE);
			} else {
				imageCache.loadImage(weiboMsg.weibo_img_url, image);
			}
		} else {
			// For a chat message only its text is shown, with no note field.
			content.setText(msgInfo.getMsg_content());
			image.setVisibility(View.GONE);
			noteInput.setVisibility(View.GONE);
		}
		Button cancel = (Button) findViewById(R.id.share_msg_cancel);
		Button send = (Button) findViewById(R.id.share_msg_send);
		cancel.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Closed before the id check, so both cancel and send close the dialog.
		dismiss();
		if (v.getId() != R.id.share_msg_send) {
			return;
		}
		MsgSender sender = MsgSender.getInstance();
		String roomId = circleInfo.getRoom_id();
		String uid = Config.getUser().op_uid;
		if (imagePath != null) {
			// The local room id is turned into a string by joining it with "".
			sender.sendPicture(activity, imagePath, null, roomId, circleInfo.getRoom_local_id() + "");
		} else if (weiboMsg != null) {
			sender.sendWeibo(activity, weiboMsg, roomId, uid);
			String note = noteInput.getText().toString();
			// The note is sent as a separate text after the post, and only when it is not empty.
			if (!TextUtils.isEmpty(note)) {
				sender.sendText(activity, note, roomId, uid);
			}
		} else {
			// A fresh id made of the current time in milliseconds, "&", and the user id, so the
			// shared copy does not reuse the original message's id.
			String msgId = System.currentTimeMillis() + "&" + uid;
			sender.sendMessage(activity,
					sender.newMsgInfo(msgInfo.getMsg_type(), msgId, msgInfo.getMsg_content(), roomId, uid));
		}
		// share_to_circle_success is a format string that takes the circle name.
		Toast.makeText(activity, String.format(activity.getString(R.string.share_to_circle_success),
				circleInfo.circle_name), Toast.LENGTH_SHORT).show();
		// Finishes the activity that opened the dialog once sending has been started.
		activity.finish();
	}
}
