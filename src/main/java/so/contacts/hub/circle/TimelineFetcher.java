package so.contacts.hub.circle;

import android.content.Context;

import com.obvezo.core.bean.Status;
import com.obvezo.core.bean.TimeLine;
import com.obvezo.core.weibo.SnsApi;

import java.util.ArrayList;

import so.contacts.hub.core.Config;

/**
 * Fetches one page of the signed-in user's own timeline on one network (1 Sina, 2 Tencent,
 * 3 Renren). The result is never null: a missing account or reply comes back with error set.
 */
public class TimelineFetcher {

	public TimeLine fetchTimeline(Context context, int snsType, long cursor) {
		SnsApi api = Config.getUser() != null ? Config.getUser().getWeibo(snsType) : null;
		TimeLine timeLine = null;
		if (api != null) {
			timeLine = api.getTimeLine(cursor);
		}
		if (timeLine == null) {
			timeLine = new TimeLine();
			timeLine.error = api == null ? "account not bound" : "no response";
			timeLine.has_more = false;
		}
		if (timeLine.statuses == null) {
			timeLine.statuses = new ArrayList<Status>();
		}
		return timeLine;
	}
}
