/*
 * Handles message 6, which carries a status to hide. It records the status in blockedStatuses and
 * redraws the list from the current tab's statuses.
 */
package so.contacts.hub.ui.person;

import android.os.Handler;
import android.os.Message;

import com.obvezo.core.bean.Status;

import java.util.ArrayList;
import java.util.List;

class StatusHandler extends Handler {

	final PersonCardFragment fragment;
	
	StatusHandler(PersonCardFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 6:
				
				Status status = (Status) msg.obj;
				
				// The blocked list is created on first use; a null status is not added, but the
				// list is still redrawn.
				if(fragment.blockedStatuses == null) {
					fragment.blockedStatuses = new ArrayList<Status>();
				}
				if(status != null) {
					fragment.blockedStatuses.add(status);
				}
				
				List dataList = null;
				// currentTab is static, and values 0 to 3 pick the all, tab1, tab2 or tab3
				// statuses; any other value passes null to setStatuses.
				switch(PersonCardFragment.currentTab){
					case 0: 
						dataList = fragment.allStatuses; break;
					case 1:
						dataList = fragment.tab1Statuses; break;
					case 2:
						dataList = fragment.tab2Statuses; break; 
					case 3: 
						dataList = fragment.tab3Statuses; break;
				}
				fragment.setStatuses(dataList);
				break;
				
			default: break;
		}
	}
	
}
