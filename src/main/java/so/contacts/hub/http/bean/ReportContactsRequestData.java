/*
 * Request bean bound to code "20006" that sends a batch of contacts, each a name plus mobile
 * summary strings. The inherited Gson parses its reply into ReportContactsResponseData.
 */
package so.contacts.hub.http.bean;

import java.util.ArrayList;
import java.util.List;

public class ReportContactsRequestData extends BaseRequestData<ReportContactsResponseData> {
	public List<Contact> contacts;
	/**
	 * Copied straight from the constructor's total argument; nothing here computes or checks it.
	 */
	public int has_more;
	
	public ReportContactsRequestData(List<Contact> contacts, int total) {
		super("20006");
		this.contacts = contacts;
		this.has_more = total;
	}

	@Override
	protected ReportContactsResponseData fromJson(String jsonBody) {
		return mGson.fromJson(jsonBody, ReportContactsResponseData.class);
	}

	@Override
	protected ReportContactsResponseData getNewInstance() {
		return new ReportContactsResponseData();
	}
	
	
	public static class Contact {
		public String name;
		public List<String> mobile_summary_list;
		
		/**
		 * Creates the list on first add, so a Contact with no mobiles keeps a null list;
		 * duplicates are kept.
		 */
		public void addMobile(String mobileSummary) {
			if (mobile_summary_list == null) {
				mobile_summary_list = new ArrayList<String>();
			}
			
			mobile_summary_list.add(mobileSummary);
		}
	}
	

}
