/*
 * Reply bean adding no fields to those it inherits from BaseResponseData.
 */
package so.contacts.hub.http.bean;

public class QuitCircleResponseData  extends BaseResponseData {
}
