/*
 * Runs off the UI thread and fetches one page of mentions from each bound network, merges them
 * into one list and sorts it with CatmeMessageComparator. It stores the result in the activity's
 * newMessages, then posts a UI-thread step that swaps it into messageList and notifies the
 * adapter. The two networks are independent, so an error on one still leaves the other's messages
 * in the result. It writes the activity's oldestLine, lineCache, newMessages, messageList,
 * noMoreData and hasLoaded fields.
 */
package so.contacts.hub.ui.person;

import android.text.TextUtils;

import com.obvezo.core.bean.CatmeMessage;
import com.obvezo.core.bean.CatmeMessageLine;
import com.obvezo.core.util.CatmeMessageComparator;
import com.obvezo.core.weibo.TencentWeiboApi;
import com.obvezo.core.weibo.WeiboClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import so.contacts.hub.core.Config;

/**
 * Loads the newest page of mentions of the user's bound Sina and Tencent accounts off the UI
 * thread and then replaces the list of the mentions screen with them, newest first. The last line
 * of each network is kept (oldestLine for Sina, lineCache for Tencent) so that scrolling to the
 * end can ask for the page before it.
 */
class MessageLoadRunnable implements Runnable {

    final AtMeActivity activity;

    MessageLoadRunnable(AtMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<CatmeMessage> loaded = new ArrayList<CatmeMessage>();
        if (Config.getUser().isBindSina()) {
            WeiboClient sina = (WeiboClient) Config.getUser().getWeibo(1);
            if (sina != null) {
                try {
                    CatmeMessageLine line = sina.getMentions(0, "10");
                    // A reply with an error code or no message list adds nothing and leaves
                    // oldestLine as it was, so paging keeps its previous anchor.
                    if (TextUtils.isEmpty(line.error_code) && line.messages != null) {
                        activity.oldestLine = line;
                        loaded.addAll(line.messages);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (Config.getUser().isBindTencent()) {
            TencentWeiboApi tencent = (TencentWeiboApi) Config.getUser().getWeibo(2);
            if (tencent != null) {
                try {
                    CatmeMessageLine line = tencent.getMentionMessages(0, "0", 0, "10");
                    if (TextUtils.isEmpty(line.error_code) && line.messages != null) {
                        activity.lineCache = line;
                        loaded.addAll(line.messages);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Sorting happens after both lists are merged, so Sina and Tencent mentions are
        // interleaved by the comparator instead of staying grouped by network.
        Collections.sort(loaded, new CatmeMessageComparator());
        activity.newMessages = loaded;
        // A closing screen gets no UI update, although newMessages has already been set.
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list is replaced, not extended, so any older items loaded earlier by
                // scrolling are dropped.
                activity.messageList.clear();
                activity.messageList.addAll(activity.newMessages);
                activity.adapter.notifyDataSetChanged();
                // An empty result, e.g. no bound account or both requests failing, leaves the list
                // empty and sets noMoreData.
                activity.noMoreData = activity.newMessages.isEmpty();
                activity.hasLoaded = true;
            }
        });
    }
}
