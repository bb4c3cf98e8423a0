/*
 * Reply bean with no fields beyond those of BaseResponseData.
 */
package so.contacts.hub.http.bean;

public class UnBindingSnsExResponse extends BaseResponseData {
}
