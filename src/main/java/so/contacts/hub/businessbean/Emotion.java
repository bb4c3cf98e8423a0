/*
 * Serializable record linking an image name to Tencent and Sina codes.
 */
package so.contacts.hub.businessbean;

import java.io.Serializable;

public class Emotion implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String img_name;
	public String tencent_code;
	public String sina_code;
}
