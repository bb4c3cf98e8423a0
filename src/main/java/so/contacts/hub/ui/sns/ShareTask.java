/*
 * Performs a share and reports back only through runOnUiThread. It strips the activity's default
 * text from the content, posts a comment first when the sync box is ticked, then forwards or
 * shares the feed item through RenrenBusiness. The outcome of that last call decides whether
 * ShareFailureRunnable or ShareSuccessRunnable runs.
 */
package so.contacts.hub.ui.sns;

import com.obvezo.core.sns.business.ErrorMsgHolder;
import com.obvezo.core.sns.business.RenrenBusiness;

import so.contacts.hub.core.Config;

class ShareTask implements Runnable {
    final RenrenShareActivity activity;

    ShareTask(RenrenShareActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    private final String content;

    @Override
    public void run() {
        boolean res = false;
        boolean asyncStatus = false;
        // str, with defaultText removed, is what is posted; the unedited content is what the
        // result runnables put in the intent.
        String str = content.replace(activity.defaultText, "");
        if (activity.syncCheckBox.isChecked()) {
            String resId;
            String oid;
            // feed types 30 and 31 carry their own content and owner ids
            if (activity.status.feed_type == 31 || activity.status.feed_type == 30) {
                resId = activity.status.getContentId();
                oid = activity.status.getOwnerId();
            } else {
                resId = activity.status.source_id + "";
                oid = activity.uid;
            }
            res = RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token)
                    .commentsAll(activity.status.feed_type, resId, oid, str, "", "", new ErrorMsgHolder());
            // asyncStatus keeps only the comment result; res is overwritten by the share call
            // below, so overall success depends on the share alone.
            asyncStatus = res;
        }
        // Feed type 10 goes through statusFrward with the status's source_id and the activity uid;
        // every other type goes through shareAll with the same id choice as the comment above.
        if (activity.status.feed_type == 10) {
            res = RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token)
                    .statusFrward(str, activity.status.source_id + "", activity.uid, new ErrorMsgHolder());
        } else {
            String ownerId, resId;
            if (activity.status.feed_type == 31 || activity.status.feed_type == 30) {
                resId = activity.status.getContentId();
                ownerId = activity.status.getOwnerId();
            } else {
                resId = activity.status.source_id + "";
                ownerId = activity.uid;
            }
            String url = activity.status.href;
            // The share title is looked up in feedTitles by the feed type as a string, for example
            // "30" for type 30.
            res = RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token).shareAll(activity.feedTitles.get(activity.status.feed_type + ""), resId, ownerId, url, str, new ErrorMsgHolder());
        }
        if (!res) {
            activity.runOnUiThread(new ShareFailureRunnable(this, content, asyncStatus));
            return;
        }

        activity.runOnUiThread(new ShareSuccessRunnable(this, content, asyncStatus));
    }

}
