/*
 * onCreate publishes the service into DataManager, registers three content observers and a
 * sync-status watcher that report to DataMessageHandler, and starts DataInitThread for the first
 * load. The package-private load methods run on data threads and are followed by the matching
 * broadcast. The loaded lists and maps are whatever the readers and ContactsApp's getters hand
 * over. Every contact reload goes through startDataThread so that ContactsReloadGate can defer it.
 * The getters and setters are plain field access with no locking, so readers on other threads may
 * see one field updated before another.
 */
package so.contacts.hub.service;

import android.accounts.Account;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.util.SparseIntArray;

import com.obvezo.core.bean.SnsUser;

import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.CallLog;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.businessbean.impl.CallLogDBImpl;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.circle.RelationshipManager;
import so.contacts.hub.core.Config;

/**
 * Holds the app's in-memory data (contacts and their indexes, the recent call log, SNS users and
 * the SNS relationships of contacts) for DataManager, loads it on start and reloads it when the
 * system's contacts, the call log or the SNS friends change. Each finished stage is broadcast
 * (contactsInitedAction, callLogInitedAction, snsContactsInitedAction) so screens refresh.
 * While a WeChat sync runs it reports progress, and matches WeChat contacts when it ends.
 */
public class DataManagerService extends Service {

	public static final String contactsInitedAction = "so.contacts.hub.action.CONTACTS_INITED";
	public static final String callLogInitedAction = "so.contacts.hub.action.CALLLOG_INITED";
	public static final String snsContactsInitedAction = "so.contacts.hub.action.SNS_CONTACTS_INITED";

	/**
	 * The application context, set in onCreate.
	 */
	Context context;
	/**
	 * A DataMessageHandler; the observers are given it to post their changes.
	 */
	Handler handler;
	Account account;
	List<String> pendingIds;

	private boolean inited;
	private List<String> weChatIds;
	private Map<String, CallLog> callLogs;
	private List<ContactsBean> contacts;
	private Map<String, Map<Integer, String>> phoneLabels;
	private Map<Integer, ContactsBean> contactsById;
	private Map<String, List<RelationshipBean>> relationships;
	private Map<String, ObjectItem> itemsByPhone;
	private Map<String, ContactsBean> contactsByKey;
	private List<SnsUser> snsUsers;
	/**
	 * Maps a raw contact id to that contact's position in contacts; rebuilt on each readContacts2.
	 */
	private SparseIntArray sparseIndex;
	private Map<String, List<ObjectItem>> weChatMap;

	private CallLogObserver callLogObserver;
	private ContactsObserver contactsObserver;
	private SnsContactObserver snsContactObserver;
	/**
	 * The opaque handle from addStatusChangeListener, kept only to remove the listener in
	 * onDestroy.
	 */
	private Object syncWatcherHandle;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		handler = new DataMessageHandler(this);
		// Published at once, so the loaders' writes through DataManager land here even before
		// the binding's callback arrives.
		DataManager.getInstance(context).mDataManagerService = this;

		ContentResolver resolver = getContentResolver();
		callLogObserver = new CallLogObserver(this, handler, context);
		// With notifyForDescendants true, changes to any row under the URI are reported, not only
		// changes to the URI itself.
		resolver.registerContentObserver(Calls.CONTENT_URI, true, callLogObserver);
		contactsObserver = new ContactsObserver(this, handler);
		resolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
		snsContactObserver = new SnsContactObserver(this, handler);
		resolver.registerContentObserver(so.contacts.hub.core.ConstantsParameter.SNS_FRIENDS_URI, true,
				snsContactObserver);
		// SYNC_OBSERVER_TYPE_ACTIVE reports syncs starting and stopping, which is how a WeChat
		// sync's progress and end are noticed.
		syncWatcherHandle = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE,
				new SyncStatusWatcher(this, context));

		// Started last, so the observers already listen while the first load runs.
		new DataInitThread(this, context).start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A new binder is made for every bind.
		return new DataManagerBinder(this);
	}

	@Override
	public void onDestroy() {
		ContentResolver resolver = getContentResolver();
		// Undoes each registration made in onCreate.
		resolver.unregisterContentObserver(callLogObserver);
		resolver.unregisterContentObserver(contactsObserver);
		resolver.unregisterContentObserver(snsContactObserver);
		ContentResolver.removeStatusChangeListener(syncWatcherHandle);
		// A null token removes every pending callback and message, so no queued change is handled
		// after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// ---- loading (run on the data threads) ----

	/** Reads the system contacts; the reader publishes the contact list and its indexes. */
	void readContacts2(Context context) {
		// The contact list is stored first, then the indexes ContactsApp holds after the read are
		// handed over.
		List<ContactsBean> list = new ContactsDBImpl().readContacts(context);
		ContactsApp app = (ContactsApp) context.getApplicationContext();
		setContacts(list);
		setContactsById(app.getContactsById());
		setItemsByPhone(app.getObjectItems());
		setPhoneLabels(app.getIndexedLabels());
		setWeChatMap(app.getObjectGroups());
		// For a list whose entries have raw contact ids 12 and 30, the index is {12→0, 30→1}; if
		// an id occurs twice, put keeps the later position.
		SparseIntArray index = new SparseIntArray();
		for (int i = 0; i < list.size(); i++) {
			index.put(list.get(i).getRaw_contact_id(), i);
		}
		setSparseIndex(index);
	}

	/** Reads the recent call log; the reader publishes the keys and the log map. */
	void loadRecentCallLog(Context context) {
		new CallLogDBImpl().getRecentCallsLog(context);
	}

	/** Reloads the call log after the contacts, so its entries carry the new names. */
	void pushCallLogs() {
		// Runs on the calling thread, so the broadcast goes out only after the log has been read.
		loadRecentCallLog(context);
		broadcastCallLogInited();
	}

	/** Rebuilds the SNS relationships of the contacts and the SNS id to contact map. */
	void loadWeChatContacts() {
		new RelationshipManager(context).refreshRelationships();
	}

	void loadSnsUsers() {
		List<SnsUser> users = Config.getDatabaseHelper().getSnsUserDao().findAll();
		// The service and ContactsApp receive the same list.
		snsUsers = users;
		((ContactsApp) context.getApplicationContext()).setSnsUsers(users);
	}

	/** Recomputes the relationship recommendations from the SNS friends, off this thread. */
	void loadSnsFriends() {
		// The thread is not kept, so this returns at once and nothing waits for it.
		new Thread(new ContactSyncRunnable(this)).start();
	}

	/** Reloads the contacts, unless a bulk write holds reloads back (see ContactsReloadGate). */
	void startDataThread() {
		// When the gate is held, holdsReload records the missed reload and
		// ContactsReloadGate.release calls this again later.
		if (!ContactsReloadGate.get(context).holdsReload()) {
			new DataLoadThread(this, context).start();
		}
	}

	void startCallLogThread() {
		// Call-log refreshes do not pass the gate.
		new DataRefreshThread(this, context).start();
	}

	/** The WeChat sync has finished: re-reads the contacts so their WeChat rows are matched. */
	void notifyWeChatMatch() {
		// Going through startDataThread means a sync that ends during a restore also waits for the
		// gate.
		startDataThread();
	}

	void broadcastContactsInited() {
		send(contactsInitedAction);
	}

	void broadcastCallLogInited() {
		send(callLogInitedAction);
	}

	void broadcastSnsContactsInited() {
		send(snsContactsInitedAction);
	}

	private void send(String action) {
		Intent intent = new Intent(action);
		// setPackage keeps the broadcast inside this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	// ---- the data, as DataManager reads and writes it ----

	public boolean isInited() {
		return inited;
	}

	/**
	 * Nothing in this class sets it; the flag keeps whatever a caller last passed.
	 */
	public void setInited(boolean inited) {
		this.inited = inited;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public void setPendingIds(List<String> pendingIds) {
		this.pendingIds = pendingIds;
	}

	public List<String> getWeChatIds() {
		return weChatIds;
	}

	public void setWeChatIds(List<String> weChatIds) {
		this.weChatIds = weChatIds;
	}

	public Map<String, CallLog> getCallLogs() {
		return callLogs;
	}

	public void setCallLogs(Map<String, CallLog> callLogs) {
		this.callLogs = callLogs;
	}

	public List<ContactsBean> getContacts() {
		return contacts;
	}

	public void setContacts(List<ContactsBean> contacts) {
		this.contacts = contacts;
	}

	public Map<String, Map<Integer, String>> getPhoneLabels() {
		return phoneLabels;
	}

	public void setPhoneLabels(Map<String, Map<Integer, String>> phoneLabels) {
		this.phoneLabels = phoneLabels;
	}

	public Map<Integer, ContactsBean> getContactsById() {
		return contactsById;
	}

	public void setContactsById(Map<Integer, ContactsBean> contactsById) {
		this.contactsById = contactsById;
	}

	public Map<String, List<RelationshipBean>> getRelationships() {
		return relationships;
	}

	public void setRelationships(Map<String, List<RelationshipBean>> relationships) {
		this.relationships = relationships;
	}

	public Map<String, ObjectItem> getItemsByPhone() {
		return itemsByPhone;
	}

	public void setItemsByPhone(Map<String, ObjectItem> itemsByPhone) {
		this.itemsByPhone = itemsByPhone;
	}

	public Map<String, ContactsBean> getContactsByKey() {
		return contactsByKey;
	}

	public void setContactsByKey(Map<String, ContactsBean> contactsByKey) {
		this.contactsByKey = contactsByKey;
	}

	public List<SnsUser> getSnsUsers() {
		return snsUsers;
	}

	public SparseIntArray getSparseIndex() {
		return sparseIndex;
	}

	public void setSparseIndex(SparseIntArray sparseIndex) {
		this.sparseIndex = sparseIndex;
	}

	/**
	 * Returns the map that readContacts2 stored through setWeChatMap, taken from
	 * ContactsApp.getObjectGroups.
	 */
	public Map<String, List<ObjectItem>> getWeChatMap2() {
		return weChatMap;
	}

	public void setWeChatMap(Map<String, List<ObjectItem>> weChatMap) {
		this.weChatMap = weChatMap;
	}
}
