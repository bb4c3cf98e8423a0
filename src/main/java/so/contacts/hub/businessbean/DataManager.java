/*
 * Gives the app one shared access point to its contact, call-log, relationship and SNS data, which
 * lives in DataManagerService once that service is bound. The singleton starts an asynchronous
 * bind in its constructor. DataManagerConnection later stores the service in mDataManagerService
 * and clears it on disconnect. Until then each getter falls back to the matching ContactsApp data
 * and each setter does nothing, so writes made before binding or after a disconnect are lost.
 */
package so.contacts.hub.businessbean;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.SparseIntArray;

import com.obvezo.core.AppBase;
import com.obvezo.core.bean.SnsUser;

import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.service.DataManagerService;

public class DataManager {

	/**
	 * Created lazily, one per process, and guarded by the synchronized getInstance.
	 */
	private static DataManager mDataManager = null;
	
	private ContactsApp app;
	
	private Context mContext;
	
	/**
	 * Initialized before the constructor body runs, so it already exists when bindService is
	 * called; it holds a reference back to this instance.
	 */
	private ServiceConnection mConnection = new DataManagerConnection(this);
	
	/**
	 * Null before the bind completes and after a disconnect; every accessor checks it on each call
	 * rather than caching it.
	 */
	public DataManagerService mDataManagerService;
	
	/**
	 * Synchronized so that concurrent first calls build one instance and bind once. A null context
	 * falls back to AppBase's application, and any context passed after the instance exists is
	 * ignored.
	 */
	public synchronized static DataManager getInstance(Context context) {
		if(context==null){
			context=AppBase.Instance().getApplication().getApplicationContext();
		}
		if (mDataManager == null) {
			mDataManager = new DataManager(context);
		}
		return mDataManager;
	}
	
	private DataManager(Context context) {
		// The cast throws ClassCastException unless the application object is a ContactsApp. Using
		// the application context keeps the binding from depending on the lifetime of the calling
		// component.
		app = (ContactsApp) context.getApplicationContext();
		mContext = context.getApplicationContext();
		// BIND_AUTO_CREATE starts the service if needed, but the binder arrives later through
		// mConnection, so the first reads normally hit the ContactsApp fallbacks.
		mContext.bindService(new Intent(mContext, DataManagerService.class), mConnection, Context.BIND_AUTO_CREATE);
	}
	
	public List<String> getCallKeyList(){
		return mDataManagerService == null? app.getSelectedIds(): mDataManagerService.getWeChatIds();
	}
	
	public Map<String, CallLog> getCallLogMap(){
		return mDataManagerService == null? app.getCallLogs(): mDataManagerService.getCallLogs();
	}
	
	public List<ContactsBean> getContactsAll(){
		return mDataManagerService == null ? app.getContactList() :mDataManagerService.getContacts();
	}
	
	public Map<String, Map<Integer, String>> getContactsMap() {
		return mDataManagerService == null ? app.getIndexedLabels() : mDataManagerService.getPhoneLabels();
	}
	
	public Map<Integer, ContactsBean> getId2ContactMap(){
		return mDataManagerService == null ? app.getContactsById() : mDataManagerService.getContactsById();
	}
	
	public Map<String, List<RelationshipBean>> getMobileRelationshipMap() {
		return mDataManagerService == null ? app.getRelationships() : mDataManagerService.getRelationships();
	}
	
	public Map<String, ObjectItem> getPhone2NameMap(){
		return mDataManagerService == null ? app.getObjectItems() : mDataManagerService.getItemsByPhone();
	}
	
	public Map<String, ContactsBean> getSnsContactsMap() {
		return mDataManagerService == null ? app.getContactIndex() : mDataManagerService.getContactsByKey();
	}
	
	public List<SnsUser> getSnsUserAll(){
		return mDataManagerService == null? app.getSnsUsers(): mDataManagerService.getSnsUsers();
	}
	
	/**
	 * No ContactsApp fallback here: this returns null until the service is bound.
	 */
	public SparseIntArray getSparseIntArray() {
		return mDataManagerService == null ? null : mDataManagerService.getSparseIndex();
	}
	
	public Map<String, List<ObjectItem>> getWeChatMap(){
		return mDataManagerService == null? app.getObjectGroups(): mDataManagerService.getWeChatMap2();
	}
	
	/**
	 * Setters write only to the service and never update ContactsApp; nothing is queued for a
	 * later bind.
	 */
	public void setCallKeyList(List<String> keyList){
		if(mDataManagerService != null){
			mDataManagerService.setWeChatIds(keyList);
		}
	}
	
	public void setCallLogMap(Map<String, CallLog> logMap){
		if(mDataManagerService != null){
			mDataManagerService.setCallLogs(logMap);
		}
	}
	
	public void setContactsAll(List<ContactsBean> list) {
		if(mDataManagerService != null){
			mDataManagerService.setContacts(list);
		}
	}
	
	public void setContactsMap(Map<String, Map<Integer, String>> map) {
		if(mDataManagerService != null){
			mDataManagerService.setPhoneLabels(map);
		}
	}
	
	public void setId2ContactMap(Map<Integer, ContactsBean> id2ContactMap){
		if(mDataManagerService != null){
			mDataManagerService.setContactsById(id2ContactMap);
		}
	}
	
	public void setMobileRelationshipMap(Map<String, List<RelationshipBean>> map) {
		if(mDataManagerService != null){
			mDataManagerService.setRelationships(map);
		}
	}
	
	/**
	 * Forwards the flag to the service's setInited.
	 */
	public void setNeedSendNotify(boolean needSendNotify){
		if(mDataManagerService != null){
			mDataManagerService.setInited(needSendNotify);
		}
	}
	
	public void setPhone2NameMap(Map<String, ObjectItem> phone2NameMap){
		if(mDataManagerService != null){
			mDataManagerService.setItemsByPhone(phone2NameMap);
		}
	}
	
	public void setSnsContactsMap(Map<String, ContactsBean> map) {
		if(mDataManagerService != null){
			mDataManagerService.setContactsByKey(map);
		}
	}
	
	public void setSparseIntArray(SparseIntArray array) {
		if(mDataManagerService != null){
			mDataManagerService.setSparseIndex(array);
		}
	}
	
	public void setTarget_account(Account account){
		if(mDataManagerService != null){
			mDataManagerService.setAccount(account);
		}
	}
	
	public void setTarget_authority_list(List<String> list){
		if(mDataManagerService != null){
			mDataManagerService.setPendingIds(list);
		}
	}
	
	public void setWeChatMap(Map<String, List<ObjectItem>> objectGroups){
		if(mDataManagerService != null){
			mDataManagerService.setWeChatMap(objectGroups);
		}
	}
	
}
