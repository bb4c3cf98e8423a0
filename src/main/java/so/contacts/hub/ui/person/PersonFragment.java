/*
 * Shows one person, either an address-book contact or an SNS user, with its relationships and
 * suggested matches from the other side. onCreateView inflates the layout, sets up the connect
 * button and fills the views. For a contact, updateContact draws the relationship list, and a
 * RecommendThread then matches the contact's name against stored SNS users by surname-anchored
 * substrings, posts that result and merges recommendations fetched from the server. Worker threads
 * write recommendations and call refreshList, whose handler message makes showRecommends redraw
 * them. The login and bind state of Config.getUser() decides which header parts and button texts
 * appear.
 */
package so.contacts.hub.ui.person;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.image.task.ImageCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.Recommend;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.helper.StringSimilarity;
import so.contacts.hub.http.bean.GetRelationshipRecommendByMobileRequest;
import so.contacts.hub.http.bean.GetRelationshipRecommendByMobileResponse;
import so.contacts.hub.widget.GroupView;

public class PersonFragment extends Fragment {
	
	/**
	 * Wherever both are checked, contact is tested first and wins, so a fragment with contact set
	 * behaves as a contact page even if snsUser is also set.
	 */
	ContactsBean contact;
	SnsUser snsUser;
	/**
	 * Keyed by the same s_id values that recommendations carry, which is how
	 * excludeKnownRecommends drops people already related.
	 */
	private Map<String, RelationshipBean> relationships;
	private List<String> mobiles;
	private View rootView;
	/**
	 * Written by RecommendThread and fetchRemoteRecommends on a worker thread, and read by
	 * showRecommends through the handler.
	 */
	protected List<Recommend> recommendations;
	/**
	 * Created together with the fragment, so the RefreshHandler posts to the Looper of the thread
	 * that constructed it.
	 */
	Handler handler = new RefreshHandler(this);
	/**
	 * Avatar cache built in setupButton; getImageLoader returns null before that runs.
	 */
	private ImageCache backgroundDrawable;

	/**
	 * With this constructor every field stays null, so populateViews draws neither branch and no
	 * lookup starts.
	 */
	public PersonFragment() {}
	
	public PersonFragment(ContactsBean contact,
			Map<String, RelationshipBean> relationships, List<String> mobiles) {
		super();
		this.contact = contact;
		this.relationships = relationships;
		this.mobiles = mobiles;
	}
	
	public PersonFragment(SnsUser snsUser) {
		super();
		this.snsUser = snsUser;
	}
	
	/**
	 * Keeps users whose sns_id equals snsId, in input order. RecommendThread calls it with 1, 2
	 * and 3 so that each network yields its own best match.
	 */
	List<SnsUser> filterBySnsId(List<SnsUser> users, int snsId) {
		List<SnsUser> result = new ArrayList<SnsUser>();
		for (SnsUser user : users) {
			if(user.sns_id == snsId){
				result.add(user);
			}
		}
		return result;
	}

	Recommend findRecommendByName(String text, List<SnsUser> users) {
		Recommend recommend = null;
		// getString below needs an attached, live activity, so a detached or finishing fragment
		// gets null.
		if (getActivity() == null || (getActivity() != null && getActivity().isFinishing())) {
			return  recommend;
		}
		String remarkFullText = getString(R.string.so_contacts_hub_person_remark_full_nick);
		String remarkFullGivenName = getString(R.string.so_contacts_hub_person_remark_full_given_name);
		String remarkPartialText =getString(R.string.so_contacts_hub_person_remark_partial_nick);
		String remarkPartialGivenName = getString(R.string.so_contacts_hub_person_remark_partial_given_name);

		// The asset is read on every call. If it can't be read the string is empty, no partial
		// match passes the surname test, and only exact matches remain.
		String surnames = readSurnameList();
		String invoicesString = null;
		List<String> subs = null;
	    List<Recommend> list = new ArrayList<Recommend>();
	    // Null or one-character names return null. Java's \w is ASCII-only, so when the name isn't
	    // word-only the second branch strips Latin letters, digits, underscores and spaces: "A"
	    // followed by two Han characters keeps just those two. A name reduced to one character
	    // gives no substrings and therefore null.
	    if(text != null && text.length() > 1){
	    	if(StringSimilarity.isWordOnly(text)){//English Name
	    		subs = StringSimilarity.getLongestWord(text.replaceAll("\\d", ""), 4);
	    	}else {///Chinese Name
				invoicesString = text.replaceAll("\\w", "").replaceAll(" ", "");
				if(invoicesString != null && 1 < invoicesString.length()){
					subs = StringSimilarity.allSubstrings(invoicesString, 3);
				}
	    	}
	    	
	    	if(subs != null && subs.size() > 0){
	    		// Equality with the whole text doesn't depend on sub, so an exact name or remark
	    		// match is always found during the first pass over users and returns at once;
	    		// later passes only collect partial matches.
	    		for (String sub : subs) {
	    			for (SnsUser user : users) {
	    				if(user != null && !TextUtils.isEmpty(user.getName())){
		    				if(text.equals(user.getName())){
		    					recommend = new Recommend(user);
		    					recommend.remark = remarkFullText;
		    	    			return recommend;
		    				}else if(user.getName().indexOf(sub) >= 0) {
								// A partial hit counts only when the substring starts with a
								// listed surname character. One user can be added several times:
								// once per matching substring, and for name and remark separately.
								if(surnames != null && surnames.indexOf(sub.substring(0,1)) >= 0){
									recommend = new Recommend(user);
					    			recommend.remark = remarkPartialText;
					    			list.add(recommend);
								}
							}
	    				}
			    	    // Users without a remark skip the given-name checks; their name was
			    	    // already tested above.
			    	    if(user == null || TextUtils.isEmpty(user.remark)){
			    	        continue;
			    	    }
			    	    if (text.equals(user.remark)) {
			    	        recommend = new Recommend(user);
			    	        recommend.remark = remarkFullGivenName;
			    	        return recommend;
			    	    } else if (user.remark.indexOf(sub) >= 0
			    	            && surnames.indexOf(sub.substring(0, 1)) >= 0) {
			    	        recommend = new Recommend(user);
			    	        recommend.remark = remarkPartialGivenName;
			    	        list.add(recommend);
			    	    }
			    	}
		    	}
	    	}
	    	// With several candidates, the one most similar to text wins by a strictly greater
	    	// score. Scores 0.4 then 0.7 pick the second, a 0.5 tie keeps the first, and all-zero
	    	// scores leave null.
	    	if(list.size() >=2){
                recommend = null;
        	    double tempString = 0.0;
        	    for (Recommend rec: list) {
        	    	double tempSimilarity = StringSimilarity.similarity(text, rec.sns_name);
        	    	if(tempSimilarity > tempString){
        	    		tempString = tempSimilarity;
        	    		recommend = rec;
        	    	}
        	    }
			}else if(list.size() == 1){
				recommend = list.get(0);
			}
	    }
		return recommend;
	}

	/**
	 * Reached through RefreshHandler. The group is cleared first, so each call redraws the full
	 * list rather than appending to it.
	 */
	void showRecommends(List<Recommend> recommends) {
		GroupView groupView = (GroupView) rootView
				.findViewById(R.id.g_view_recommend);
		groupView.removeAllViews();
		if (recommends == null || recommends.size() <= 0) {
			rootView.findViewById(R.id.tv_recommend_title).setVisibility(View.GONE);
			return;
		}
		// When relationships is null this returns the same list object, so the sort below reorders
		// recommendations itself.
		List<Recommend> sourceRecommends = excludeKnownRecommends(recommends);
		if(sourceRecommends == null || sourceRecommends.size() <=0){
			rootView.findViewById(R.id.tv_recommend_title).setVisibility(View.GONE);
			return;
		}
		// The order comes from Recommend's own compareTo.
		Collections.sort(sourceRecommends);
		rootView.findViewById(R.id.tv_recommend_title).setVisibility(View.VISIBLE);
		for (Recommend recommend : sourceRecommends) {
			groupView.addRecommendItem(this, recommend, mobiles, contact);
		}
	}
	
	/**
	 * Needs rootView, and a non-null contact on the logged-out and no-relationship paths because
	 * the header uses its display name.
	 */
	private void showRelationships(Map<String, RelationshipBean> relationships){
		TextView hintTextView = (TextView) rootView.findViewById(R.id.tv_hint);
		View headerTopLayout = rootView.findViewById(R.id.lo_header_top);
		// Without a logged-in, bound user only the connect prompt is shown, and the relationship
		// list is left untouched.
		if(!Config.getUser().isLogin() || !Config.getUser().isBind()){
			String name = contact.getDisplay_name();
			((TextView) rootView.findViewById(R.id.tv_nick)).setText(name);
			((TextView) rootView.findViewById(R.id.tv_name)).setText(name + "\u7684\u5fae\u535a\u3001\u4eba\u4eba\u7f51");
			((TextView) rootView.findViewById(R.id.tv_header_top_nick)).setText(name);
			((TextView) rootView.findViewById(R.id.tv_header_top_name)).setText(name + "\u7684\u5fae\u535a\u3001\u4eba\u4eba\u7f51");
			headerTopLayout.setVisibility(View.GONE);
			rootView.findViewById(R.id.lo_actionbar).setVisibility(View.GONE);
			rootView.findViewById(R.id.lo_more_friends).setVisibility(View.GONE);
			rootView.findViewById(R.id.lo_connect_friends).setVisibility(View.VISIBLE);
			return;
		}else{
			rootView.findViewById(R.id.lo_actionbar).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.lo_more_friends).setVisibility(View.VISIBLE);
		}
		
		// Earlier items are cleared, then relationships are drawn in RelationshipBean's natural
		// order.
		if(relationships != null && relationships.size() > 0){
			GroupView groupView = (GroupView) rootView.findViewById(R.id.g_view_relationships);
			groupView.removeAllViews();
			if(relationships != null && relationships.size() > 0){
				List<RelationshipBean> sourceRelationships = new ArrayList<RelationshipBean>();
				sourceRelationships.addAll(relationships.values());
				Collections.sort(sourceRelationships);
				for (int i = 0; i < sourceRelationships.size(); i++) {
					RelationshipBean r = sourceRelationships.get(i);
					groupView.addRelationshipItem(this, contact, r, mobiles);
				}
				return;
			}
		}else{
			// With no relationships, the name header and hint are shown instead and the connect
			// prompt is hidden.
			String name = contact.getDisplay_name();
			((TextView) rootView.findViewById(R.id.tv_nick)).setText(name);
			((TextView) rootView.findViewById(R.id.tv_name)).setText(name + "\u7684\u5fae\u535a\u3001\u4eba\u4eba\u7f51");
			((TextView) rootView.findViewById(R.id.tv_header_top_nick)).setText(name);
			((TextView) rootView.findViewById(R.id.tv_header_top_name)).setText(name + "\u7684\u5fae\u535a\u3001\u4eba\u4eba\u7f51");
			hintTextView.setText(R.string.so_contacts_hub_person_relationships_hint2);
			headerTopLayout.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.lo_connect_friends).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Drops recommendations whose s_id is already a relationship key and keeps only the first of
	 * each s_id: [A, B, A] with B related gives [A]. A null map returns the input unchanged,
	 * duplicates included.
	 */
	private List<Recommend> excludeKnownRecommends(List<Recommend> recommends) {
		if(relationships == null){
			return recommends;
		}
		List<Recommend> result = new ArrayList<Recommend>();
		Set<String> snsIds = new HashSet<String>();
		Recommend recommend;
		for (int i = 0; i < recommends.size(); i++) {
			recommend = recommends.get(i);
			if(relationships.containsKey(recommend.s_id)){
				continue;
			}
			if(!snsIds.contains(recommend.s_id)) {
				snsIds.add(recommend.s_id);
				result.add(recommend);
			}
		}
		return result;
	}
	
	/**
	 * Reverse lookup for an SNS user. It uses the same substring and surname rules as
	 * findRecommendByName, but over address-book display names, with only the nick remarks, and
	 * measures similarity against contact_name.
	 */
	final Recommend findRecommendInContacts(String text, List<ContactsBean> contacts){
		Recommend recommend = null;
		if (getActivity() == null || (getActivity() != null && getActivity().isFinishing())) {
			return  recommend;
		}
		String remarkFullText = getString(R.string.so_contacts_hub_person_remark_full_nick);
		String remarkPartialText =getString(R.string.so_contacts_hub_person_remark_partial_nick);
		
		String surnames = readSurnameList();
		String invoicesString = null;
		List<String> subs = null;
	    List<Recommend> list = new ArrayList<Recommend>();
	    if(text != null && text.length() > 1){
	    	if(StringSimilarity.isWordOnly(text)){//English Name
	    		subs = StringSimilarity.getLongestWord(text.replaceAll("\\d", ""), 4);
	    	}else {///Chinese Name
				invoicesString = text.replaceAll("\\w", "").replaceAll(" ", "");
				if(invoicesString != null && 1 < invoicesString.length()){
					subs = StringSimilarity.allSubstrings(invoicesString, 3);
				}
	    	}
	    	
	    	if(subs != null && subs.size() > 0){
	    		for (String sub : subs) {
	    			for (ContactsBean contact : contacts) {
	    				// Contacts without a display name are skipped entirely.
	    				if(contact.getDisplay_name() == null){
	    					continue;
	    				}
	    				if(text.equals(contact.getDisplay_name())){
	    					recommend = new Recommend(contact);
	    					recommend.remark = remarkFullText;
	    	    			return recommend;
	    				}else if(contact.getDisplay_name().indexOf(sub) >= 0) {
							if(surnames.indexOf(sub.substring(0,1)) >= 0){
								recommend = new Recommend(contact);
				    			recommend.remark = remarkPartialText;
				    			list.add(recommend);
							}
						}
			    	}
	    			
		    	}
	    	}
	    	if(list.size() >=2){
                recommend = null;
        	    double tempString = 0.0;
        	    for (Recommend rec: list) {
        	    	double tempSimilarity = StringSimilarity.similarity(text, rec.contact_name);
        	    	if(tempSimilarity > tempString){
        	    		tempString = tempSimilarity;
        	    		recommend = rec;
        	    	}
        	    }
			}else if(list.size() == 1){
				recommend = list.get(0);
			}
	    }
	    
	    return recommend;
	}
	
	/**
	 * Folds server results into recommendations. Remote items that are empty or repeat an s_id are
	 * dropped first. Each survivor that matches an existing entry on both s_id and sns_id has a
	 * differing, non-empty remark joined to the existing one: existing "X" and new "Y" become "Y ,
	 * X" when the new type is 1, and "X , Y" otherwise. Unmatched survivors are appended.
	 */
	private void mergeRecommends(List<Recommend> remoteRecommends) {
		if(remoteRecommends == null || remoteRecommends.isEmpty()){
			return;
		}
		if(recommendations == null){
			recommendations = new ArrayList<Recommend>();
		}
		List<Recommend> newRecommends = new ArrayList<Recommend>();
		Set<String> snsIds = new HashSet<String>();
		for (int i = 0; i < remoteRecommends.size(); i++) {
			Recommend recommend = remoteRecommends.get(i);
			if(recommend.isEmpty()){
				continue;
			}
			if(!snsIds.contains(recommend.s_id)) {
				snsIds.add(recommend.s_id);
				newRecommends.add(recommend);
			}
		}
		
		if(recommendations.size() > 0){
			for (Recommend recommend : newRecommends) {
				boolean found = false;
				for (Recommend r : recommendations) {
					if(r.isEmpty()){
						continue;
					}
					// The scan doesn't stop at a match, so every existing entry with the same key
					// gets the remark.
					if(recommend.s_id.equals(r.s_id) && recommend.sns_id == r.sns_id){
						found = true;
						if (!TextUtils.isEmpty(recommend.remark) && !recommend.remark.equals(r.remark)) {
							if(recommend.type == 1) {
								r.remark = recommend.remark+" , " +r.remark;
							} else {
								String rRemark = r.remark;
								r.remark = rRemark+" , " + recommend.remark;
							}
						}
					}
				}
				if(!found){
					recommendations.add(recommend);
				}
			}
		}else{
			recommendations.addAll(newRecommends);
		}
		
	}
	
	/**
	 * Must run after rootView is inflated. The button text follows the login and bind state and
	 * whether a contact or SNS user is shown; the listener reads the same state again at click
	 * time.
	 */
	private void setupButton(){
		Button connectButton = (Button) rootView.findViewById(R.id.btn_connect_friends);
		if(Config.getUser().isLogin() && Config.getUser().isBind()){
			if (contact != null) {
				connectButton
				.setText(R.string.so_contacts_hub_person_remark_connecte_friends);
			} else if (snsUser != null) {
				connectButton
				.setText(R.string.so_contacts_hub_person_remark_editor);
			}
		} else {
			connectButton.setText(R.string.so_contacts_hub_person_accoutbind);
		}
		connectButton.setOnClickListener(new ConnectClickListener(this));
		backgroundDrawable = ImageConfigs.createAvatarConfig(getActivity(), 0.05f, 180);
	}
	
	/**
	 * Contact pages redraw relationships and start the background lookup. SNS-user pages only fill
	 * the header, using s_id when the name is empty, and start no lookup from here.
	 */
	private void populateViews(){
		if (contact != null) {
			updateContact(contact, relationships);
			lookupRecommends();
		} else if (snsUser != null) {
			TextView connectView = (TextView) rootView.findViewById(R.id.tv_hint);
			View headerTopLayout = rootView.findViewById(R.id.lo_header_top);
			String name = snsUser.getName();
			if (TextUtils.isEmpty(name)) {
				name = snsUser.s_id;
			}
			((TextView) rootView.findViewById(R.id.tv_nick)).setText(name);
			((TextView) rootView.findViewById(R.id.tv_name)).setText(name
					+ "\u7684\u5fae\u535a\u3001\u4eba\u4eba\u7f51");
			((TextView) rootView.findViewById(R.id.tv_header_top_nick))
					.setText(name);
			((TextView) rootView.findViewById(R.id.tv_header_top_name))
					.setText(name
							+ "\u7684\u5fae\u535a\u3001\u4eba\u4eba\u7f51");
			if (Config.getUser().isLogin() && Config.getUser().isBind()) {
				connectView.setText(R.string.so_contacts_hub_person_user_remark_added);
				headerTopLayout.setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.lo_actionbar).setVisibility(
						View.VISIBLE);
				rootView.findViewById(R.id.lo_more_friends).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.lo_connect_friends).setVisibility(View.GONE);
			} else {
				headerTopLayout.setVisibility(View.GONE);
				rootView.findViewById(R.id.lo_actionbar).setVisibility(
						View.GONE);
				rootView.findViewById(R.id.lo_more_friends).setVisibility(View.GONE);
				rootView.findViewById(R.id.lo_connect_friends).setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Each call starts a new RecommendThread, so calling setupViews again runs another lookup.
	 */
	private void lookupRecommends(){
		if (getActivity() == null || (getActivity() != null && getActivity().isFinishing())) {
			return;
		}
		new RecommendThread(this).start();
	}

	/**
	 * Blocking network call, run on RecommendThread after the local matches are shown. Only a
	 * successful response with a non-empty list changes recommendations and triggers a redraw. An
	 * IOException is printed and the local matches stay as they are.
	 */
	final void fetchRemoteRecommends() {
		GetRelationshipRecommendByMobileRequest request = 
				new GetRelationshipRecommendByMobileRequest(mobiles);
		try {
			String responseStr = null;
			responseStr = Config.requestByPost(Config.getServerUrl(), request.getData());
			GetRelationshipRecommendByMobileResponse response = request
					.getObject(responseStr);
			if ((response != null) && response.isSuccess()) {
				if (response.commend_list != null && response.commend_list.size() > 0) {
					mergeRecommends(response.commend_list);
					refreshList();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Reads the surname characters from the "xings" asset into one string.
	private String readSurnameList(){
		// Lines are joined without separators. Any exception returns whatever was read before it,
		// possibly an empty string, and callers only use indexOf on the result.
		StringBuffer surnameBuffer = new StringBuffer();
		try {
			AssetManager am = getActivity().getAssets();
			InputStream   is   =   am.open("xings");  
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String s = null;
			while((s = reader.readLine()) != null){
				surnameBuffer.append(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return surnameBuffer.toString();
	}
	
	/**
	 * Can be called from worker threads: it only sends message 0, which RefreshHandler turns into
	 * showRecommends.
	 */
	public void refreshList(){
		handler.sendEmptyMessage(0);
	}

	/**
	 * Replaces the shown contact and relationships and redraws only the relationship part;
	 * recommendations are not looked up again.
	 */
	public void updateContact(ContactsBean contact, Map<String, RelationshipBean> relationships){
		this.contact = contact;
		this.relationships = relationships;
		showRelationships(relationships);
	}
	
	/**
	 * Repeats the onCreateView setup, so it is only valid once rootView exists.
	 */
	public void setupViews(){
		setupButton();
		populateViews();
	}
	
	public ImageCache getImageLoader() {
		return backgroundDrawable;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		rootView = inflater.inflate(R.layout.person_fragment, container, false);
		
		setupButton();
		populateViews();
		
		return rootView;
	}

}
