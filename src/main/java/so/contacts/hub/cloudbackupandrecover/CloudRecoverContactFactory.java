/*
 * Streams recovered contacts from a saved file to a consumer through a bounded buffer. start()
 * creates a fresh StoreHouse and a worker thread that runs produceContact(), which parses batches
 * from the file and pushes them into the StoreHouse, blocking while the buffer is over its byte
 * cap or holds a different data type. The consumer pulls chunks with eatContacts() and polls
 * isFinish() and isSuccess(); setFinishResult() marks completion and wakes a waiting consumer.
 * setSaveFileName() must be called before start(), and stop() clears the buffer and releases both
 * sides.
 */
package so.contacts.hub.cloudbackupandrecover;

import android.content.Context;

import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

public class CloudRecoverContactFactory {
	public static final String tag = "CloudRecoverContactFactory";

	/**
	 * Soft cap in bytes, summed from Contact.getByteLength(), above which the producer waits after
	 * adding; a single contact can push the total over it.
	 */
	public static final int MAX_MEM = 1024 * 1024;
	public static final int STATE_READY = 1;
	public static final int STATE_START = 2;
	public static final int STATE_STOP = 4;

	public static final String TAG = "CloudRecoverContactFactory";

	private WeakReference<Context> mContext;

	volatile String mFileAbsolutePath;
	volatile int mState = STATE_READY;
	volatile boolean mSuccess = false;
	volatile boolean mFinish = false;
	Thread mWorkThread;
	volatile StoreHouse mStoreHouse;

	/**
	 * Buffer shared by the worker thread (producer) and the caller of eatContacts (consumer);
	 * every wait and notifyAll uses this object's lock.
	 */
	static class StoreHouse {
		public volatile boolean mStop;

		private final CloudRecoverContactFactory owner;
		private ArrayList<Contact> mContactList;

		public StoreHouse(CloudRecoverContactFactory owner) {
			this.owner = owner;
			mStop = false;
			mContactList = new ArrayList<Contact>();
		}

		private synchronized void contactsProduced(ArrayList<Contact> change) {
			for (Contact contact : change) {
				contactsProduced(contact);
			}
		}

		private synchronized void contactsProduced(Contact contact) {
			LogEx.methodStart(tag, "contactsProduced()");
			// Waits until the buffer is empty or its newest contact has the same data type, so
			// while not stopped the buffer holds one data type at a time.
			while (mContactList.size() > 0 && !mStop
					&& mContactList.get(mContactList.size() - 1).getDataType() != contact.getDataType()) {
				try {
					this.wait();
				} catch (InterruptedException e) {
				}
			}
			mContactList.add(contact);
			int byteLength;
			// The contact is added first, then the producer blocks until the consumer drains the
			// total to MAX_MEM or less, or stop() sets mStop.
			while ((byteLength = getByteLength()) > MAX_MEM && !mStop) {
				LogEx.d(tag, "byteLength == " + byteLength);
				LogEx.d(tag, "mStop == " + mStop);
				try {
					this.wait();
				} catch (InterruptedException e) {
				}
			}
			// Wakes a consumer waiting for an empty buffer to fill.
			notifyAll();
			LogEx.methodEnd(tag, "contactsProduced()");
		}

		public synchronized ArrayList<Contact> eatContacts(int denominator) {
			LogEx.methodStart(tag, "eatContacts()");
			ArrayList<Contact> list = new ArrayList<Contact>();

			// Returns an empty list only once the buffer is empty and stop() or setFinishResult()
			// has run; stopProduce() is what wakes this wait after owner.mFinish is set.
			while (mContactList.size() == 0 && !mStop && !owner.mFinish) {
				LogEx.d(tag, "mContactList.size() == " + mContactList.size());
				LogEx.d(tag, "mStop == " + mStop);
				LogEx.d(tag, "mFinish == " + owner.mFinish);
				try {
					this.wait();
				} catch (InterruptedException e) {
				}
			}
			if (mContactList.size() != 0) {
				// When the first contact's data type has bit 2 set, the batch size shrinks, e.g.
				// 50 becomes 50 / 5 + 1 = 11.
				if ((mContactList.get(0).getDataType() & 2) != 0) {
					denominator = denominator / 5 + 1;
				}
				list.addAll(mContactList);
				mContactList.clear();
				// Contacts past the first denominator go back to the buffer in order, e.g. 30
				// stored with denominator 11 returns 11 and keeps 19.
				if (denominator < list.size()) {
					for (int i = denominator; i < list.size(); ++i) {
						mContactList.add(list.get(i));
					}
					for (int i = list.size() - 1; i >= denominator; --i) {
						list.remove(i);
					}
				}
			}
			// Wakes a producer blocked on the byte cap or on a data-type change.
			notifyAll();
			LogEx.methodEnd(tag, "eatContacts()");
			return list;
		}

		public synchronized int getByteLength() {
			if (mContactList == null) {
				return 0;
			}
			int result = 0;
			for (Contact contact : mContactList) {
				result += contact.getByteLength();
			}
			return result;
		}

		/**
		 * Setting mStop and clearing releases every wait loop; contacts produced afterwards are
		 * not blocked.
		 */
		public synchronized void stop() {
			mStop = true;
			mContactList.clear();
			notifyAll();
		}

		/**
		 * Only wakes waiters; a waiting consumer then sees owner.mFinish and returns.
		 */
		public synchronized void stopProduce() {
			notifyAll();
		}
	}

	public CloudRecoverContactFactory(Context context) {
		mContext = new WeakReference<Context>(context);
	}

	final void produceContact() throws Exception {

		LogEx.methodStart(tag, "produceContact()");
		Context context = mContext.get();

		if (context == null) {
			throw new Exception("CloudRecoverContactFactoryproduceContact context is null");
		}

		LogEx.d(tag, "begin read contact");

		int status = 0;

		HashSet<Integer> statuses = new HashSet<Integer>();
		InputStreamWithEndTag dataInput = null;
		try {
			FileInputStream fileInputStream = Utils.getFileInputStream(context, mFileAbsolutePath);
			dataInput = new InputStreamWithEndTag(fileInputStream);

			ArrayList<Contact> contactList = new ArrayList<Contact>();
			do {
				// Checked once per batch, so stop() ends the read without reporting a result.
				if (mState == STATE_STOP) {
					return;
				}
				Contacts contacts = Contacts.CREATER.createFromStream(dataInput);
				LogEx.d(TAG, contacts.toString());

				if (contacts.getContacts().size() > 0 && (contacts.getContacts().get(0).getDataType() & 2) != 0) {
					status = 1;
				}
				if (contacts.getEnd() != 0) {
					status = 1;
				}
				contactList.addAll(contacts.getContacts());

				// Each parsed batch is handed over before the next read; with the end marker and
				// no contacts an empty list is passed, which adds nothing.
				if (contactList.size() >= 1 || contacts.getEnd() != 0) {
					mStoreHouse.contactsProduced(contactList);

					contactList.clear();
				}
				if (contacts.getEnd() != 0) {
					break;
				}
			} while (true);
		} finally {
			if (dataInput != null) {
				dataInput.close();
			}
		}

		// Reached only after the end marker; an exception skips it and start() reports failure
		// instead.
		setFinishResult(true, 0, null);
		LogEx.methodEnd(tag, "produceContact()");
	}

	final synchronized void setFinishResult(boolean success, int code, String message) {
		LogEx.methodStart(tag, "setFinishResult()");
		LogEx.d(tag, "success == " + success + " code == " + Integer.toHexString(code) + " message == " + message);

		// After stop() the result is dropped and the consumer is not woken here.
		if (mState != STATE_STOP) {
			mFinish = true;
			mSuccess = success;
			mStoreHouse.stopProduce();
		}
	}

	public ArrayList<Contact> eatContacts(int maxNum) {
		return mStoreHouse.eatContacts(maxNum);
	}

	public int getByteLength() {
		return mStoreHouse.getByteLength();
	}

	public synchronized boolean isFinish() {
		return mFinish;
	}

	public synchronized boolean isSuccess() {
		return mSuccess;
	}

	public void setSaveFileName(String fileName) {
		mFileAbsolutePath = fileName;
	}

	public synchronized void start() {
		LogEx.methodStart(tag, "start()");
		mState = STATE_START;
		// A new StoreHouse per start; eatContacts and getByteLength use it, so start() must come
		// first.
		mStoreHouse = new StoreHouse(this);
		mWorkThread = new Thread() {
			@Override
			public void run() {
				try {
					if (mState == STATE_STOP) {
						return;
					}
					produceContact();
				} catch (Exception e) {
					e.printStackTrace();
					LogEx.e(TAG, "produceContact() e == " + e);
					setFinishResult(false, 1, e.toString());
				}
				// Set even after stop() or failure, so isFinish() turns true once the worker ends;
				// isSuccess() gives the outcome.
				mFinish = true;
			}
		};
		mWorkThread.start();
	}

	public synchronized void stop() {
		LogEx.methodStart(tag, "stop()");
		// Only a started factory can be stopped; repeated calls do nothing.
		if (mState == STATE_START) {
			mState = STATE_STOP;
			mStoreHouse.stop();
		}
	}
}
