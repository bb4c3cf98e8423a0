/*
 * Searches loaded contacts by pinyin initials and, for digit queries, by phone number.
 * loadContacts fills the contact list from DataManager's cache or the contacts database, then
 * builds two indexes: one from each first letter of a name part to Candidate entries, and
 * indexById from raw contact id to list position. search looks up the query's first letter, and
 * narrowMatches extends each candidate one query letter at a time across the name parts. The
 * survivors are mapped back to cloned contacts, optionally expanded per phone, then sorted by
 * pinyin. loadContacts or reload must run before search, since searchIndex copies the contact
 * list.
 */
package so.contacts.hub.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.PinyinConverter;

public class PinyinSearch implements SearchEngine {
	private static PinyinSearch instance;
	private List<ContactsBean> contacts;
	private ArrayList<ContactsBean> results = new ArrayList<ContactsBean>();
	/**
	 * Raw contact ids already returned by the current search, so a contact matched through several
	 * candidates appears once; search clears it at the start of each query.
	 */
	private ArrayList<Integer> seenIds = new ArrayList<Integer>();
	/**
	 * Maps one letter to every Candidate whose name part has that letter right after a comma;
	 * buildIndex fills it and searchIndex reads the entry for the query's first letter.
	 */
	private HashMap<String, ArrayList<Candidate>> index = new HashMap<String, ArrayList<Candidate>>();
	private Context context;
	/**
	 * Maps a raw contact id to its position in contacts and is set in loadContacts; static, so
	 * every instance shares it, and searchIndex treats a lookup miss (-1) as no contact.
	 */
	private static SparseIntArray indexById = new SparseIntArray();
	private PinyinComparator comparator = new PinyinComparator(this);

	public boolean loaded = false;
	public boolean loading = false;
	/**
	 * When true, number results and expanded per-phone results keep only numbers that
	 * ContactsUtils.isMobileNumber accepts.
	 */
	public boolean mobileOnly = true;
	private boolean expandPhones = false;
	private boolean useCustomList = false;

	public PinyinSearch(Context context) {
		this.context = context;
	}

	/**
	 * Returns number with every occurrence of signal removed, or an empty string for null; signal
	 * goes to String.split, so it is read as a regular expression. Example: "12-34-5" with "-"
	 * gives "12345".
	 */
	private String removeSeparator(String number, String signal) {
		if (null == number) {
			number = "";
		} else {
			StringBuilder bd = new StringBuilder();
			if (null != number && number.contains(signal)) {
				String[] strs = number.split(signal);
				for (int i = 0; i < strs.length; i++) {
					bd.append(strs[i]);
				}
				number = bd.toString();
			}
		}
		return number;
	}

	/**
	 * Finds contacts whose name parts match query, one result per raw contact id. type 0 is the
	 * only case handled; any other type leaves candidates null and returns no name matches.
	 */
	private ArrayList<ContactsBean> searchIndex(String query, int type) {
		ArrayList<Candidate> candidates = null;
		ArrayList<ContactsBean> results = new ArrayList<ContactsBean>();
		List<ContactsBean> tmpContacts = new ArrayList<ContactsBean>();
		// Positions from indexById point into contacts, so this copy must keep the order
		// loadContacts indexed.
		tmpContacts.addAll(contacts);

		// query must be non-empty; search checks this before calling.
		String firstLetter = query.substring(0, 1);
		switch (type) {
		case 0:
			candidates = index.get(firstLetter);
			break;
		}

		long time = System.currentTimeMillis();
		Log.i("search_time", "for s time:" + time);
		if (candidates != null) {
			int l = candidates.size();
			if (l > 0) {
				// ArrayList.clone copies the list, not its Candidate objects, so matchPositions
				// and prefix are reset on the entries held in index too; every search sets them
				// again before narrowing. Each candidate starts with its own part position as the
				// first match and the first letter as its prefix.
				candidates = (ArrayList<Candidate>) candidates.clone();
				for (int i = 0; i < l; i++) {
					candidates.get(i).matchPositions = new ArrayList<Integer>();
					candidates.get(i).matchPositions.add(candidates.get(i).index);
					candidates.get(i).prefix = firstLetter;
				}
			}
		}
		long time2 = System.currentTimeMillis();
		Log.i("search_time", "for e time:" + (time2 - time));
		// Narrowing empties candidates and refills it with the entries that matched the whole
		// query.
		narrowMatches(candidates, query, query.length());
		long time3 = System.currentTimeMillis();
		Log.i("search_time", "for2 s time:" + time3);
		if (candidates != null) {
			int l = candidates.size();
			if (l > 0) {
				for (int i = 0; i < l; i++) {
					int type2 = candidates.get(i).type;
					// type holds the raw contact id here; only the first surviving candidate of a
					// contact supplies that contact's match locations.
					if (seenIds.contains(type2)) {
						continue;
					} else {
						seenIds.add(type2);
					}
					int index = indexById.get(type2, -1);
						if (index != -1) {
							// A clone is used so matchLocs can be set per search without changing
							// the loaded contact.
							ContactsBean bean = tmpContacts.get(index).clone();
								switch (type) {
								case 0:
									bean.matchLocs = candidates.get(i).matchPositions;
									break;
								}
								results.add(bean);
						}
				}
			}
		}
		long time4 = System.currentTimeMillis();
		Log.i("search_time", "for2 e time:" + (time4 - time3));
		// In expand mode, each matched contact becomes one result per phone number, and non-mobile
		// numbers are dropped when mobileOnly is set. A screen that filters the results against
		// its own list of per-phone rows (useCustomList) needs the same expanded rows.
		if (expandPhones || useCustomList) {
			long time5 = System.currentTimeMillis();
			Log.i("search_time", "for3 s time:" + time5);
			ArrayList<ContactsBean> uneracedPhoneResults = new ArrayList<ContactsBean>();
			for (ContactsBean bean : results) {
				for (ObjectItem item : bean.getPhonesList()) {
					String formattedNum = ContactsUtils.formatPhoneNumber(item.getData1());
					if (mobileOnly
							&& !so.contacts.hub.helper.ContactsUtils
									.isMobileNumber(formattedNum)) {
						continue;
					}

					ContactsBean uneracedResult = bean.clone();
					uneracedResult.mobile_number = formattedNum;
					uneracedPhoneResults.add(uneracedResult);
				}
			}
			long time6 = System.currentTimeMillis();
			Log.i("search_time", "for3 e time:" + (time6 - time5));
			return uneracedPhoneResults;
		}
		return results;
	}

	public static synchronized PinyinSearch getInstance(Context context) {
		if (instance == null) {
			instance = new PinyinSearch(context);
		}
		return instance;
	}

	/**
	 * Recursively keeps the candidates that can take the next query letter, one letter per call,
	 * until one letter is left. list is emptied and refilled with copies: a candidate scans its
	 * parts from its current position, first trying to extend its prefix inside the same part,
	 * then after one miss starting a new part with the letter. len is the full query length.
	 * Example: query "ac", parts {",ab", ",cd"}, candidate at part 0 with prefix "a": ",ac" misses
	 * part 0, the prefix resets, ",c" hits part 1, positions become [0, 1] and the scan stops
	 * because their count equals len.
	 */
	private static void narrowMatches(ArrayList<Candidate> list, String query,
			int len) {
		if (query.length() == 1) {
			return;
		}
		String remainQuery = query.substring(1, query.length());
		if (list == null) {
			return;
		}
		int size = list.size();
		if (size <= 0) {
			return;
		}
		ArrayList<Candidate> cloneMatchedList = new ArrayList<Candidate>();
		cloneMatchedList.addAll(list);
		list.clear();
		StringBuilder prefixBuilder = new StringBuilder(",");
		char l = remainQuery.charAt(0);
		for (int i = 0; i < size; i++) {
			// Works on a copy so the entries from the previous round stay unchanged; each hit adds
			// a further copy to list.
			Candidate matchPosition = cloneMatchedList.get(i).copy();
			String[] pinyinStrs = matchPosition.parts;
			int end = matchPosition.index;

			int mismatches = 0;
			String using = "";
			for (int k = end, length = pinyinStrs.length; k < length; k++) {
				prefixBuilder.setLength(1);
				using = prefixBuilder.append(matchPosition.prefix).append(l)
						.toString();
				if (pinyinStrs[k].contains(using)) {
					// after a hit, a single miss ends the scan
					mismatches = 1;
					matchPosition.prefix = prefixBuilder.substring(1,
							prefixBuilder.length());
					matchPosition.index = k;
					ArrayList<Integer> matchPositions = matchPosition.matchPositions;
					if (!matchPositions.contains(k)) {
						matchPositions.add(k);
					}
					// The whole query matched inside one part (a comma plus len letters), so the
					// positions are reduced to that single part.
					if (using.length() == len + 1) {
						matchPositions.clear();
						matchPositions.add(k);
						list.add(matchPosition.copy());
						break;
					} else {
						list.add(matchPosition.copy());
					}
					// One matched part per query letter means every letter has been placed.
					if (matchPositions.size() == len) {
						break;
					}
				} else {
					String usingWithoutLast = using.substring(0,
							using.length() - 1);
					// When the prefix so far has two or more letters, the scan stops here unless
					// that prefix is a whole comma-delimited segment of this part.
					if (usingWithoutLast.length() > 2
							&& (!pinyinStrs[k].contains(usingWithoutLast)
									|| (!pinyinStrs[k].contains(usingWithoutLast
											+ ",") && !(pinyinStrs[k] + ",")
											.contains(usingWithoutLast + ",")))) {
						list.remove(matchPosition);
						break;
					}
					// Before any hit one miss is allowed, letting the letter begin the next part;
					// a second miss ends the scan.
					mismatches++;
					if (mismatches >= 2) {
						break;
					}
				}
				// After each part the prefix restarts, so the next part must begin with the letter
				// itself.
				matchPosition.prefix = "";
			}
		}

		narrowMatches(list, remainQuery, len);
	}

	/**
	 * Adds one copy of a Candidate to index for each comma in each part that is followed by a
	 * character, keyed by that character; type holds the raw contact id. Example: parts {",ab",
	 * ",cd"} add an entry under "a" with index 0 and one under "c" with index 1.
	 */
	private void buildIndex(String[] parts, int type) {
		int l = parts.length;
		HashMap<String, ArrayList<Candidate>> index = this.index;
		Candidate matchPosition = new Candidate();
		matchPosition.parts = parts;
		matchPosition.type = type;
		matchPosition.prefix = "";

		for (int i = 0; i < l; i++) {
			String s = parts[i];
			matchPosition.index = i;
			int j = 0;
			for (;;) {
				String key;
				j = s.indexOf(",", j); // comma as separator
				if (j == -1) {
					break;
				} // end of wordparts

				// pick next letter
				j++;
				if (j < s.length()) {
					char c = s.charAt(j);
					key = String.valueOf(c);
					ArrayList<Candidate> matchPositions = index.get(key);
					if (matchPositions == null) {
						matchPositions = new ArrayList<Candidate>();
						index.put(key, matchPositions);
					}
					// A copy is stored because matchPosition is reused and its index changes for
					// each part.
					matchPositions.add(matchPosition.copy());
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Returns one cloned contact per phone number whose dash-free form contains number, skipping
	 * non-mobile numbers when mobileOnly is set. It scans every contact and does not consult
	 * seenIds, so a contact found by name can be returned again here.
	 */
	private ArrayList<ContactsBean> searchByNumber(String number) {
		ArrayList<ContactsBean> results = new ArrayList<ContactsBean>();
		List<ContactsBean> tmpContacts = new ArrayList<ContactsBean>();
		tmpContacts.addAll(contacts);

		int l = tmpContacts.size();
		for (int i = 0; i < l; i++) {
			ContactsBean bean = tmpContacts.get(i);
			for (ObjectItem item : bean.getPhonesList()) {
				String phoneNumber = removeSeparator(item.getData1(), "-");

				if (phoneNumber.contains(number)) {

					ContactsBean cBean = bean.clone();
					String numberFormattered = ContactsUtils.formatPhoneNumber(item.getData1());
					if (mobileOnly
							&& !so.contacts.hub.helper.ContactsUtils
									.isMobileNumber(numberFormattered)) {
						continue;
					}
					// Both fields get the unformatted number, while the mobile check uses the
					// formatted one.
					cBean.match_phone = item.getData1();
					cBean.mobile_number = item.getData1();
					results.add(cBean);
				}
			}
		}

		return results;
	}

	@Override
	public ArrayList<ContactsBean> search(String query) {
		long time = System.currentTimeMillis();
		ArrayList<ContactsBean> results = new ArrayList<ContactsBean>();
		// seenIds must be cleared before searchIndex, otherwise contacts found by an earlier query
		// would be skipped.
		seenIds.clear();
		if (query.length() > 0) {
			ArrayList<ContactsBean> indexResults = searchIndex(query, 0);
			results.addAll(indexResults);

			if (TextUtils.isDigitsOnly(query)) {
				results.addAll(searchByNumber(query));
			}
			Collections.sort(results, comparator);
		}
		long time2 = System.currentTimeMillis();
		Log.i("search", "time:" + (time2 - time));
		return results;
	}

	@Override
	public void reload() {
		this.loaded = false;
		synchronized (this) {
			loadContacts();
		}
	}

	public void setMobileOnly(boolean mobileOnly) {
		this.mobileOnly = mobileOnly;
	}

	/**
	 * Fills contacts from DataManager's cached list when it has entries, otherwise reads them from
	 * the database, then rebuilds both indexes. Returns at once when loaded is true.
	 */
	public void loadContacts() {
		this.loading = true;
		if (loaded) {
			return;
		}
		if (contacts != null) {
			contacts.clear();
		} else {
			contacts = new LinkedList<ContactsBean>();
		}

		DataManager dataMgr = DataManager.getInstance(context);
		if (dataMgr.getContactsAll() == null
				|| dataMgr.getContactsAll().size() == 0) {
			contacts.addAll(new ContactsDBImpl().readContacts(context));
		} else {
			synchronized (contacts) {
				contacts.addAll(dataMgr.getContactsAll());
			}
		}

		// The name index is rebuilt from scratch here, so calling this again replaces the old
		// candidates.
		index = new HashMap<String, ArrayList<Candidate>>();
		indexById = new SparseIntArray();
		// Each contact's display name is turned into pinyin parts and indexed under its raw
		// contact id; indexById records the list position i, and a repeated raw id keeps the last
		// position.
		int l = contacts.size();
		for (int i = 0; i < l; i++) {
			ContactsBean bean = contacts.get(i);
			int type = bean.getRaw_contact_id();
			buildIndex(PinyinConverter.getInstance().getPinyinParts(bean.getDisplay_name()), type);
			if (contacts.size() > 0) {

				indexById.append(type, i);
			}
		}
		this.loading = false;
	}

	/**
	 * true: the screen keeps only the matches that stand in its own list of contacts expanded
	 * per phone, so every match comes back once per phone number.
	 */
	public void setUseCustomList(boolean useCustomList) {
		this.useCustomList = useCustomList;
	}

	/**
	 * When true, searchIndex returns one result per phone number of each matched contact.
	 */
	public void setExpandPhones(boolean expandPhones) {
		this.expandPhones = expandPhones;
	}
}
