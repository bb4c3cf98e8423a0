/*
 * Contact query request with two constructors. One takes a raw mobile number, normalises it and
 * sends its CRC32 as a one-item summary list; the other takes ready-made summaries and a page
 * number.
 */
package so.contacts.hub.http.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

public class QueryContactRequestData extends
		BaseRequestData<QueryContactResponseData> {

	public List<String> mobile_summarys;
	public int pageNo;

	public QueryContactRequestData(String mobile) {
		super("20005");
		// A null mobile throws here. Only dashes and spaces are removed; other characters such as
		// a plus sign stay in the number.
		mobile = mobile.replace("-", "").replace(" ", "");
		int length = mobile.length();

		// 带国家码的号码只取后11位
		if (length == 13 || length == 14) {
			// For example, "+86 138-1234-5678" becomes "+8613812345678", which has 14 characters,
			// so the last 11, "13812345678", are kept. A length of 12 or 15 is left whole.
			String mm = mobile.substring(length - 11, length);
			mobile = mm;
		}

		CRC32 c = new CRC32();
		c.update(mobile.getBytes());
		// getBytes uses the platform's default charset. getValue is an unsigned 32-bit value, so
		// the string is at most 10 decimal digits. pageNo stays 0 on this path.
		mobile = c.getValue() + "";
		mobile_summarys = new ArrayList<String>();
		mobile_summarys.add(mobile);
	}

	@Override
	protected QueryContactResponseData fromJson(String result) {
		return mGson.fromJson(result, QueryContactResponseData.class);
	}

	@Override
	protected QueryContactResponseData getNewInstance() {
		return new QueryContactResponseData();
	}

	/**
	 * The summaries are used as given, with no normalising or hashing, so callers must already
	 * have applied the CRC32 step.
	 */
	public QueryContactRequestData(List<String> mobileSummarys, int pageNo) {
		super("20005");
		this.pageNo = pageNo;
		this.mobile_summarys = mobileSummarys;
	}
}
