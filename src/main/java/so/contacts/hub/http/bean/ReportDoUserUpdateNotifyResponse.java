/*
 * Reply bean adding no fields beyond those inherited from BaseResponseData.
 */
package so.contacts.hub.http.bean;

public class ReportDoUserUpdateNotifyResponse extends BaseResponseData {
}
