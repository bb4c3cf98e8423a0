/*
 * Reply bean whose only own member is a private TAG string constant.
 */
package so.contacts.hub.http.bean;

public class SetUseContactConfigResponse   extends BaseResponseData {
	private static final String TAG = "SetUseContactConfigResponse";
}
