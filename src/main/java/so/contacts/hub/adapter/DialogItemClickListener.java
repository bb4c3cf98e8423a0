/*
 * Handles a choice in the list dialog opened by MoreClickListener. Choice 0 acts by tab: on tab 0
 * it opens the comment screen prefilled to reply to the comment; on tab 1 it checks the matching
 * account uid, wraps the item as a Status and opens the forward screen. Choice 1 copies the row's
 * displayed text to the clipboard. Both choices dismiss the dialog; other positions do nothing.
 */
package so.contacts.hub.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obvezo.core.bean.SnsComment;
import com.obvezo.core.bean.Status;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.core.User;
import so.contacts.hub.ui.sns.WeiboCommentActivity;
import so.contacts.hub.ui.sns.WeiboForwardActivity;
import so.contacts.hub.widget.CommonDialog;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
	final MoreClickListener moreListener;
	private final CommonDialog dialog;

	DialogItemClickListener(MoreClickListener moreListener, CommonDialog dialog) {
		this.moreListener = moreListener;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		if (i == 0) {
			if (moreListener.holder.adapter.activity.tabIndex == 0) {
				// Tab 0 requires the bound item to be an SnsComment; the cast has no type check.
				SnsComment comment = (SnsComment) moreListener.holder.item;
				String replyName = "";
				// Type 1 addresses the reply by display name, any other type by the user's id
				// string; e.g. type 2 with idstr "42" and text "ok" yields "//@42: ok" as the
				// quoted content and "回复@42: " as the reply prefix.
				if (moreListener.holder.adapter.type == 1) {
					replyName = comment.user.getName();
				} else {
					replyName = comment.user.idstr;
				}
				String comName = comment.text;
				Intent intent = new Intent(moreListener.holder.adapter.activity, WeiboCommentActivity.class);
				intent.putExtra(ConstantsParameter.COMMENTID, comment.idstr);
				intent.putExtra(ConstantsParameter.COMMENTTYPE, 1);
				intent.putExtra(ConstantsParameter.STATUSID, moreListener.holder.adapter.statusId);
				intent.putExtra(ConstantsParameter.SNS_TYPE, moreListener.holder.adapter.type);
				intent.putExtra(ConstantsParameter.STATUSCONTENT, "//@" + replyName + ": " + comName);
				intent.putExtra(ConstantsParameter.STATUS_REPLY_CONTENT, "回复@" + replyName + ": ");
				moreListener.holder.adapter.activity.startActivityForResult(intent, 0);
				dialog.dismiss();
			} else if (moreListener.holder.adapter.activity.tabIndex == 1) {
				// Type 1 needs a non-empty sina_sns_uid and type 2 a non-empty tencent_sns_uid;
				// when missing, a toast is shown and the method returns with the dialog still
				// open.
				User self = Config.getUser();
				if (moreListener.holder.adapter.type == 1 && (self.sina_sns_uid == null || "".equals(self.sina_sns_uid))) {
					Toast.makeText(moreListener.holder.adapter.activity, R.string.status_alert_cansina, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (moreListener.holder.adapter.type == 2 && (self.tencent_sns_uid == null || "".equals(self.tencent_sns_uid))) {
					Toast.makeText(moreListener.holder.adapter.activity, R.string.status_alert_cantencent, Toast.LENGTH_SHORT)
							.show();
					return;
				}

				Status status = new Status();
				if (moreListener.holder.item instanceof SnsComment) {
					SnsComment comment = (SnsComment) moreListener.holder.item;
					// A comment is converted into a Status carrying its id, text, network type and
					// author, so the forward screen gets one shape; parseLong throws
					// NumberFormatException if idstr is not numeric.
					status.id = Long.parseLong(comment.idstr);
					status.idstr = comment.idstr;
					status.text = comment.text;
					status.sns_id = moreListener.holder.adapter.type;
					Status.User user2 = new Status.User();
					user2.id = comment.user.idstr;
					user2.name = comment.user.getName();
					status.user = user2;
				} else if (moreListener.holder.item instanceof Status) {
					status = (Status) moreListener.holder.item;
				}

				Intent intent = new Intent(moreListener.holder.adapter.activity, WeiboForwardActivity.class);
				intent.putExtra(ConstantsParameter.SNS_TYPE, moreListener.holder.adapter.type);
				intent.putExtra(ConstantsParameter.STATUS, status);
				// Quoted text is only prefilled when the item carries a retweeted_status.
				if (status.retweeted_status != null) {
					intent.putExtra(ConstantsParameter.STATUSCONTENT, "//@" + status.user.name + ": " + status.text);
				}
				moreListener.holder.adapter.activity.startActivityForResult(intent, 0);

			}
			dialog.dismiss();
		} else if (i == 1) {
			// Copies contentView text, i.e. exactly what the row displays, including the
			// no-forward placeholder.
			ClipboardManager cmb = (ClipboardManager) moreListener.holder.adapter.activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(moreListener.holder.contentView.getText().toString());
			Toast.makeText(moreListener.holder.adapter.activity, R.string.copy_success, Toast.LENGTH_LONG).show();
			dialog.dismiss();
		}
	}
}
