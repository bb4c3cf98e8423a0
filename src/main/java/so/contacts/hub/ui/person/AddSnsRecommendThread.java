/*
 * Fills AddSnsActivity.recommendList on a worker thread and asks the handler to redraw after each
 * stage. A contact takes priority over snsUser. When both are null, nothing is added and nothing
 * is posted. The list is shared with the UI thread, which reads it when the refresh message
 * arrives.
 */
package so.contacts.hub.ui.person;

import com.obvezo.core.bean.SnsUser;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.Recommend;

/**
 * The recommendation lookup of AddSnsActivity, run off the UI thread. A contact is matched by name
 * against the stored users of each network, then the server is asked for more; an SNS user is
 * matched against the phone's contacts. Each result is shown through the activity's handler.
 * (PersonFragment has its own RecommendThread.)
 */
class AddSnsRecommendThread extends Thread {

	final AddSnsActivity activity;

	AddSnsRecommendThread(AddSnsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Created only when absent, so entries from an earlier run stay and new matches are
		// appended after them.
		if (activity.recommendList == null) {
			activity.recommendList = new ArrayList<Recommend>();
		}
		if (activity.contact != null) {
			String name = activity.contact.getDisplay_name();
			List<SnsUser> users = DataManager.getInstance(activity).getSnsUserAll();
			if (users != null) {
				// One best match per network: 1 Sina, 2 Tencent, 3 Renren.
				for (int snsId = 1; snsId <= 3; snsId++) {
					// filterBySnsId narrows the users to one network before matching, so each pass
					// adds at most one recommendation.
					Recommend recommend = activity.matchRecommend(name, activity.filterBySnsId(users, snsId));
					if (recommend != null) {
						activity.recommendList.add(recommend);
					}
				}
			}
			// Posted before fetchServerRecommends, so the local matches appear without waiting for
			// the server call.
			activity.postRefresh();
			activity.fetchServerRecommends();
		} else if (activity.snsUser != null) {
			List<ContactsBean> contacts = ((ContactsApp) activity.getApplication()).getContactList();
			if (contacts != null) {
				Recommend recommend = activity.matchContact(activity.snsUser.getName(), contacts);
				if (recommend != null) {
					activity.recommendList.add(recommend);
				}
			}
			activity.postRefresh();
		}
	}
}
