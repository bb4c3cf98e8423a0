/*
 * Request that sends a list of TipsReport entries and passes "90002" to the base constructor.
 * fromJson parses the reply into ReportTipsStatusResponse with mGson, and getNewInstance supplies
 * an empty response.
 */
package so.contacts.hub.http.bean;

import java.util.List;

import so.contacts.hub.businessbean.TipsReport;

public class ReportTipsStatusRequest extends BaseRequestData<ReportTipsStatusResponse> {

    public List<TipsReport> tips = null;

    public ReportTipsStatusRequest(List<TipsReport> tips) {
        super("90002");
        this.tips = tips;
    }

    @Override
    protected ReportTipsStatusResponse fromJson(String json) {
        return mGson.fromJson(json, ReportTipsStatusResponse.class);
    }

    @Override
    protected ReportTipsStatusResponse getNewInstance() {
        return new ReportTipsStatusResponse();
    }

}
