/*
 * Abstract serializable record of the calls with one number: contact id, name, number, last call
 * date, type and duration, call count and a list of CallInfo entries. Subclasses fill these fields
 * through getRecentCallsLog. getAddress derives a location text for the number from
 * AreaCodeManager on first use and caches it in address, which setAddress can also preset.
 */
package so.contacts.hub.businessbean;

import android.content.Context;
import android.text.TextUtils;

import com.obvezo.core.AppBase;

import java.io.Serializable;
import java.util.List;

import so.contacts.hub.helper.AreaCodeManager;

public abstract class CallLog implements Serializable {
	private int raw_contact_id;
	private String name;
	private String number;
	private String lastdate;
	private String lasttype;
	private int count;
	private String lastDuration;
	private List<CallInfo> calls;
	
	private String address;

	public String getAddress() {		
		// An empty or null number always gives an empty string, not null.
		if (TextUtils.isEmpty(number)) {
			return "";
		}
		// A cached or preset address is returned without another lookup.
		if (!TextUtils.isEmpty(address)) {
			return address;
		}
		String content = number;
		// A leading +86 is cut off before the prefix checks, so +86138... is tested as 138....
		if (content.startsWith("+86"))
			content = content.substring(3, content.length());
		// A lookup runs only for numbers that start with 0 and are at least 3 long, or that start
		// with 13, 14, 15 or 18 and are at least 7 long. Any other number leaves address
		// unchanged, so null can come back.
		if ((content.startsWith("0") && content.length() >= 3)
				|| ((content.startsWith("13") || content.startsWith("14")
						|| content.startsWith("15") || content.startsWith("18")) && content
				.length() >= 7)) {
			// The lookup result is stored, so later calls reuse it.
			address = AreaCodeManager.getInstance().getArea(content, AppBase.Instance().getApplication());
		}
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	// 获取最近通话记录
	public abstract void getRecentCallsLog(Context context);

	public String getLastDuration() {
		return lastDuration;
	}

	public void setLastDuration(String lastDuration) {
		this.lastDuration = lastDuration;
	}

	public int getRaw_contact_id() {
		return raw_contact_id;
	}

	public void setRaw_contact_id(int raw_contact_id) {
		this.raw_contact_id = raw_contact_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getLastdate() {
		return lastdate;
	}

	public void setLastdate(String lastdate) {
		this.lastdate = lastdate;
	}

	public String getLasttype() {
		return lasttype;
	}

	public void setLasttype(String lasttype) {
		this.lasttype = lasttype;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<CallInfo> getCalls() {
		return calls;
	}

	public void setCalls(List<CallInfo> calls) {
		this.calls = calls;
	}
}
