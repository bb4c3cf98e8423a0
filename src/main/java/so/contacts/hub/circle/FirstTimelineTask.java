/*
 * Background job that loads one group's first timeline page and then counts that group as done.
 */
package so.contacts.hub.circle;

import android.util.Log;

class FirstTimelineTask implements Runnable {
	private final RelationshipSyncResult group;
	
	FirstTimelineTask(SnsTimelineLoader owner, RelationshipSyncResult group){
		this.owner = owner;
		this.group = group;
	}
	
	final SnsTimelineLoader owner;
	
	@Override
	public void run() {
		owner.fetchGroupTimeline(group);
		
		// The increment and the check share owner.lock with the waiter in loadNextPage, so its
		// wait cannot miss the final notifyAll. notifyAll fires once the count reaches the number
		// of groups.
		synchronized (owner.lock) {
			owner.completedGroups++;
			Log.d(SnsTimelineLoader.TAG, "getGroupFristTimeLine complete at " + owner.completedGroups);
			if (owner.completedGroups >= owner.groups.size()) {
				Log.d(SnsTimelineLoader.TAG, "getGroupFristTimeLine notifyAll");
				owner.lock.notifyAll();
			}
		}
		
	}
	
}
