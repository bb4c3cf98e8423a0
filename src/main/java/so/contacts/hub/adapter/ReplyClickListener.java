/*
 * Starts the comment screen for a reply to the row's comment, passing the comment id, comment type
 * 1, the post id, network type, a quoted "//@name: text" line and a reply prefix; the result comes
 * back to the detail activity through startActivityForResult with request code 0.
 */
package so.contacts.hub.adapter;

import android.content.Intent;
import android.view.View;

import com.obvezo.core.bean.SnsComment;

import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.sns.WeiboCommentActivity;

class ReplyClickListener implements View.OnClickListener {
	final CommentItemHolder2 holder;

	ReplyClickListener(CommentItemHolder2 holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		
		// Assumes an SnsComment; the reply button is only made visible on tab 0.
		SnsComment comment = (SnsComment) holder.item;
		String replyName = "";
		if(holder.adapter.type == 1){
			replyName = comment.user.getName();
		}else{
			replyName = comment.user.idstr;
		}
		String comName = comment.text;
		Intent intent = new Intent(holder.adapter.activity, WeiboCommentActivity.class);
		intent.putExtra(ConstantsParameter.COMMENTID, comment.idstr);
		intent.putExtra(ConstantsParameter.COMMENTTYPE, 1);
		intent.putExtra(ConstantsParameter.STATUSID, holder.adapter.statusId);
		intent.putExtra(ConstantsParameter.SNS_TYPE, holder.adapter.type);
		intent.putExtra(ConstantsParameter.STATUSCONTENT,  "//@" + replyName
				+ ": " + comName);
		intent.putExtra(ConstantsParameter.STATUS_REPLY_CONTENT, "回复@"+replyName+": ");
		holder.adapter.activity.startActivityForResult(intent, 0);
	}
}
