/*
 * Watches the SMS store and pulls a numeric code out of the newest matching inbox message. Each
 * change notification cancels any pending check and posts a new one three seconds later to an
 * SmsHandler, so a burst of changes yields a single query. The handler then calls
 * queryVerificationCode through the context field it shares with this observer.
 */
package so.contacts.hub.service.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import so.contacts.hub.helper.ContactsUtils;

public class SmsObserver extends ContentObserver {
	public Handler handler;
	
	Context context;
	
	public SmsObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		// The handler passed in only serves as the ContentObserver's callback handler; the public
		// field is replaced by an SmsHandler bound to the constructing thread's looper, and
		// onChange posts there.
		this.handler = new SmsHandler(this);
	}
	
	/**
	 * Returns the first run of digits, e.g. "Code 4821, valid 5 min" gives "4821", or null when
	 * the body has no digit.
	 */
	private static String extractNumber(String body) {
		Pattern p = Pattern.compile("[0-9]+");
		Matcher m = p.matcher(body);
		if(m.find()) {
			return m.group();
		}
		return null;
	}
	
	private boolean containsAny(String[] addresses, String number) {
		boolean ret = false;
		for(int i = 0;i < addresses.length; i++) {
			// Matches a listed prefix anywhere in the formatted number, not only at its start.
			if(number.contains(addresses[i])) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	protected String queryVerificationCode(Context context, String roomName, String phone) {
		String ret = null;
		String[] addresses = new String[] {"106900260", "10690029509505", "10657525765601", "02752710"};
		StringBuilder ad = new StringBuilder();
		for(int i = 0; i < addresses.length; i++) {
			if(i > 0) {
				ad.append(" or ");
			}
			ad.append(" address like '").append(addresses[i]).append("%'");
		}
		String add = ad.toString();
		String[] addArgs = null;
		boolean isByRoom = false;
		// With both a room name and a phone, the filter switches from the fixed sender prefixes to
		// a suffix match on the phone, which is then checked exactly after formatting.
		if(!TextUtils.isEmpty(roomName) && !TextUtils.isEmpty(phone)) {
			isByRoom = true;
			add = "address like ?";
			addArgs = new String[] {"%" + phone};
		}
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "body"}, add, addArgs, "date desc");
			if(c != null) {
				// Only the newest message that passes the filter is examined, because rows are
				// sorted by date descending.
				if(c.moveToFirst()) {
					String address = c.getString(1);
					String body = c.getString(2);
					if(!TextUtils.isEmpty(address)) {
						address = ContactsUtils.formatPhoneNumber(address);
						if(isByRoom) {
							if(address.equals(ContactsUtils.formatPhoneNumber(phone))) {
								ret = extractNumber(body);
							}
						} else {
							if(containsAny(addresses, address)) {
								ret = extractNumber(body);
							}
						}
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			if(c != null) {
				c.close();
			}
		}
		return ret;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Removing first makes this a debounce: every change restarts the three-second wait.
		handler.removeMessages(9101);
		handler.sendEmptyMessageDelayed(9101, 3000);
	}
}
