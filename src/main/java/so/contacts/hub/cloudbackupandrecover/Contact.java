/*
 * Holds one contact (id, a bit set of the sections present, name, starred flag, nine lists of
 * TypeItem entries and optional picture bytes) and moves it to and from a byte stream. The stream
 * constructor and writeToStream must mirror each other: both handle the long id and int type
 * first, then the common section only when DATA_TYPE_COMMON is set and the picture only when
 * DATA_TYPE_BIG is set. The write side takes the list order from getAllList, while the read side
 * spells it out by hand, so the two must change together. Failures leave as StreamException
 * through sneakyThrow, because Creator.createFromStream declares no checked exceptions.
 */
package so.contacts.hub.cloudbackupandrecover;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Contact implements Streamable
{
	public static final String TAG = "Contact";
	public static final String tag = "Contact";
	
	private volatile long raw_contact_id;
	private volatile int dataType;
	
	private volatile String name;
	private volatile int starred;
	private volatile List<TypeItem> phoneList;
	
	private volatile List<TypeItem> addressList;
	private volatile List<TypeItem> organizationList;
	private volatile List<TypeItem> nicknameList;
	private volatile List<TypeItem> websiteList;
	private volatile List<TypeItem> imList;
	private volatile List<TypeItem> emailList;
	private volatile List<TypeItem> noteList;
	private volatile List<TypeItem> groupList;
	
	private volatile byte[] pic;
	/**
	 * Starts a contact to be filled and written: the name is the literal text "null", starred is 0
	 * and every list is empty. dataType stays 0, so writeToStream emits only the id and type until
	 * addDataType sets a section bit.
	 */
	public Contact(){
		name       = "null";
		
		starred       = 0;
		
		phoneList = new ArrayList< TypeItem>();
		
		addressList = new ArrayList< TypeItem> ();
		organizationList = new ArrayList< TypeItem> ();
		nicknameList = new ArrayList< TypeItem> ();
		websiteList = new ArrayList< TypeItem> ();
		imList = new ArrayList< TypeItem> ();
		emailList = new ArrayList< TypeItem> ();
		noteList = new ArrayList< TypeItem> ();
		groupList = new ArrayList< TypeItem> ();
	}

	/**
	 * A section whose bit is unset is skipped, and this constructor assigns no defaults, so the
	 * lists and name stay null and starred and pic keep their default values.
	 */
	Contact(InputStream is) {
		try{
			DataInputStream dataInputStream = new DataInputStream(is);
			
			raw_contact_id = dataInputStream.readLong();
			dataType = dataInputStream.readInt();
			if((dataType & Streamable.DATA_TYPE_COMMON) != 0){
				name = dataInputStream.readUTF();
		        starred = dataInputStream.readInt();
				
		        int len = dataInputStream.readInt();
				phoneList = new ArrayList<TypeItem>();
				// Items are read straight from is rather than dataInputStream; this stays in step
				// because DataInputStream keeps no buffer of its own, so each byte it has not
				// consumed is still in is.
				for(int i = 0 ; i < len ; ++ i)
		        	phoneList.add(TypeItem.CREATER.createFromStream(is));
				
				len = dataInputStream.readInt();
		        addressList = new ArrayList<TypeItem>();
				for(int i = 0 ; i < len ; ++ i)
					addressList.add(TypeItem.CREATER.createFromStream(is));
		    	
				len = dataInputStream.readInt();
		        organizationList = new ArrayList<TypeItem>();
				for(int i = 0 ; i < len ; ++ i)
					organizationList.add(TypeItem.CREATER.createFromStream(is));
		    	
				len = dataInputStream.readInt();
		        nicknameList = new ArrayList<TypeItem>();
				for(int i = 0 ; i < len ; ++ i)
					nicknameList.add(TypeItem.CREATER.createFromStream(is));
		    	
				len = dataInputStream.readInt();
		        websiteList = new ArrayList<TypeItem>();
				for(int i = 0 ; i < len ; ++ i)
					websiteList.add(TypeItem.CREATER.createFromStream(is));
		    	
				len = dataInputStream.readInt();
		        imList = new ArrayList<TypeItem>();
				for(int i = 0 ; i < len ; ++ i)
					imList.add(TypeItem.CREATER.createFromStream(is));
		    	
				len = dataInputStream.readInt();
		        emailList = new ArrayList<TypeItem>();
				for(int i = 0 ; i < len ; ++ i)
					emailList.add(TypeItem.CREATER.createFromStream(is));
		    	
				len = dataInputStream.readInt();
		        noteList = new ArrayList<TypeItem>();
				for(int i = 0 ; i < len ; ++ i)
					noteList.add(TypeItem.CREATER.createFromStream(is));
		    	
				len = dataInputStream.readInt();
		        groupList = new ArrayList<TypeItem>();
				for(int i = 0 ; i < len ; ++ i) 
					groupList.add(TypeItem.CREATER.createFromStream(is));
			}
			if((dataType & Streamable.DATA_TYPE_BIG) != 0){
				int len = dataInputStream.readInt();
				if(len < 0) {
					throw new StreamException("ContactContact read buffer error length == " + len);
				}
				
				// Reads in pieces of at most 8192 bytes so a large declared length is not
				// allocated up front; for len 20000 the reads ask for 8192, 8192 and then 3616.
				// For len 0 the chunk is empty, the loop is skipped and pic becomes an empty
				// array.
				ByteArrayOutputStream picStream = new ByteArrayOutputStream(Math.min(len, 8192));
				byte[] chunk = new byte[Math.min(len, 8192)];
				int lengthRead = 0;
				while(lengthRead < len) {
					int count = is.read(chunk, 0, Math.min(chunk.length, len - lengthRead));
					// A read result of -1 or 0 ends the loop; pic keeps what was gathered and the
					// length check below then throws.
					if(count <= 0) {
						break;
					}
					picStream.write(chunk, 0, count);
					lengthRead += count;
				}
				pic = picStream.toByteArray();
				if(lengthRead != len) {
					throw new StreamException("ContactContact read buffer error readLength == " + lengthRead);
				}
			}
		}catch(StreamException e){
			throw sneakyThrow(e);
		} catch (Exception e) {
			throw sneakyThrow(new StreamException("ContactContact Contacts init failed:" + e.getMessage(),e));
		}
	}
	
	/**
	 * Fixes the list order that writeToStream and getByteLength use; the stream constructor reads
	 * the lists in this same order.
	 */
	private ArrayList<List<TypeItem>> getAllList(){
		ArrayList<List<TypeItem>> alltypeitemlist = new ArrayList<List<TypeItem>>();
		alltypeitemlist.add(phoneList);
		alltypeitemlist.add(addressList);
		alltypeitemlist.add(organizationList);
		alltypeitemlist.add(nicknameList);
		alltypeitemlist.add(websiteList);
		alltypeitemlist.add(imList);
		alltypeitemlist.add(emailList);
		alltypeitemlist.add(noteList);
		alltypeitemlist.add(groupList);
		return alltypeitemlist;
	}

	public static final Creator<Contact> CREATER = new Creator<Contact>() {
		
		@Override
		public Contact createFromStream(InputStream is) {
			return new Contact(is);
		}
	};
	
	/**
	 * ORs in a flag from Streamable and never clears one, so adding DATA_TYPE_COMMON twice changes
	 * nothing.
	 */
	public void addDataType(int type){
		dataType |= type;
	}

	/**
	 * Equal when the toString texts match, which covers id, dataType, name, starred, every list
	 * and the picture bytes.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;
		return toString().equals(o.toString());
	}

	public List<TypeItem> getAddressList() {
		return addressList;
	}

	@Override
	public int getByteLength() {
		int res = 0;
		
		res += 16;
		if(name != null) res += name.length() * 2;
		res += 4; // int
		
		List<List<TypeItem>> allList = getAllList();
		for (List<TypeItem> list : allList) {
			if (list == null) continue;
			for (TypeItem typeItem : list) {
				res += typeItem.getByteLength();
			}
		}
		
		if(pic != null) res += pic.length;
		return res;
	}

	public int getDataType() {
		return dataType;
	}

	public List<TypeItem> getEmailList() {
		return emailList;
	}

	public List<TypeItem> getGroupList() {
		return groupList;
	}

	public List<TypeItem> getImList() {
		return imList;
	}

	public String getName() {
		return name;
	}

	public List<TypeItem> getNicknameList() {
		return nicknameList;
	}

	public List<TypeItem> getNoteList() {
		return noteList;
	}

	public List<TypeItem> getOrganizationList() {
		return organizationList;
	}

	public List<TypeItem> getPhoneList() {
		return phoneList;
	}

	public byte[] getPic() {
		return pic;
	}

	public long getRaw_contact_id() {
		return raw_contact_id;
	}

	public int getStarred() {
		return starred;
	}
	
	public List<TypeItem> getWebsiteList() {
		return websiteList;
	}

	public void setName(String name) {
		this.name = Utils.getNotNullString(name);
	}

	public void setPic(byte[] pic) {
		this.pic = pic;
	}

	public void setRaw_contact_id(long raw_contact_id) {
		this.raw_contact_id = raw_contact_id;
	}
	
	public void setStarred(int starred) {
		this.starred = starred;
	}

	@Override
	public String toString() {
		String res = "[ ";
		res += "raw_contact_id:" + raw_contact_id + ",dataType:" + dataType + ",name:" + name+ ",starred:" + starred;
		
		res += ",phoneList:" + Utils.listToString(phoneList);
		res += ",addressList:" + Utils.listToString(addressList);
		res += ",organizationList:" + Utils.listToString(organizationList);
		res += ",nicknameList:" + Utils.listToString(nicknameList);
		res += ",websiteList:" + Utils.listToString(websiteList);
		res += ",imList:" + Utils.listToString(imList);
		res += ",emailList:" + Utils.listToString(emailList);
		res += ",noteList:" + Utils.listToString(noteList);
		res += ",groupList:" + Utils.listToString(groupList);
		// Arrays.toString prints "null" when there is no picture, so that case adds an empty
		// length followed by "null".
		res += ",pic:" + (pic != null ? pic.length:"") + Arrays.toString(pic);
		res += "]";
		return res;
	}

	@Override
	public void writeToStream(OutputStream os) {
		try {
			DataOutputStream dataOutputStream = new DataOutputStream(os);
			dataOutputStream.writeLong(raw_contact_id);
			dataOutputStream.writeInt(dataType);
			if((dataType & Streamable.DATA_TYPE_COMMON) != 0){
				dataOutputStream.writeUTF(name);
				dataOutputStream.writeInt(starred);
				List<List<TypeItem>> allList = getAllList();
				for (List<TypeItem> list : allList) {
					dataOutputStream.writeInt(list.size());
					for (TypeItem typeItem : list) {
						typeItem.writeToStream(os);
					}
				}
			}
			// Reads pic.length, so setPic must have supplied bytes before DATA_TYPE_BIG is set and
			// the contact is written.
			if((dataType & Streamable.DATA_TYPE_BIG) != 0){
				dataOutputStream.writeInt(pic.length);
				os.write(pic);
			}
		} catch (StreamException e) {
			throw sneakyThrow(e);
		}catch (Exception e) {
			throw sneakyThrow(new StreamException(e.getMessage(),e));
		}
	}

	// Throws the checked StreamException without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
