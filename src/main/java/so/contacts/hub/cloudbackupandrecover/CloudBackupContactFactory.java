/*
 * Reads the device's contacts from the Contacts provider on a worker thread and hands them to a
 * consumer in batches through a bounded producer-consumer buffer. start() creates a fresh
 * StoreHouse and a ProduceThread. The thread counts raw contacts and photos and posts those counts
 * to the listener's Handler. It then walks the Data table once for ordinary fields, grouped per
 * raw contact, and once more for photo blobs, pushing each Contact into the StoreHouse. The caller
 * repeatedly calls eatContacts(), which blocks until contacts arrive, the run finishes or stop()
 * is called. Listener callbacks are dropped once the state is STATE_STOP, and every query leaves
 * out rows of the excluded account type.
 */
package so.contacts.hub.cloudbackupandrecover;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import so.contacts.hub.helper.GroupManager;

public class CloudBackupContactFactory {
	
	/**
	 * The state is READY until start(), then START. It becomes STOP only through stop() from
	 * START. The worker loops test for STOP to quit early, and the posted notifiers test it to
	 * drop callbacks.
	 */
	public static final int STATE_READY   = 1;
	public static final int STATE_START   = 2;
	public static final int STATE_STOP    = 4;
	
	private WeakReference<Context> mContext;

	/**
	 * Every query here excludes rows of this account type, while its "or account_type is null"
	 * clause keeps rows that have no account.
	 */
	public static final String           UNBACKUPACCOUT      = "com.tencent.mm.account"; //不备份微信帐号
	/**
	 * Byte threshold of 1,048,576 for the buffered contacts. Once the buffer's summed byte length
	 * exceeds it, the producer waits for a consumer.
	 */
	public static final int              MAX_MEM             = 1024*1024;
	
	/**
	 * Columns for the first pass. DATA1 to DATA6 mean different things per MIMETYPE, so the loop
	 * below picks columns per type.
	 */
	private String[] projectionCommon = new String[] {
		ContactsContract.Data.RAW_CONTACT_ID,
	    ContactsContract.Data.STARRED,  
	    ContactsContract.Data.MIMETYPE,
	    // 根据不同的mimetype， Phone,
	    // Nickname,StructuredName,Contactables数据列信息有很大的不同，所以需要一个TypeItem存在
	    ContactsContract.Data.DATA1,
	    ContactsContract.Data.DATA2,
	    ContactsContract.Data.DATA3,
	    ContactsContract.Data.DATA4,
	    ContactsContract.Data.DATA5,
	    ContactsContract.Data.DATA6,
	    ContactsContract.Data.DATA15,  //data15是大data的预留字段，主要存头像
	    ContactsContract.Data.IS_PRIMARY,
	    };
	
	/**
	 * The photo pass reads only the raw id and DATA15, which keeps the large blob column out of
	 * the first query.
	 */
	private String[] projectionBig = new String[] {
		ContactsContract.Data.RAW_CONTACT_ID,
	    ContactsContract.Data.DATA15,  //data15是大data的预留字段，主要存头像  
	    };
	
	public static final String tag = "CloudBackupContactFactory";
	
	public static final String TAG = "CloudBackupContactFactory";   //log标签
	
	///////////////////////////////////////////////////////////////////
	//               处于工作线程中的成员
	//////////////////////////////////////////////////////////////////
	private static class ProduceThread extends Thread{
		final CloudBackupContactFactory factory; //外部类的实例
		
		ProduceThread(CloudBackupContactFactory factory){
			this.factory = factory;
		}
		
		/**
		 * Checking STOP before any query means a stop() issued right after start() skips all
		 * provider work. Any exception becomes a failed result with code 1.
		 */
		public void run(){
			try {
				if (factory.mState == STATE_STOP){
					return;
				}
				factory.produceContact();
			} catch (Exception e) {
				e.printStackTrace();
				LogEx.e(tag, "produceContact() e == " + e);
				factory.setFinishResult(false, 1, e.toString());
			}
			
			// Set here because setFinishResult leaves mFinish untouched once the state is STOP,
			// and the stop returns inside produceContact never call it. The wake-up that follows
			// lets a blocked eatContacts() see it.
			factory.mFinish = true;
			factory.mStoreHouse.stopProduce();
		}
	}
	volatile int            mState = STATE_READY;  //线程状态 
	Thread                  mWorkThread;            //工作线程
	volatile boolean        mSuccess = false;      //是否成功读完
	volatile boolean        mFinish = false;      //是否读完，用于eatContacts()判断工作线程是否已返回
	/**
	 * -1 means the raw-contact count query has not run yet.
	 */
	volatile int            mContactCount = -1;
	/**
	 * Written twice in a run: once by the count query and again from the photo cursor's own count.
	 */
	volatile int            mCountCountWithPhoto = -1;
	
	//////////////////////////////////////////////////////////////////
	//               处于工作线程中的成员  end
	/////////////////////////////////////////////////////////////////
	
	volatile ContactFactoryListener    mContactFactoryListener;  //工厂层主流程回调接口
	/**
	 * Created only in start(), so start() must run before eatContacts() or getByteLength() are
	 * used.
	 */
	volatile StoreHouse                mStoreHouse;              //调度器
	
	/**
	 * Buffer shared by the worker and the consumer. Every method synchronizes on the StoreHouse,
	 * and wait/notifyAll on that same monitor coordinate both sides. The list only ever holds
	 * contacts of one data type, and the producer blocks while its byte total exceeds MAX_MEM.
	 */
	static class StoreHouse{
		public volatile boolean    mStop;
		private ArrayList<Contact> mContactList;
		
		final CloudBackupContactFactory factory; //外部类的实例
		
		public StoreHouse(CloudBackupContactFactory factory){
			this.factory = factory;
			mStop = false;
			mContactList = new ArrayList<Contact>();
		}
		
		///////////////
		//      供生产者调用的接口
		/////////////
		/**
		 * 加进料
		 */
		final synchronized void contactsProduced(Contact contact){
			LogEx.methodStart(TAG, "contactsProduced()");
			// Waits while the buffer still holds contacts of another data type, so a batch never
			// mixes type-1 field entries with type-2 photo entries. An eatContacts() call or
			// stop() empties the list and ends this wait.
			while (mContactList.size() > 0
					&& mContactList.get(mContactList.size() - 1).getDataType() != contact.getDataType()){
				//数据类型不一样，等待食客把食物吃掉，再拿新的给它
				try {
					wait();
				} catch (InterruptedException e) {
					//不做处理
				}
			}
			// The contact is added before the size check, so one contact can push the total past
			// MAX_MEM. For example, 1,000,000 buffered bytes plus a 100,000-byte photo gives
			// 1,100,000, and the producer then waits.
			mContactList.add(contact);
			int byteLength = getByteLength();
			// The length is recomputed after each wake, because any notifyAll ends the wait
			// whether or not the buffer was drained. mStop releases it for good.
			while(byteLength > MAX_MEM
					&& !mStop){
				LogEx.d(TAG, "byteLength == " + byteLength);
				LogEx.d(TAG, "mStop == " + mStop);
				try {
					wait(); //已经内容的很多了，等吃了后再继续读
				} catch (InterruptedException e) {
				}
				byteLength = getByteLength();
			}
			notifyAll();  //通知食客们进食
			LogEx.methodEnd(TAG, "contactsProduced()");
		}
		
		//////////////////
		//        供消费者(即调用者)调用的接口
		/////////////////
		/**
		 * 消费进料
		 * 
		 * @return 当前存放架上的联系人，没有数据时阻塞等待，被停止或已读完时可能为空
		 */
		synchronized public ArrayList<Contact> eatContacts(){
			LogEx.methodStart(TAG, "eatContacts()");
			ArrayList<Contact> contactList = new ArrayList<Contact>();
			// Blocks only while the buffer is empty and the run is neither stopped nor finished.
			// An empty returned list therefore means the run was stopped or has finished with
			// nothing left.
			while (mContactList.size() == 0
					&& !mStop
					&& !factory.mFinish){   //!factory.mFinish：爬到头了，已经没有什么数据可读了。
				LogEx.d(TAG, "mContactList.size() == " + mContactList.size());
				LogEx.d(TAG, "mStop == " + mStop);
				LogEx.d(TAG, "mFinish == " + factory.mFinish);
				try {
					wait();  //阻塞等厨师生产食物
				} catch (InterruptedException e) {
				}
			}
			//吃了这批后，通知一下生产者继续生产食物
				contactList.addAll(mContactList); //厨师做的食物，交给吃货
				mContactList.clear();
				notifyAll();//包括开始拿食物的读线程，和要求停止读线程这两个线程操作
			LogEx.methodEnd(TAG, "eatContacts()");
			return contactList;
		}
		
		/**
		 * Sums Contact.getByteLength() over the whole buffer on every call. The producer calls it
		 * once per add and again after each wake.
		 */
		synchronized public int getByteLength(){
			int length = 0;
			if (mContactList != null){
				Iterator<Contact> contactIterator = mContactList.iterator();
				while(contactIterator.hasNext()){
					Contact contact = contactIterator.next();
					length += contact.getByteLength();
				}
			}
			return length;
		}
		
		/**
		 * Clearing the list drops unconsumed contacts and releases a producer waiting on a type
		 * change. mStop releases the MAX_MEM wait and the consumer's wait.
		 */
		synchronized public void stop(){
			mStop = true;
			mContactList.clear();          //清空食物
 			notifyAll();                   //通知唤醒睡眠中的工作线程
		}
		
		/**
		 * Only wakes waiters. The consumer loop ends only because both callers set factory.mFinish
		 * before calling this.
		 */
		synchronized public void stopProduce(){
			notifyAll();  //通知唤醒等食物的线程
		}
	}
	
	/**
	 * getCallbackHandler() is called on the worker thread. The three on... methods run later on
	 * that Handler's thread, through posted Runnables.
	 */
	static interface ContactFactoryListener{
		Handler getCallbackHandler();
		void onContactFactoryResult(int errCode, String errDesp);
	    void onContactCount(int nCount);
	    void onContactCountWithPhoto(int nCount);
	}
	
	/**
	 * Order matters. The count is computed and posted first, and zero contacts ends the run early
	 * without calling setFinishResult. In that case the thread's final mFinish write and wake-up
	 * are the only things that release the consumer.
	 */
	final void produceContact() throws Exception{
		LogEx.methodStart(TAG, "produceContact()");
		Context context = mContext.get();
		if (context == null){
			throw new Exception(tag + "produceContact context is null");
		}
		
		// Fills mContactCount, which decides the early return below. A provider failure throws
		// here, and ProduceThread turns it into a failed result.
		getContactCountFromProvider();
		onContactCount(mContactCount);
		if(mContactCount <= 0){
			return; // 没有记录 返回
		}
		
		          
		// The photo count is posted before any rows are read. The photo pass computes and posts it
		// again from its own cursor.
		getContactPhotoCountFromProvider();
		onContactCountWithPhoto(mCountCountWithPhoto);
		         
		Contact contact = null;
		Cursor cursor = null;
		
		LogEx.d(TAG, "begin read contact");
		
		// 读取常规数据
		{
			ContentResolver resolver = context.getContentResolver();
			Set<Long> rawContactIdSet = new HashSet<Long>();
			try {
				// Rows come sorted by RAW_CONTACT_ID, so each raw contact's rows are adjacent, and
				// one Contact is built per run of equal ids. With ids 5, 5, 7, the Contact for 5
				// is pushed when the first 7 arrives, and the Contact for 7 after the loop.
				cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
						projectionCommon,
						"account_type != ? or account_type is null",
						new String[] { UNBACKUPACCOUT },
						ContactsContract.Data.RAW_CONTACT_ID);
				while (cursor.moveToNext()) {
					
					// A stop returns without calling setFinishResult. The finally block still
					// closes the cursor.
					if (mState == STATE_STOP){
						//请求停止
						return;
					}
					
					//获取基本数据
					long raw_contact_id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
					rawContactIdSet.add(raw_contact_id);
					if (contact != null && contact.getRaw_contact_id() != raw_contact_id) { // 新的联系人出现
						//把前一个联系人信息放存放架
						mStoreHouse.contactsProduced(contact);
						contact = null;
					}
					if(contact == null){
						contact = new Contact();
						// Type 1 marks ordinary-field entries and the photo pass uses type 2.
						// StoreHouse never lets the two types share a batch.
						contact.addDataType(1);
						contact.setRaw_contact_id(raw_contact_id);
						// Starred is read only from the first row of each raw contact.
						contact.setStarred(cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.STARRED)));
					}

					String mimetype = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
					
					// Each mimetype selects which DATA columns matter. Rows of any mimetype not
					// listed add nothing to the contact.
					if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
						contact.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME)));
					}
					else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) { // Phone
						TypeItem phone = createContactTypeItem(cursor);
						contact.getPhoneList().add(phone);
					}
					else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimetype)) { // Email
						TypeItem email = createContactTypeItem(cursor);
						contact.getEmailList().add(email);
					}
					else if (ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(mimetype)) { // im
						String data = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
						String protocol = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA5));
						String customProtocol = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA6));
						// IM rows store DATA1 as the value and DATA5 and DATA6 as the protocol
						// fields, with IS_PRIMARY passed as the int like the other items.
						int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.IS_PRIMARY));
						TypeItem im = new TypeItem(data, protocol, customProtocol, null, type);
						contact.getImList().add(im);
					}
					else if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) { // Address
						TypeItem address = createContactTypeItem(cursor);
						contact.getAddressList().add(address);
					}
					else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimetype)) { // Organization
						TypeItem organization = createContactTypeItem(cursor);
						contact.getOrganizationList().add(organization);
					}
					else if (ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) { // NickName
						TypeItem nickName = createContactTypeItem(cursor);
						contact.getNicknameList().add(nickName);
					}
					else if (ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) { // group
						String groupName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
						// An all-digit DATA1 is treated as a group id and replaced by its title
						// from GroupManager. For example, "3" becomes the title of group 3, and
						// any other text is kept as it is.
						if (groupName.matches("[0-9]+")) {
							groupName = GroupManager.getInstance().getGroupTitle(context, Long.valueOf(groupName));
						}
						TypeItem group = new TypeItem(groupName, null, null, null, 0);
						contact.getGroupList().add(group);
					}
					else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimetype)) { // note
						String noteContent = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
						TypeItem note = new TypeItem(noteContent, null, null, null, 0);
						contact.getNoteList().add(note);
					}
					else if (ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mimetype)) { // website
						TypeItem website = createContactTypeItem(cursor);
						contact.getWebsiteList().add(website);
					}
				}
				// The last raw contact has no following id to trigger its push, so it is pushed
				// here.
				if (contact != null) {
					mStoreHouse.contactsProduced(contact);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		LogEx.d(TAG, "begin read contact's photo");
		
		// 读photo数据
		{
			ContentResolver photoResolver = context.getContentResolver();
			try {
				// The second pass covers only photo rows whose data15 is set, again ordered by raw
				// id. Each photo becomes its own type-2 Contact, so a contact's fields and its
				// photo arrive in different batches.
				cursor = photoResolver.query(ContactsContract.Data.CONTENT_URI,
						projectionBig,
						"(account_type != ? or account_type is null)" 
						+ "and mimetype = ?"
						+ " and data15 not null",
						new String[] { UNBACKUPACCOUT, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE },
						ContactsContract.Data.RAW_CONTACT_ID);
				
				// Replaces the earlier photo count and posts it again, so the listener receives
				// two photo counts in a run.
				mCountCountWithPhoto = cursor.getCount();
				onContactCountWithPhoto(mCountCountWithPhoto);
				
				while (cursor.moveToNext()) {
					if (mState == STATE_STOP){
						//请求停止
						return;
					}
					
					long raw_contact_id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
					byte[] photo = cursor.getBlob(cursor.getColumnIndex(ContactsContract.Data.DATA15));
					if(photo != null){
						contact = new Contact();
						contact.addDataType(2);
						contact.setRaw_contact_id(raw_contact_id);
						contact.setPic(photo);
						//把联系人头像放存放架
						mStoreHouse.contactsProduced(contact); 
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// Reached only when both passes run to the end. setFinishResult does nothing if stop() has
		// already set STOP.
		setFinishResult(true, 0, null);
		LogEx.methodEnd(TAG, "produceContact()");
	}
	
	private void onContactCount(int count){
		// Posted rather than called directly. The notifier checks STOP again when it runs, so a
		// stop() between the post and the run suppresses the callback.
		mContactFactoryListener.getCallbackHandler().post(new ContactCountNotifier(this, count));
	}
	
	private void onContactCountWithPhoto(int count){
		mContactFactoryListener.getCallbackHandler().post(new ContactPhotoCountNotifier(this, count));
	}
	
	static class ContactCountNotifier implements Runnable{
		final CloudBackupContactFactory factory;
		/**
		 * Captured at post time, so the callback reports the value that was posted even if the
		 * factory field changes later.
		 */
		private final int                count;
		ContactCountNotifier(CloudBackupContactFactory factory, int count){
			this.factory = factory;
			this.count = count;
		}
		
		@Override
		public void run() {
			if(factory.mState != STATE_STOP){
                factory.mContactFactoryListener.onContactCount(count);
			}
		}
		
	}
	
	static class ContactPhotoCountNotifier implements Runnable{
		final CloudBackupContactFactory factory;
		private final int                count;
		ContactPhotoCountNotifier(CloudBackupContactFactory factory, int count){
			this.factory = factory;
			this.count = count;
		}
		
		@Override
		public void run() {
			if(factory.mState != STATE_STOP){
                factory.mContactFactoryListener.onContactCountWithPhoto(count);
			}
		}
		
	}
	
	private void onContactFactoryResult(int errCode, String errDesp){
		mContactFactoryListener.getCallbackHandler().post(new ResultNotifier(this, errCode, errDesp));
	}
	
	static class ResultNotifier implements Runnable{
		
		final CloudBackupContactFactory factory;
		private final int               code;
		private final String            message;
		
		ResultNotifier(CloudBackupContactFactory factory, int code, String message){
			this.factory = factory;
			this.code = code;
			this.message = message;
		}
		
		@Override
		public void run() {
			if(factory.mState != STATE_STOP){
                factory.mContactFactoryListener.onContactFactoryResult(code, message);
			}
		}
	}
	
	/**
	 * Only a weak reference is kept. If the Context has been collected, the next provider access
	 * throws and the run ends with a failed result.
	 */
	public CloudBackupContactFactory(Context context){
		this.mContext = new WeakReference<Context>(context);
	}
	
	  /**
	   * Copies DATA1 to DATA4 as strings and IS_PRIMARY as the int. Phone, email, address,
	   * organization, nickname and website rows all use this same layout.
	   */
	  private TypeItem createContactTypeItem(Cursor cursor) {
		  String data1 = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
		  String data2 = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA2));
		  String data3 = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3));
		  String data4 = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA4));
		  int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.IS_PRIMARY));
		  return new TypeItem(data1, data2, data3, data4, type);
	  }
	
	//////////////////////////////////////////////////////
	//          供消费者接口
	//////////////////////////////////////////////////////
	synchronized public void start(){
		LogEx.methodStart(TAG, "start()");
		// setListener must be called before this, because the worker posts counts through the
		// listener's Handler. Each call replaces mStoreHouse and starts a new thread.
		mState = STATE_START;
		mStoreHouse = new StoreHouse(this);
		//开启工作线程
		mWorkThread = new ProduceThread(this);
		mWorkThread.start();
	}
	
	synchronized public void stop(){
		LogEx.methodStart(TAG, "stop()");
		// A READY factory ignores the call, and a repeated stop changes nothing. STOP is set
		// before mStoreHouse.stop(), so the woken worker and any pending notifiers see it.
		if (mState == STATE_START){
			//只有在开启后线程才能终止
			mState = STATE_STOP;
			mStoreHouse.stop();
		}
	}
	
	final synchronized void setFinishResult(boolean success, int errCode, String errDesp){
		LogEx.methodStart(TAG, "setFinishResult()");
		LogEx.d(TAG, "success == " + success 
				+ " code == " + Integer.toHexString(errCode)
				+ " message == " + errDesp);
		// Once stop() has run, nothing is recorded or posted, and the consumer is released only by
		// mStop.
		if (mState != STATE_STOP){  //已被停止则不再记录和通知结果
			mFinish = true;     //表示确定结束了(成功或者失败)
			mSuccess = success;
			mStoreHouse.stopProduce();
			onContactFactoryResult(errCode, errDesp);
		}
	}
	
	/**
	 * Not synchronized on the factory, so a consumer blocked here does not hold the factory lock
	 * that stop() and setFinishResult need.
	 */
	public ArrayList<Contact> eatContacts(){
		return mStoreHouse.eatContacts();
	}
	
	synchronized public boolean isSuccess()
	{
	    // True only after setFinishResult(true) ran with no stop before it. It stays false on
	    // failure, on zero contacts and after a stop.
	    return mSuccess;
	}
	
    public void setListener(ContactFactoryListener listener){
    	this.mContactFactoryListener = listener;
    }
    
    synchronized public boolean isFinish()
    {
        return mFinish;
    }
    
    public int getContactCount(){
    	// -1 until the worker's count query has run.
    	return mContactCount;
    }
    
    public int getByteLength(){
    	// Reports the byte length of contacts that are buffered but not yet eaten.
    	return mStoreHouse.getByteLength();
    }
    
    /**
     * Counts raw contacts whose deleted flag is "0" outside the excluded account, and stores the
     * result in mContactCount as well as returning it. A query failure is rethrown with the cause
     * in its message, and the cursor is closed either way.
     */
    public int getContactCountFromProvider() throws Exception{
    	LogEx.methodStart(TAG, "getContactCountFromProvider()");
    	Context context = mContext.get();
		if (context == null){
			throw new Exception(tag + "getContactCountFromProvider context is null");
		}
		ContentResolver contactContentResolver = context.getContentResolver();
		Cursor cursor = null;
		try{
			try{
				cursor = contactContentResolver.query(ContactsContract.RawContacts.CONTENT_URI, 
						new String[]{BaseColumns._ID}, 
						"(account_type != ? or account_type is null) and deleted = ?",
						new String[]{UNBACKUPACCOUT, "0"}, 
						BaseColumns._ID
						);
				mContactCount = cursor.getCount();
			}catch(Exception e){
				throw new Exception(tag + "getContactCountFromProvider query failed e == " + e);
			}
		}finally{
			if (cursor != null){
				cursor.close();
			}
		}
		LogEx.d(TAG, "mContactCount == " + mContactCount);
		LogEx.methodEnd(TAG, "getContactCountFromProvider()");
		return mContactCount;
    }
    
    public int getContactPhotoCountFromProvider() throws Exception{
    	Context context = mContext.get();
		if (context == null){
			throw new Exception(tag + "getContactCountFromProvider context is null");
		}
		
		ContentResolver photoResolver = context.getContentResolver();
		// Uses the same filter as the photo pass, so the count matches the number of photo rows
		// that pass will read.
		Cursor cursor = photoResolver.query(ContactsContract.Data.CONTENT_URI,
					new String[]{ContactsContract.Data.RAW_CONTACT_ID},
					"(account_type != ? or account_type is null)" 
					+ "and mimetype = ?"
					+ " and data15 not null",
					new String[] { UNBACKUPACCOUT, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE },
					ContactsContract.Data.RAW_CONTACT_ID);
		mCountCountWithPhoto = cursor.getCount();
		cursor.close();
		return mCountCountWithPhoto;
    }
    
}
