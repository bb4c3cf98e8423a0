/*
 * When a comment's reply button is tapped, opens RenrenCommentActivity for a result with request
 * code 1. It passes the adapter's status with its user, content and owner ids. The reply text is
 * prefilled with "回复" (reply), the commenter's name and ": ".
 */
package so.contacts.hub.adapter;

import android.content.Intent;
import android.view.View;

import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.sns.RenrenCommentActivity;

class CommentReplyClickListener implements View.OnClickListener {
    final CommentItemHolder holder;

    CommentReplyClickListener(CommentItemHolder commentItemHolder) {
        this.holder = commentItemHolder;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.holder.owner.activity, RenrenCommentActivity.class);
        intent.putExtra(ConstantsParameter.STATUS, this.holder.owner.status);
        intent.putExtra(ConstantsParameter.UID, this.holder.owner.status.user.id);
        intent.putExtra(ConstantsParameter.CONTENTID, this.holder.owner.status.getContentId());
        intent.putExtra(ConstantsParameter.OWERID, this.holder.owner.status.getOwnerId());
        intent.putExtra(ConstantsParameter.STATUS_REPLY_CONTENT, "回复" + this.holder.comment.name + ": ");
        // A status with any non-null media type also sets the COMMENTABLUM flag.
        if (this.holder.owner.status.media_type != null) {
            intent.putExtra(ConstantsParameter.COMMENTABLUM, true);
        }
        this.holder.owner.activity.startActivityForResult(intent, 1);
    }
}
