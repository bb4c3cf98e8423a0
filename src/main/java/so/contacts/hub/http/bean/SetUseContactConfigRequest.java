/*
 * Request bean bound to code "00003" that sends is_use_contacts exactly as given. Both fromJson
 * and getNewInstance here return null, so no reply object is built.
 */
package so.contacts.hub.http.bean;

/**
 *  是否上传通讯录
 */
public class SetUseContactConfigRequest extends BaseRequestData<SetUseContactConfigResponse> {
	public int is_use_contacts;
	
	public SetUseContactConfigRequest(int isUploadContact) {
		super("00003");
		this.is_use_contacts = isUploadContact;
	}

	@Override
	protected SetUseContactConfigResponse fromJson(String jsonBody) {
		return null;
	}

	@Override
	protected SetUseContactConfigResponse getNewInstance() {
		return null;
	}
	
}
