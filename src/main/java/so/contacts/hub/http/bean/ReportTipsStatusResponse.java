/*
 * Response type adding no fields beyond those of BaseResponseData.
 */
package so.contacts.hub.http.bean;

public class ReportTipsStatusResponse extends BaseResponseData {

}
