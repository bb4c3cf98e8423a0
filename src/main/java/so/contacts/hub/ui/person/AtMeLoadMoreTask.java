/*
 * An AsyncTask that fetches the next older mentions from Sina and Tencent, merges and sorts them,
 * and appends them to messageList. Each network's paging cursor on the activity (oldestLine,
 * lineCache) is replaced only when that network returns a page with no error code. A failed call
 * therefore leaves its cursor in place for the next try. loadingMore is set when the background
 * work starts and cleared when the result is delivered.
 */
package so.contacts.hub.ui.person;

import android.os.AsyncTask;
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
 * Loads the page of mentions older than the last one shown on the mentions screen and appends it.
 * Sina continues below the last id of oldestLine, Tencent from lineCache's last id and time. When
 * neither network returns anything, the screen stops asking for more.
 * (LoadMoreTask is the one of the person card's feed.)
 */
class AtMeLoadMoreTask extends AsyncTask<Void, Void, List<CatmeMessage>> {

    final AtMeActivity activity;

    AtMeLoadMoreTask(AtMeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<CatmeMessage> doInBackground(Void... params) {
        activity.loadingMore = true;
        List<CatmeMessage> older = new ArrayList<CatmeMessage>();
        // Sina is asked only when the account is bound and a previous page exists, because its
        // cursor comes from the last message of that page.
        CatmeMessageLine sinaLine = activity.oldestLine;
        if (Config.getUser().isBindSina() && sinaLine != null && sinaLine.messages != null
                && sinaLine.messages.size() > 0) {
            WeiboClient sina = (WeiboClient) Config.getUser().getWeibo(1);
            if (sina != null) {
                // A non-numeric idstr or a failed request is caught here, so Tencent is still
                // tried.
                try {
                    // Starts just below the last id held, so that message is not fetched again.
                    long maxId = Long.parseLong(sinaLine.messages.get(sinaLine.messages.size() - 1).idstr) - 1;
                    CatmeMessageLine line = sina.getMentions(maxId, "10");
                    if (TextUtils.isEmpty(line.error_code) && line.messages != null) {
                        activity.oldestLine = line;
                        older.addAll(line.messages);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        CatmeMessageLine tencentLine = activity.lineCache;
        if (Config.getUser().isBindTencent() && tencentLine != null && tencentLine.messages != null
                && tencentLine.messages.size() > 0) {
            TencentWeiboApi tencent = (TencentWeiboApi) Config.getUser().getWeibo(2);
            if (tencent != null) {
                try {
                    // Tencent pages by the last id and timestamp of the page held, not by a
                    // numeric max id.
                    CatmeMessageLine line = tencent.getMentionMessages(1, tencentLine.lastIdr,
                            tencentLine.lastTimemap, "10");
                    if (TextUtils.isEmpty(line.error_code) && line.messages != null) {
                        activity.lineCache = line;
                        older.addAll(line.messages);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Sorting puts the messages from both networks into one order before they are appended.
        Collections.sort(older, new CatmeMessageComparator());
        return older;
    }

    @Override
    protected void onPostExecute(List<CatmeMessage> older) {
        activity.loadingMore = false;
        // loadingMore is cleared before this check, so even a finishing activity does not stay
        // marked as loading.
        if (activity.isFinishing()) {
            return;
        }
        // An empty result leaves messageList and noMoreData untouched.
        if (older.isEmpty()) {
            // hideFooters already set noMoreData before this task started.
            return;
        }
        activity.messageList.addAll(older);
        activity.adapter.notifyDataSetChanged();
        // Any non-empty page turns paging back on, so scrolling to the end can load again.
        activity.noMoreData = false;
    }
}
