/*
 * Searches contacts and recent call logs for a T9 query, matching names through an index and
 * numbers by substring. reload loads contacts from DataManager's cache or the database. It then
 * indexes the T9 name parts of the call logs listed by app.getSelectedIds and of the contacts; it
 * must run before search because it also sets app. search runs searchAll, which looks up the
 * query's first character, narrows the candidates with narrowMatches, and turns survivors into
 * T9SearchBean rows. searchAll then adds number matches from matchCallLogs and matchContacts, with
 * a shared list of name-number keys keeping a row from being added twice.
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
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.CallLog;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.T9SearchBean;
import so.contacts.hub.businessbean.impl.CallLogDBImpl;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.PinyinConverter;

public class T9Search implements SearchEngine {
	private static T9Search instance;
	private ArrayList<T9SearchBean> results = new ArrayList<T9SearchBean>();
	/**
	 * Raw contact ids already returned in the current query; it is shared by the name and number
	 * passes, so a contact appears under only one of them. search clears it.
	 */
	private ArrayList<Integer> seenIds = new ArrayList<Integer>();
	/**
	 * Maps one character to Candidate entries from both call logs (flag 0) and contacts (flag 1);
	 * reload clears and refills it.
	 */
	private HashMap<String, ArrayList<Candidate>> index = new HashMap<String, ArrayList<Candidate>>();
	private Context context;
	ContactsApp app;
	/**
	 * Maps a raw contact id to its position in contacts; static, so every instance shares it.
	 */
	private static SparseIntArray indexById = new SparseIntArray();
	/**
	 * Copy-on-write list, so an iteration sees a snapshot even if reload changes the list
	 * meanwhile.
	 */
	private List<ContactsBean> contacts = new CopyOnWriteArrayList<ContactsBean>();
	/**
	 * Number matches for contacts with an empty display name; matchContacts fills it, and
	 * searchAll appends it after all other rows.
	 */
	private ArrayList<T9SearchBean> noNameResults = new ArrayList<T9SearchBean>();

	public T9Search(Context context) {
		this.context = context;
	}

	/**
	 * Returns number without any '-' characters by copying the pieces between dashes, or an empty
	 * string for null. Example: "1-2-3" gives "123".
	 */
	private String removeDashes(String number) {
		if (null == number) {
			number = "";
		} else {
			String signal = "-";
			StringBuilder bd = new StringBuilder();
			if (null != number && number.contains(signal)) {
				int index = 0;
				int signIdx = index;
				while (true) {
					signIdx = number.indexOf(signal, index);
					if (-1 == signIdx) {
						break;
					}
					bd.append(number.substring(index, signIdx));
					index = signIdx + 1;
				}
				bd.append(number.substring(index, number.length()));
				return bd.toString();
			}
		}
		return number;
	}

	/**
	 * Builds the full result list for a query in this order: call-log rows newest id first, then
	 * contacts matched by name in pinyin order, then contacts matched by number, then number
	 * matches without a name. query must be non-empty.
	 */
	private List<T9SearchBean> searchAll(String query) {
		List<T9SearchBean> results2 = new LinkedList<T9SearchBean>();

		ArrayList<Candidate> candidates = null;
		List<ContactsBean> tmpContacts = contacts;

		String firstLetter = query.substring(0, 1);
		candidates = index.get(firstLetter);

		if (candidates != null) {
			int l = candidates.size();
			if (l > 0) {
				// The clone copies only the list; the Candidate objects in index get their
				// matchPositions and prefix reset here on every search.
				candidates = (ArrayList<Candidate>) candidates.clone();
				for (int i = 0; i < l; i++) {
					candidates.get(i).matchPositions = new ArrayList<Integer>();
					candidates.get(i).matchPositions.add(candidates.get(i).index);
					candidates.get(i).prefix = firstLetter;
				}
			}
		}
		// candidates is emptied and refilled with the entries that matched the whole query.
		narrowMatches(candidates, query, query.length());
		// keys are "name_-_number"
		List<String> phoneList = new ArrayList<String>();
		List<T9SearchBean> results2_contacts = new ArrayList<T9SearchBean>();
		List<T9SearchBean> logs2 = new ArrayList<T9SearchBean>();
		ArrayList<ContactsBean> matchList = new ArrayList<ContactsBean>();
		ArrayList<CallLog> matchLogList = new ArrayList<CallLog>();
		if (candidates != null) {
			int l = candidates.size();
			if (l > 0) {
				for (int i = 0; i < l; i++) {
					Candidate ca = candidates.get(i);
					// flag 0 holds a CallLog in contact, and flag 1 holds the raw contact id in
					// type, as set by buildIndex.
					switch (ca.flag) {
					case 0: {
						T9SearchBean bean = new T9SearchBean();

						CallLog log = (CallLog) ca.contact;
						String callName = log.getName();
						String phone = log.getNumber();
						String mikey = callName + "_-_" + phone;
						// 防止重复加入打电话记录
						if (phoneList.contains(mikey)) {
							break;
						} else {
							phoneList.add(mikey);
						}
						// The row id is the call log's last date, which must parse as a long;
						// T9IdComparator sorts on it.
						bean.setId(Long.parseLong(log.getLastdate()));
						bean.setName(callName);
						bean.setNumber(phone);
						bean.setMatchLocs(ca.matchPositions);
						bean.setType(0);
						bean.setAddress(log.getAddress());
						logs2.add(bean);
						break;
					}

					case 1: {
						int type2 = candidates.get(i).type;
						if (seenIds.contains(type2)) {
							break;
						} else {
							seenIds.add(type2);
						}
						int index = indexById.get(type2, -1);
						if (index != -1) {
							ContactsBean bean = tmpContacts.get(index).clone();

							List<ObjectItem> phonesList = bean.getPhonesList();
							// A contact without phone numbers gives no row but stays in seenIds,
							// so matchContacts skips it as well.
							if (null == phonesList || phonesList.size() <= 0) {
								break;
							}
							bean.matchLocs = candidates.get(i).matchPositions;
							String display_name = bean.getDisplay_name();
							// One row per phone number, all sharing the contact's raw id and match
							// locations.
							for (ObjectItem item : phonesList) {
								String mapKey = display_name + "_-_" + item.getData1();
								// 防止重复添加联系人
								if (phoneList.contains(mapKey)) {
									continue;
								}
								phoneList.add(mapKey);

								T9SearchBean resultBean = new T9SearchBean();
								resultBean.setId(type2);
								resultBean.setName(display_name);
								resultBean.setName_FullPinyin(bean.getName_pinyin());
								resultBean.setNumber(item.getData1());
								resultBean.setType(1);
								resultBean.setMatchLocs(ca.matchPositions);
								results2_contacts.add(resultBean);
							}
						}
						break;
					}
					}
				}
			}
		}
		// Both number passes run after the name rows, so phoneList already holds their keys and
		// equal rows are skipped. matchContacts also refills noNameResults, which must happen
		// before that list is appended below.
		List<T9SearchBean> other = matchCallLogs(query, phoneList);
		List<T9SearchBean> other2 = matchContacts(query, phoneList);
		logs2.addAll(other);
		// Call-log rows from both passes are sorted together; contact number matches are appended
		// after the name sort, so they keep contact-list order.
		Collections.sort(logs2, new T9IdComparator(this));
		Collections.sort(results2_contacts, new T9PinyinComparator(this));
		results2_contacts.addAll(other2);
		results2_contacts.addAll(noNameResults);
		results2.addAll(logs2);
		results2.addAll(results2_contacts);
		return results2;
	}

	public static synchronized T9Search getInstance(Context context) {
		if (instance == null) {
			instance = new T9Search(context);
		}
		return instance;
	}

	/**
	 * Called once per remaining query character, it replaces list with copies of candidates that
	 * could place the next character, first inside the current part, then after one miss at the
	 * start of a later part. len is the full query length. Example: query "ac" with parts {",ab",
	 * ",cd"} and a candidate at part 0 with prefix "a": ",ac" misses part 0, ",c" hits part 1,
	 * positions become [0, 1] and the scan stops.
	 */
	private static void narrowMatches(ArrayList<Candidate> list, String query, int len) {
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
			Candidate matchPosition = cloneMatchedList.get(i).copy();
			String[] pinyinStrs = matchPosition.parts;
			int end = matchPosition.index;

			int mismatches = 0;
			String using = "";
			for (int k = end, length = pinyinStrs.length; k < length; k++) {
				prefixBuilder.setLength(1);
				using = prefixBuilder.append(matchPosition.prefix).append(l).toString();
				if (pinyinStrs[k].contains(using)) {
					// after a hit, a single miss ends the scan
					mismatches = 1;
					matchPosition.prefix = prefixBuilder.substring(1, prefixBuilder.length());
					matchPosition.index = k;
					ArrayList<Integer> matchPositions = matchPosition.matchPositions;
					if (!matchPositions.contains(k)) {
						matchPositions.add(k);
					}
					// The whole query matched within one part, so the positions reduce to that
					// part.
					if (using.length() == len + 1) {
						matchPositions.clear();
						matchPositions.add(k);
						list.add(matchPosition.copy());
						break;
					} else {
						list.add(matchPosition.copy());
					}
					if (matchPositions.size() == len) {
						break;
					}
				} else {
					String usingWithoutLast = using.substring(0, using.length() - 1);
					// With a prefix of two or more characters, the scan stops unless that prefix
					// is a whole comma-delimited segment of this part.
					if (usingWithoutLast.length() > 2 && (!pinyinStrs[k].contains(usingWithoutLast)
							|| (!pinyinStrs[k].contains(usingWithoutLast + ",") && !(pinyinStrs[k] + ",")
									.contains(usingWithoutLast + ",")))) {
						list.remove(matchPosition);
						break;
					}
					// One miss is allowed before the first hit; after a hit, mismatches is 1, so
					// any miss stops the scan.
					mismatches++;
					if (mismatches >= 2) {
						break;
					}
				}
				matchPosition.prefix = "";
			}
		}

		narrowMatches(list, remainQuery, len);
	}

	/**
	 * Indexes one candidate per comma-led character in each part, keyed by that character. type
	 * picks what o is: 0 stores o as the CallLog in contact, and 1 unboxes it as the raw contact
	 * id; type itself is kept as flag.
	 */
	private void buildIndex(String[] parts, Object o, int type) {
		int l = parts.length;
		HashMap<String, ArrayList<Candidate>> index = this.index;
		Candidate matchPosition = new Candidate();
		matchPosition.parts = parts;
		matchPosition.flag = type;
		switch (type) {
		case 0:
			matchPosition.contact = o;
			break;
		case 1:
			matchPosition.type = (Integer) o;
			break;
		}

		matchPosition.prefix = "";

		for (int i = 0; i < l; i++) {
			String s = parts[i];
			matchPosition.index = i;

			for (int j = 0;;) {
				j = s.indexOf(",", j); // comma as separator
				if (j == -1) {
					break;
				} // end of wordparts

				// pick next letter
				j++;
				if (j < s.length()) {
					String key = String.valueOf(s.charAt(j));
					ArrayList<Candidate> matchPositions = index.get(key);
					if (matchPositions == null) {
						matchPositions = new ArrayList<Candidate>();
						index.put(key, matchPositions);
					}
					// Stored as a copy because matchPosition is reused with a new index for each
					// part.
					matchPositions.add(matchPosition.copy());
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Scans every contact for phone numbers whose dash-free form contains query, returning rows
	 * for named contacts and putting rows for unnamed ones into noNameResults. A contact already
	 * in seenIds is skipped, and it is added on its first matching number, so each contact gives
	 * at most one row here.
	 */
	private List<T9SearchBean> matchContacts(String query, List<String> phoneList) {
		List<T9SearchBean> results = new LinkedList<T9SearchBean>();
		List<ContactsBean> tmpContacts = this.contacts;

		int l = tmpContacts.size();
		noNameResults.clear();
		for (int i = 0; i < l; i++) {
			ContactsBean bean = tmpContacts.get(i).clone();
			for (ObjectItem item : bean.getPhonesList()) {

				String phoneNumber = removeDashes(item.getData1());

				if (phoneNumber.contains(query)) {
					int id = bean.getRaw_contact_id();
					if (seenIds.contains(id)) {
						continue;
					}
					seenIds.add(id);
					String display_name = bean.getDisplay_name();
					String phone = ContactsUtils.formatPhoneNumber(item.getData1());
					String makey = display_name + "_-_" +phone;
					// 防止重复添加联系人
					if (phoneList.contains(makey)) {
						continue;
					}
						T9SearchBean rBean = new T9SearchBean();
						rBean.setId(id);
						rBean.setName(display_name);
						rBean.setName_FullPinyin(bean.getName_pinyin());
						rBean.setNumber(item.getData1());
						rBean.setType(1);
						rBean.setMatch_phone(item.getData1());
						phoneList.add(makey);
						// Unnamed contacts are held back so searchAll can place them last.
						if (TextUtils.isEmpty(display_name)) {
							noNameResults.add(rBean);
							continue;
						}
						results.add(rBean);
				}
			}
		}

		return results;
	}

	/**
	 * Checks each key from app.getSelectedIds, with dashes removed, for query and turns the
	 * matching call logs into rows whose id is the last call date; app must have been set by
	 * reload. Rows whose name-number key is already in phoneList are skipped, and new keys are
	 * added.
	 */
	private List<T9SearchBean> matchCallLogs(String query, List<String> phoneList) {
		List<T9SearchBean> results = new LinkedList<T9SearchBean>();
		Map<String, CallLog> logs = app.getCallLogs();

		List<String> sKeys = app.getSelectedIds();

		if (logs != null && sKeys != null) {
			for (String number : sKeys) {

				String phoneNumber = removeDashes(number);
				if (phoneNumber.contains(query)) {
					CallLog callLog = logs.get(number);
					if (callLog != null) {
						T9SearchBean bean = new T9SearchBean();
						String callName = callLog.getName();
						// Spaces and dashes are removed from the stored number before it becomes
						// both the key and the shown number.
						String phone = ContactsUtils.removeSpacesAndDashes(callLog.getNumber());
						String mikey = callName + "_-_" + phone;
						// 防止重复加入打电话记录
						if (phoneList.contains(mikey)) {
							continue;
						}
						
						bean.setId(Long.parseLong(callLog.getLastdate()));
						bean.setName(callName);
						bean.setNumber(phone);
						bean.setMatch_phone(phone);
						bean.setType(0);
						bean.setAddress(callLog.getAddress());
						phoneList.add(mikey);
						results.add(bean);
					}
				}
			}

		}
		return results;
	}

	@Override
	public ArrayList<T9SearchBean> search(String query) {
		this.results.clear();
		seenIds.clear();
		if (query.length() <= 0) {
			return results;
		}

		long time = System.currentTimeMillis();
		List<T9SearchBean> indexResults = searchAll(query);
		results.addAll(indexResults);
		long time2 = System.currentTimeMillis();
		Log.i("search", "time:" + (time2 - time));
		return results;
	}

	@Override
	public synchronized void reload() {
		if (contacts.size() > 0) {
			contacts.clear();
		}
		// app is set here and read by matchCallLogs and buildCallLogs.
		app = (ContactsApp) context.getApplicationContext();
		DataManager dataMgr = DataManager.getInstance(context);
		if (dataMgr.getContactsAll() == null || dataMgr.getContactsAll().isEmpty()) {
			contacts.addAll(new ContactsDBImpl().readContacts(context));
		} else {
			try {

				synchronized (contacts) {
					contacts.addAll(dataMgr.getContactsAll());
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}

		indexById.clear();
		index.clear();
		buildCallLogs();

		buildIndex();
	}

	/**
	 * Indexes each named contact by raw contact id; contacts without a display name are skipped,
	 * but i still counts them, so indexById positions line up with contacts.
	 */
	private void buildIndex() {
		List<ContactsBean> tmpContacts = new LinkedList<ContactsBean>();
		tmpContacts.addAll(this.contacts);
		int l = tmpContacts.size();
		for (int i = 0; i < l; i++) {
			ContactsBean bean = tmpContacts.get(i);
			int type = bean.getRaw_contact_id();
			if (TextUtils.isEmpty(bean.getDisplay_name())) {
				continue;
			}

			buildIndex(PinyinConverter.getInstance().getT9Parts(bean.getDisplay_name()), type,
					1);
			indexById.append(type, i);
		}
	}

	/**
	 * Indexes the names of the call logs listed by app.getSelectedIds. When app has no call log
	 * map yet, it asks CallLogDBImpl for recent calls and reads the map again. Logs without a name
	 * are skipped. Any Throwable is caught and printed, which stops indexing the remaining logs
	 * but lets reload go on to index contacts.
	 */
	private void buildCallLogs() {
		try {
			Map<String, CallLog> logs = app.getCallLogs();
			if (logs == null) {
				CallLogDBImpl callLogDB = new CallLogDBImpl();
				callLogDB.getRecentCallsLog(context);
				logs = app.getCallLogs();
			}
			List<String> sKeys = app.getSelectedIds();
			if (sKeys != null) {
				for (String key : sKeys) {
					CallLog log = logs.get(key);
					String name = log.getName();
					if (TextUtils.isEmpty(name)) {
						continue;
					}
					buildIndex(PinyinConverter.getInstance().getT9Parts(name), log, 0);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when nothing has been indexed, either before reload or when neither call logs nor
	 * contacts had names.
	 */
	public boolean isEmpty2() {
		return index == null || index.size() == 0;
	}
}
