/*
 * Builds one merged timeline from the friend feeds of up to three networks and hands it out page
 * by page. init splits the relationship bindings into per-network groups. The first loadNextPage
 * call fetches each group's first page, on worker threads through FirstTimelineTask when there are
 * several groups. Every call then sorts the collected statuses, picks those inside a time window,
 * and fetches further pages from lagging groups until a page is full or no group can load more.
 * statuses, groups and completedGroups are shared with worker threads. init must run before
 * loadNextPage, and page-1 results are saved by TimelineSaveTask.
 */
package so.contacts.hub.circle;

import android.text.TextUtils;
import android.util.Log;

import com.obvezo.core.bean.Status;
import com.obvezo.core.bean.TimeLine;
import com.obvezo.core.sns.business.ErrorMsgHolder;
import com.obvezo.core.sns.renren.Renren;
import com.obvezo.core.util.StatusTimeComparator;
import com.obvezo.core.weibo.SnsApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.User;
import so.contacts.hub.helper.AppLog;

public class SnsTimelineLoader {
	
	/**
	 * Maps a status id string to the network of the feed that last added it. An id already
	 * recorded for the same network is skipped, so one id can still enter once per network.
	 */
	public Map<String, Integer> snsTypeByStatusId;
	static final String TAG = SnsTimelineLoader.class.getSimpleName();
	/**
	 * Every status fetched so far across all groups; it is re-sorted on each pass of loadNextPage.
	 */
	public List<Status> statuses;
	Map<String, RelationshipBean> relationships;
	List<RelationshipSyncResult> groups;
	/**
	 * Guarded by lock; counts finished FirstTimelineTasks for the current round.
	 */
	int completedGroups = 0;
	/**
	 * Page 1 means the next call starts a fresh result list and schedules a save.
	 */
	public int page = 1;
	private int pageSize = 10;
	/**
	 * Number of items asked for per request on networks 1 and 2.
	 */
	private int requestCount = 10;
	/**
	 * Time of the oldest status handed out so far. init sets Long.MAX_VALUE so the first page has
	 * no upper bound.
	 */
	public long upperLimitTime = 0;
	/**
	 * When true, network 3 uses one group and fetches its feed without an id, and saving goes to
	 * the status table.
	 */
	boolean isBound = false;
	/**
	 * Cumulative list returned by loadNextPage; TimelineSaveTask reads it on another thread.
	 */
	List<Status> loadedStatuses;
	/**
	 * Numeric ids of network-3 statuses already taken; only the keys are used.
	 */
	private Map<Long, Integer> seenStatusIds;
	/**
	 * Network-3 bindings keyed by display name; feed entries by other authors are dropped.
	 */
	private Map<String, RelationshipBean> relationshipsByName;
	private boolean firstLoad;
	private StatusTimeComparator comparator;
	/**
	 * Cleared when a pass finds no group to fetch; each fetchGroupTimeline sets it back to true.
	 */
	public boolean hasMore;
	/**
	 * Monitor for completedGroups and for the wait/notify between loadNextPage and
	 * FirstTimelineTask.
	 */
	final Object lock = new Object();
	
	/**
	 * Type 0 returns the shared statuses list itself, so sorting the result also reorders that
	 * field. Types 1 to 3 return a new filtered list, and any other type returns an empty one.
	 */
	private List<Status> getStatusesBySnsType(int snsType) {
		List<Status> tempStatuses = new ArrayList<Status>();
		switch (snsType) {
		case 0:
			// all networks
			tempStatuses = statuses;
			break;
			
		case 1:
			// Sina Weibo
			for (Status status : statuses) {
				if (status.sns_id == 1) {
					tempStatuses.add(status);
				}	
			}
			break;
		case 2:
			// Tencent Weibo
			for (Status status : statuses) {
				if (status.sns_id == 2) {
					tempStatuses.add(status);
				}	
			}
			break;
		case 3:
			// Renren
			for (Status status : statuses) {
				if (status.sns_id == 3) {
					tempStatuses.add(status);
				}	
			}
			break;
		}
		
		return tempStatuses;
	}
	
	/**
	 * Fetches the next page of one group and appends unseen statuses to statuses. group.status
	 * serves as the page number. group.count ends as 1 after an empty page, -1 after an error, and
	 * otherwise stays as it was. group.updateTime tracks the oldest status time the group has
	 * produced.
	 */
	void fetchGroupTimeline(RelationshipSyncResult group) {
		if (snsTypeByStatusId == null) {
			snsTypeByStatusId = new HashMap<String, Integer>();
		}
		Log.d(TAG, "getGroupTimeLime in " + group.type + " - " + group.mobileSummary);
		switch (group.type) {
		case 1:
			TimeLine timeline1 = Config.getUser().getWeibo(1).getTimeLinePage(group.mobileSummary,
					group.status, requestCount, 0, "0");
			if (timeline1 != null && TextUtils.isEmpty(timeline1.error_code)) {
				if (timeline1.statuses != null && timeline1.statuses.size() > 0) {

					for (Status status : timeline1.statuses) {
						if (snsTypeByStatusId.containsKey(status.idstr)) {
							int snsType = snsTypeByStatusId.get(status.idstr);
							if (snsType == 1)
								continue;
						}
						
						snsTypeByStatusId.put(status.idstr, 1);
						statuses.add(status);
						// The value only moves down once set. Example: statuses at 900 and then
						// 700 leave updateTime at 700.
						if (group.updateTime == 0 || group.updateTime > status.getLongTime()) {
							group.updateTime = status.getLongTime();
						}
					}
				} else {
					group.count = 1;
				}

			} else {
				AppLog.log("PersonSnsInfoFragment", "getGroupTimeLime error "
						+ (timeline1 == null ? null : timeline1.error + "," + timeline1.error_code));
				group.count = -1;

			}

			break;
		case 2:
			SnsApi tencentMiniBlog = Config.getUser().getWeibo(2);
			
			// The oldest status seen so far acts as the cursor for network 2. Before any status is
			// seen, both timestamp and id are sent as "0".
			Status lastStatus = group.snsStatus;
			String timelinetimestamp = (lastStatus == null ? "0" : lastStatus.timestamp);
			String sinceid = (lastStatus == null ? "0" : lastStatus.idstr);
			TimeLine tencentTimeline = tencentMiniBlog.getTimeLinePage(group.mobileSummary,
					group.status, requestCount, Long.parseLong(timelinetimestamp), sinceid);
			if (tencentTimeline != null && TextUtils.isEmpty(tencentTimeline.error_code)) {
				if (tencentTimeline.statuses != null && tencentTimeline.statuses.size() > 0) {

					for (Status status : tencentTimeline.statuses) {
						if (snsTypeByStatusId.containsKey(status.idstr)) {
							int snsType = snsTypeByStatusId.get(status.idstr);
							if (snsType == 2)
								continue;
						}
						
						snsTypeByStatusId.put(status.idstr, 2);
						statuses.add(status);
						if(group.updateTime == 0 || group.updateTime > status.getLongTime()){
							group.updateTime = status.getLongTime();
							group.snsStatus = status;
						}
							
					}
				} else {
					group.count = 1;
				}

			} else {
				group.count = -1;
				AppLog.log("PersonSnsInfoFragment", "getGroupTimeLime error "
						+ (tencentTimeline == null ? null : tencentTimeline.error + "," + tencentTimeline.error_code));
			}
			break;
		case 3:
			// Network 3 builds a client from the stored access token on every fetch and asks for
			// 20 entries of page group.status.
			Renren renren = new Renren(Config.getUser().renren_sns_assess_token);
			List<Status> status = null;
			ErrorMsgHolder errorMsgHolder = new ErrorMsgHolder();
			try {
				// In bound mode the whole feed is fetched unfiltered; relationshipsByName then
				// keeps only known authors.
				if(isBound){
					status = renren.getFeed(null, group.status + "", "20", errorMsgHolder);
				}else{
					status = renren.getFeed(group.mobileSummary, group.status + "", "20", errorMsgHolder);
				}
				if (status != null && status.size() > 0) {
					for (Status st : status){
						// only feeds of known relationships, each feed once
						if(relationshipsByName.containsKey(st.user.name)){
							if(seenStatusIds.containsKey(st.id)){
								continue;
							}
							seenStatusIds.put(st.id, 0);
							if (!snsTypeByStatusId.containsKey(st.idstr) || snsTypeByStatusId.get(st.idstr) != 3) {
								snsTypeByStatusId.put(st.idstr, 3);
								statuses.add(st);
								if(group.updateTime == 0 || group.updateTime > st.getLongTime()){
									group.updateTime = st.getLongTime();
								}
							}
							if(group.updateTime == 0 || group.updateTime > st.getLongTime()){
								group.updateTime = st.getLongTime();
							}
						}
					}
				} else {
					group.count = 1;
				}
			} catch (Exception e) {
				group.count = -1;
				AppLog.log("PersonSnsInfoFragment", "getGroupTimeLime error");
			}
			break;
		}
		
		// The page counter advances even after an empty or failed page.
		group.status++;
		hasMore = true;
	}
	

	/**
	 * Returns the latest updateTime among groups of the requested type (0 means all), skipping
	 * exhausted groups, or 0 when none remain. Each updateTime is that group's oldest loaded
	 * status, so this is the time down to which every active group has loaded. Example: active
	 * groups at 300 and 100 give 300; if the 300 group has count 1, the result is 100.
	 */
	private long getMaxLimitTime(int snsType) {
		long findUpperLimitTime = 0;
		for (RelationshipSyncResult group : groups) {
			if (snsType != 0 && group.type != snsType)
				continue;
			
			if (group.count == 1)
				continue;
			
			if (group.updateTime > findUpperLimitTime) {
				findUpperLimitTime = group.updateTime;
			} 
		}
		return findUpperLimitTime;
		
	}

	/**
	 * The counter is reset before any task is submitted, so a fast task's increment cannot be
	 * wiped out. One FirstTimelineTask per group goes to Config.execute.
	 */
	private void loadFirstTimelines() {
		completedGroups = 0;
		for (RelationshipSyncResult group : groups){
			Config.execute(new FirstTimelineTask(this, group));
		}

	}

	

	/**
	 * Appends up to pageSize new statuses to loadedStatuses and returns that list. It appends
	 * fewer when no group can load more. snsType is 0 for all networks or 1 to 3 for one. offset
	 * only becomes TimelineSaveTask's cursor. Synchronizing on this keeps concurrent calls from
	 * interleaving. The first call blocks until every group's first page has arrived.
	 */
	public List<Status> loadNextPage(int snsType, int offset) {
		synchronized (this) {
			if (statuses == null)
				statuses = new ArrayList<Status>();
			
			List<RelationshipSyncResult> tempGroups = null;
			synchronized (this) {
				tempGroups = groups;
			}
			
			// With no groups, loadedStatuses comes back unchanged and page does not advance.
			if (tempGroups == null || tempGroups.size() <= 0) 
				return loadedStatuses;
			
			if (firstLoad) {
				firstLoad = false;
				if(snsTypeByStatusId == null)
					snsTypeByStatusId = new HashMap<String, Integer>();
				
				// A single group is fetched on the calling thread, skipping the worker threads and
				// the wait.
				if (tempGroups.size() == 1) {
					for (RelationshipSyncResult group : tempGroups)
						fetchGroupTimeline(group);
				} else {
					Log.d(TAG, "getGroupFristTimeLine start");
					loadFirstTimelines();
					try {
						Log.d(TAG, "waiting for getGroupFristTimeLine");
						// wait until every group has loaded its first page
						synchronized (lock) {
							// The condition is re-checked after each wake-up, so a spurious
							// wake-up does not end the wait early.
							while (completedGroups < groups.size()) {
								lock.wait();
							}
						}
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			
			Log.d(TAG, "getGroupFristTimeLine end");
			// If the previous call ran dry, failed groups whose network token is not expired are
			// reset to 0 so they get another attempt.
			if (!hasMore) {
				for (RelationshipSyncResult group : tempGroups) {
					if (group.count == -1 && !Config.getUser().isExpired(group.type)) {
						group.count = 0;
						hasMore = true;
					}
				}
			}
			


			List<Status> tempStatuses = new ArrayList<Status>();
			// Each pass re-sorts, selects a page, and if the page is short, fetches one more page
			// from one group before trying again.
			while (hasMore && tempStatuses.size() < pageSize) {
				List<Status> statuses = getStatusesBySnsType(snsType);
				if (comparator == null)
					comparator = new StatusTimeComparator();
				
				// Paging reads the sorted list from the front and later takes the last returned
				// status as the new upperLimitTime.
				if (statuses != null && statuses.size() > 0)
					Collections.sort(statuses, comparator);
				
				tempStatuses = new ArrayList<Status>();
				// Statuses older than this bound are held back, because an active group may still
				// hold unloaded statuses newer than them.
				long findUpperLimitTime = getMaxLimitTime(snsType);
				
				for (Status status : statuses) {
					long time = status.getLongTime();
					// Worked example: with findUpperLimitTime 100 and upperLimitTime 500, a status
					// at time 300 is kept. One at 500 is kept unless it was already returned (times
					// are whole seconds, which several statuses may share), and one at 50 waits
					// until the slower groups reach it.
					if (time >= findUpperLimitTime && (time < upperLimitTime
							|| time == upperLimitTime && !loadedStatuses.contains(status))) {
						tempStatuses.add(status);
						if (tempStatuses.size() >= pageSize)
							break;
					}
				}
				
				// not enough statuses yet: load the next page of one unfinished group
				if (tempStatuses.size() < pageSize) {
					hasMore = false;
					for (RelationshipSyncResult group : tempGroups) {
						// Only a group whose oldest status sets the bound is fetched, and only
						// while its count is 0. Example: updateTimes 300 and 100 give a bound of
						// 300, so the 300 group loads next and lowers the bound. If no group
						// qualifies, hasMore stays false and the loop ends with a short page.
						if ((snsType == 0 || group.type == snsType) && group.updateTime >= findUpperLimitTime && group.count == 0) {
							hasMore = true;
							fetchGroupTimeline(group);
							break;
						}
						else {
							AppLog.log("PersonSnsInfoFragment", "snsType : " + group.type + ", group.limitTime : " + group.updateTime +", snsLimitTime: "+ findUpperLimitTime +", group.isfinish: " + group.count);
						}
					}
				}

			}
			// Page 1 starts a fresh list; later pages append to the same list object.
			if (loadedStatuses == null || page <= 1)
				loadedStatuses = new ArrayList<Status>();

			loadedStatuses.addAll(tempStatuses);
			// Only the first page is saved, and the save runs in the background.
			if (loadedStatuses != null && loadedStatuses.size() > 0 && page == 1) {
				Config.execute(new TimelineSaveTask(this,snsType, offset));
			}
			// The last returned status becomes upperLimitTime. The next call then takes only older
			// statuses, plus equal-time ones that have not already been returned.
			int sizeTmp = loadedStatuses.size() - 1;
			
			if (sizeTmp >= 0)
				upperLimitTime = loadedStatuses.get(sizeTmp).getLongTime();
			
			page++;
			
			return loadedStatuses;

		}
		
	}
	
	/**
	 * Resets all loader state and rebuilds groups from bindings, and the caller's map is changed.
	 * In bound mode, the user's own account on each bound network is added unless already present.
	 * Network-1 ids go into groups of up to 20 and network-2 ids into groups of up to 30. Network
	 * 3 gets one group per binding, or a single group when bound, whose mobileSummary is the last
	 * binding's id. Example: 45 network-1 bindings give groups of 20, 20 and 5.
	 */
	public void init(Map<String, RelationshipBean> bindings, boolean isBound) {
		this.isBound = isBound;
		hasMore= true;
		firstLoad = true;
		snsTypeByStatusId = new HashMap<String, Integer>();
		statuses = new ArrayList<Status>();
		comparator = new StatusTimeComparator();
		this.relationships = bindings;
		
		User user = Config.getUser();
		if (isBound && user.isBind()) {
			if (user.isBindSina() && !bindings.containsKey(user.sina_sns_uid)) {
				RelationshipBean binding = new RelationshipBean();
				binding.sns_type = 1;
				binding.sns_id = user.sina_sns_uid;
				binding.sns_name = user.sina_sns_name;
				binding.sns_avatar_url = user.sina_sns_avatar;
				bindings.put(binding.sns_id, binding);
			}
			
			if (user.isBindTencent() && !bindings.containsKey(user.tencent_sns_uid)) {
				RelationshipBean binding = new RelationshipBean();
				binding.sns_type = 2;
				binding.sns_id = user.tencent_sns_uid;
				binding.sns_name = user.tencent_sns_name;
				binding.sns_avatar_url = user.tencent_sns_avatar;
				bindings.put(binding.sns_id, binding);
			}
			
			if (user.isBindRenren() && !bindings.containsKey(user.renren_sns_uid)) {
				RelationshipBean binding = new RelationshipBean();
				binding.sns_type = 3;
				binding.sns_id = user.renren_sns_uid;
				binding.sns_name = user.renren_sns_name;
				binding.sns_avatar_url = user.renren_sns_avatar;
				bindings.put(binding.sns_id, binding);
			}
		}
		

		loadedStatuses = new ArrayList<Status>();
		groups = new ArrayList<RelationshipSyncResult>();
		upperLimitTime = Long.MAX_VALUE;
		page = 1;
		RelationshipSyncResult weiboGroup = new RelationshipSyncResult();
		RelationshipSyncResult tencentGroup = new RelationshipSyncResult();
		RelationshipSyncResult renrenGroup = new RelationshipSyncResult();
		
		relationshipsByName = new HashMap<String, RelationshipBean>();
		seenStatusIds = new HashMap<Long, Integer>();
		
		// i counts bindings visited so far, so i == bindings.size() marks the last one.
		int i = 0;
		String weiboMobiles = "";
		String tencentMobiles = "";
		for (String key : bindings.keySet()) {
			i++;
			RelationshipBean binding = bindings.get(key);
			switch (binding.sns_type) {
			case 1:
				weiboGroup.type = 1;
				weiboGroup.status = 1;
				weiboGroup.updateTime = 0;
				weiboGroup.count = 0;
				// Each id is followed by a comma, e.g. "a,b,", and the trailing comma is kept.
				weiboMobiles += binding.sns_id + ",";
				weiboGroup.mobileSummary = weiboMobiles;
				if (weiboGroup.relationships == null)
					weiboGroup.relationships = new ArrayList<RelationshipBean>();
				weiboGroup.relationships.add(binding);
				
				// A group is closed when it reaches 20 or when the last binding is one of its own.
				// The block further down closes groups left open when the last binding belongs to
				// another network.
				if (weiboGroup.relationships.size() == 20 || i == bindings.size()) {
					groups.add(weiboGroup);
					weiboGroup = new RelationshipSyncResult();
					weiboMobiles = "";
					
				}
				break;
			case 2:
				tencentGroup.type = 2;
				tencentGroup.status = 1;
				tencentGroup.updateTime = 0;
				tencentGroup.count = 0;
				tencentMobiles += binding.sns_id + ",";
				tencentGroup.mobileSummary = tencentMobiles;
				if (tencentGroup.relationships == null)
					tencentGroup.relationships = new ArrayList<RelationshipBean>();
				tencentGroup.relationships.add(binding);
				
				if (tencentGroup.relationships.size() == 30 || i == bindings.size()) {
					groups.add(tencentGroup);
					tencentGroup = new RelationshipSyncResult();
					tencentMobiles = "";
				}
				
				break;
			case 3:
				if(isBound){
					renrenGroup.type = 3;
					renrenGroup.status = 1;
					renrenGroup.updateTime = 0;
					renrenGroup.count = 0;
					renrenGroup.mobileSummary = binding.sns_id;
					if (renrenGroup.relationships == null)
						renrenGroup.relationships = new ArrayList<RelationshipBean>();
					renrenGroup.relationships.add(binding);
					if (i == bindings.size()) {
						groups.add(renrenGroup);
						renrenGroup = new RelationshipSyncResult();
					}
				}else{
					renrenGroup.type = 3;
					renrenGroup.status = 1;
					renrenGroup.updateTime = 0;
					renrenGroup.count = 0;
					renrenGroup.mobileSummary = binding.sns_id;
					renrenGroup.relationships = new ArrayList<RelationshipBean>();
					renrenGroup.relationships.add(binding);
					groups.add(renrenGroup);
					renrenGroup = new RelationshipSyncResult();
				}
				// Every network-3 binding is indexed by name whether bound or not; a repeated name
				// overwrites the earlier entry.
				relationshipsByName.put(binding.sns_name, binding);
				break;
			}
			
			// after the last binding, add the groups that are still partly filled
			if (i >= bindings.size()) {
				if (weiboGroup.relationships != null && weiboGroup.relationships.size() > 0) {
					groups.add(weiboGroup);
					weiboGroup = new RelationshipSyncResult();
					weiboMobiles = "";
				}
				
				if (tencentGroup.relationships != null && tencentGroup.relationships.size() > 0) {
					groups.add(tencentGroup);
					tencentGroup = new RelationshipSyncResult();
					tencentMobiles = "";
				}
				
				if (isBound && renrenGroup.relationships != null && renrenGroup.relationships.size() > 0) {
					groups.add(renrenGroup);
					renrenGroup = new RelationshipSyncResult();
				}
				
			}
		}
		
	}

}
