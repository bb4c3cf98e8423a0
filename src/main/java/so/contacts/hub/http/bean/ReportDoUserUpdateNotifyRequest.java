/*
 * Request bean bound to code "20011" that sends the given list of notify ids in
 * report_do_notify_ids. Its reply is parsed by the inherited Gson into
 * ReportDoUserUpdateNotifyResponse.
 */
package so.contacts.hub.http.bean;

import java.util.List;

public class ReportDoUserUpdateNotifyRequest	extends BaseRequestData<ReportDoUserUpdateNotifyResponse>{
	public List<Long> report_do_notify_ids;

	public ReportDoUserUpdateNotifyRequest(List<Long> report_do_notify_ids) {
		super("20011");
		this.report_do_notify_ids = report_do_notify_ids;
	}

	@Override
	protected ReportDoUserUpdateNotifyResponse fromJson(String jsonBody) {
		return mGson.fromJson(jsonBody, ReportDoUserUpdateNotifyResponse.class);
	}

	@Override
	protected ReportDoUserUpdateNotifyResponse getNewInstance() {
		return new ReportDoUserUpdateNotifyResponse();
	}
}
