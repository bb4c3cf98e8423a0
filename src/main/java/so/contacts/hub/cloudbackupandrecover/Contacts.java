/*
 * Groups Contact objects with an int mEnd and streams them as mEnd, then the contact count, then
 * each contact in list order in Contact's own format. The stream constructor reads that same
 * sequence through Contact.CREATER. A failure leaves as a StreamException and is rethrown
 * unchanged when it already is one.
 */
package so.contacts.hub.cloudbackupandrecover;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Contacts implements Streamable
{
	public static final String TAG = "Contacts";
	public static final String tag = "Contacts";
	private volatile int mEnd = 0; 
	private volatile ArrayList<Contact> mContacts = new ArrayList<Contact>();
	
	Contacts(InputStream is) {
		try{
			DataInputStream dataInputStream = new DataInputStream(is);
			mEnd = dataInputStream.readInt();
			int contactCount = dataInputStream.readInt();
			for (int i = 0; i < contactCount; i++) {
				Contact contact = Contact.CREATER.createFromStream(is);
				mContacts.add(contact);
			}
		} catch (Exception e) {
			// the creators throw StreamException undeclared, pass it on unchanged
			if (e instanceof StreamException) {
				throw sneakyThrow(e);
			}
			throw sneakyThrow(new StreamException("ContactsContacts Contacts init failed:" + e.getMessage(),e));
		}
	}
	
	/**
	 * Keeps the given list itself, not a copy, so later changes to it show through getContacts and
	 * writeToStream.
	 */
	public Contacts(ArrayList<Contact> contactList, int end) {
		mContacts = contactList;
		mEnd = end;
	}

	public static final Creator<Contacts> CREATER = new Creator<Contacts>() {
		@Override
		public Contacts createFromStream(InputStream is) {
			return new Contacts(is);
		}
	};

	/**
	 * Compares toString texts, which include mEnd and each contact's own text.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;
		return toString().equals(o.toString());
	}

	@Override
	public int getByteLength() {
		// The 4 + 4 are the two ints written before the contacts, and each contact adds its own
		// estimate, so three contacts of 36 give 116.
		int res = 4 + 4;
		List<Contact> contactList = mContacts;
		for (Contact contact:contactList) {
			res += contact.getByteLength();
		}
		return res;
	}

	public ArrayList<Contact> getContacts() {
		return mContacts;
	}

	public int getEnd() {
		return mEnd;
	}
	
	@Override
	public String toString() {
		String res = "[ ";
		res += "mEnd:" + mEnd;
		res += ",mContacts:" + Utils.listToString(mContacts);
		res += "]";
		return res;
	}
	
	@Override
	public void writeToStream(OutputStream os) {
		try {
			DataOutputStream dataOutputStream = new DataOutputStream(os);
			dataOutputStream.writeInt(mEnd);
			dataOutputStream.writeInt(mContacts.size()); // size
			for (int i = 0; i < mContacts.size(); i ++) {
				Contact contact = mContacts.get(i);
				// Contact wraps this stream again; DataOutputStream writes through to the stream
				// under it at once, so the bytes stay in order.
				contact.writeToStream(dataOutputStream);
			}
		} catch (Exception e) {
			// Contact.writeToStream throws StreamException undeclared, pass it on unchanged
			if (e instanceof StreamException) {
				throw sneakyThrow(e);
			}
			throw sneakyThrow(new StreamException(e.getMessage(),e));
		}
	}

	// Throws the checked StreamException without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
