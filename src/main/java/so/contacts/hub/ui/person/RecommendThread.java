/*
 * Worker thread that computes a fragment's recommendations away from the main thread. For a
 * contact, it matches the display name against all stored SNS users once per sns_id 1, 2 and 3,
 * publishes up to three local matches through refreshList, then fetches and merges server results.
 * For an SNS user, it matches the user's name against the application's contact list.
 */
package so.contacts.hub.ui.person;

import com.obvezo.core.bean.SnsUser;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.Recommend;

class RecommendThread extends Thread {
	final PersonFragment fragment;
	RecommendThread(PersonFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		List<SnsUser> users = null;
		Recommend recommend = null;
		String personNick;
		if (fragment.contact != null) {
			personNick = fragment.contact.getDisplay_name();
			// A fresh list on each run discards earlier results, including merged server ones.
			fragment.recommendations = new ArrayList<Recommend>();
			users = DataManager.getInstance(fragment.getActivity()).getSnsUserAll();
			List<SnsUser> firstSnsUsers = fragment.filterBySnsId(users, 1);
			recommend = fragment.findRecommendByName(personNick, firstSnsUsers);
			if(recommend != null){
				fragment.recommendations.add(recommend);
			}
			List<SnsUser> secondSnsUsers = fragment.filterBySnsId(users, 2);
			recommend = fragment.findRecommendByName(personNick, secondSnsUsers);
			if(recommend != null){
				fragment.recommendations.add(recommend);
			}
			List<SnsUser> thirdSnsUsers = fragment.filterBySnsId(users, 3);
			recommend = fragment.findRecommendByName(personNick, thirdSnsUsers);
			if(recommend != null){
				fragment.recommendations.add(recommend);
			}
			// Published before the network request, so local matches appear without waiting for
			// it.
			fragment.refreshList();
			
			fragment.fetchRemoteRecommends();
		}else if(fragment.snsUser != null){
			personNick = fragment.snsUser.getName();
			List<ContactsBean> contacts = ((ContactsApp) fragment.getActivity().getApplication()).getContactList();
			recommend = fragment.findRecommendInContacts(personNick, contacts);
			if(recommend != null){
				fragment.recommendations.add(recommend);
			}
			fragment.handler.sendEmptyMessage(1);
		}
	}
}
