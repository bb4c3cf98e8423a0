/*
 * Runs the user search for the activity's current searchType and keyword on the calling thread and
 * hands the list to showResults.
 */
package so.contacts.hub.ui.person;

import com.obvezo.core.bean.SnsUser;

import java.util.List;

class SearchLoadTask implements Runnable {

	final SocialSearchActivity activity;
	
	SearchLoadTask(SocialSearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
        List<SnsUser> results = 
        activity.shareHelper.searchUsers(activity.searchType, activity.keyword);
        activity.showResults(results);
	}

}
