/*
 * Reads through the account's SnsApi by status cursor when one exists for the network. Otherwise,
 * for network 3 with a bound Renren account, it reads the Renren feed by page number, 20 items at
 * a time. Whatever path is taken, the result falls back to an error TimeLine, and a null statuses
 * list is replaced by an empty one. Renren paging lives in renrenPage, so the same fetcher must be
 * reused across pages of one feed.
 */
package so.contacts.hub.circle;

import android.content.Context;

import com.obvezo.core.bean.Status;
import com.obvezo.core.bean.TimeLine;
import com.obvezo.core.sns.business.ErrorMsgHolder;
import com.obvezo.core.sns.renren.Renren;
import com.obvezo.core.weibo.SnsApi;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.core.Config;

/**
 * Fetches one page of the signed-in user's own timeline on one network (1 Sina, 2 Tencent,
 * 3 Renren). The result is never null: a missing account or reply comes back with error set.
 */
public class TimelineFetcher {

	/** The Renren feed page read last: network 3 pages by number, not by status cursor. */
	private int renrenPage;

	public TimeLine fetchTimeline(Context context, int snsType, long cursor) {
		SnsApi api = Config.getUser() != null ? Config.getUser().getWeibo(snsType) : null;
		TimeLine timeLine = null;
		if (api != null) {
			timeLine = api.getTimeLine(cursor);
		} else if (snsType == 3 && Config.getUser() != null && Config.getUser().isBindRenren()) {
			// Cursor 0 starts again at the first page; any other cursor reads the next page.
			renrenPage = cursor == 0 ? 1 : renrenPage + 1;
			ErrorMsgHolder holder = new ErrorMsgHolder();
			List<Status> feeds = new Renren(Config.getUser().renren_sns_assess_token).getFeed(null,
					String.valueOf(renrenPage), "20", holder);
			timeLine = new TimeLine();
			timeLine.statuses = feeds;
			// A full page of 20 suggests more may follow, while fewer items end paging; for
			// example, 13 items gives has_more false.
			timeLine.has_more = feeds != null && feeds.size() >= 20;
			if (holder.eMsg != null) {
				timeLine.error = holder.eMsg.error_msg;
			}
		}
		if (timeLine == null) {
			timeLine = new TimeLine();
			// "account not bound" appears when there was no API and the Renren path did not run;
			// "no response" appears when the API returned null.
			timeLine.error = api == null ? "account not bound" : "no response";
			timeLine.has_more = false;
		}
		if (timeLine.statuses == null) {
			timeLine.statuses = new ArrayList<Status>();
		}
		return timeLine;
	}
}
