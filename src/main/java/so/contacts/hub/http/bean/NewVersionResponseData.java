package so.contacts.hub.http.bean;

/**
 * Reply with the version string, down_url, remark and an int size.
 */
public class NewVersionResponseData extends BaseResponseData {
	public String version;
	public String down_url;
	public String remark;
	public int size;
}
