package so.contacts.hub.ui.circle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

import com.obvezo.core.image.task.ImageCache;

import so.contacts.hub.helper.EmotionManager;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.MyEditText.doPasteListener;

class RoomChatPasteListener implements doPasteListener {
	final RoomChatActivity activity;

	RoomChatPasteListener(RoomChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean doPaste(int id) {
		Bitmap bitmap = null;
		// Only the paste menu id is handled here; other ids return false.
		if (id == android.R.id.paste) {
			String content = activity.clipboard.getText().toString();
			File file = null;
			// a pasted url is resolved to its locally cached image file
			if (content.startsWith("http://")) {
				// An uncached URL leaves file null, so the text is pasted as plain input.
				String path = ImageCache.getCacheFilePath(activity, content);

				if (!TextUtils.isEmpty(path)) {
					file = new File(path);
				}
			} else {
				// Any non-URL text is tried as a path; ordinary text then fails the exists()
				// check.
				file = new File(content);
			}

			if (file != null && file.exists()) {
				// decodeFile returns null for a file that is not an image, which also falls
				// through to a text paste.
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			}

			if (bitmap != null) {
				ImageView imageView = new ImageView(activity);
				imageView.setImageBitmap(bitmap);
				CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(activity);
				dialog.setTitle("发送图片");
				FrameLayout layout = dialog.getExpandFrameLayout();
				layout.addView(imageView);
				dialog.getOkButton().setText("发送");
				// The original content goes to the send listener so it can choose between sending
				// a URL and sending a file.
				dialog.setOkButtonClickListener(new PasteSendClickListener(this, content, file, dialog));
				dialog.setCancelButtonClickListener(new PasteCancelClickListener(this, dialog));
				dialog.getMessageTextView().setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			} else {
				// Replaces the whole input text rather than inserting at the cursor, then moves
				// the cursor to the end.
				activity.inputEdit.setText(EmotionManager.getInstance().parseEmotions(activity,content));
				activity.inputEdit.setSelection(activity.inputEdit.getText().toString().length());
			}

			return true;
		}
		return false;
	}
}
