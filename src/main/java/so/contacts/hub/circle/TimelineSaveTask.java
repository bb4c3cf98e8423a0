/*
 * Background job that copies the loader's loadedStatuses into a new list and saves it. In bound
 * mode the copy goes to the status table. Otherwise it goes to the person timeline store under the
 * cursor, which must be non-negative. Both cases require snsType 0; all other cases save nothing.
 */
package so.contacts.hub.circle;

import com.obvezo.core.bean.Status;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.core.Config;

class TimelineSaveTask implements Runnable {
	private final int snsType;
	private final int cursor;
	
	TimelineSaveTask(SnsTimelineLoader loader,int snsType, int cursor){
		this.owner=loader;
		this.snsType = snsType;
		this.cursor = cursor;
	}
	
	final SnsTimelineLoader owner;
	
	@Override
	public void run() {
			List<Status> ss = new ArrayList<Status>();
			for(Status s : owner.loadedStatuses){
				ss.add(s);
			}
			if(owner.isBound && this.snsType == 0){
				Config.getDatabaseHelper().getStatusTable().saveStatuses(ss,this.snsType);
			}else if(!owner.isBound && cursor >= 0 && snsType == 0){
				Config.getDatabaseHelper().getPersonTimelineDao().saveStatuses(ss, this.cursor);
			}
	}
	
}
