/*
 * Reply bean for the contact report, adding no fields of its own.
 */
package so.contacts.hub.http.bean;

public class ReportContactsResponseData extends BaseResponseData {
}
