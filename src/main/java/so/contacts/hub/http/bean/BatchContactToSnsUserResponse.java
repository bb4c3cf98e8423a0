/*
 * Reply to action 20003, with only the common fields.
 */
package so.contacts.hub.http.bean;

/**
 * 批量关系返回
 */
public class BatchContactToSnsUserResponse extends BaseResponseData {

	public BatchContactToSnsUserResponse() {
		super();
	}

}
