/*
 * Groups circle pictures under one id; two groups are equal when their groupId strings match.
 */
package so.contacts.hub.http;

import java.util.List;

import so.contacts.hub.http.bean.CirclePic;

public class PicGroup {
	public String groupId;
	public List<CirclePic> pics;
	
	@Override
	public boolean equals(Object o) {
		PicGroup g = (PicGroup) o;
		return groupId.equals(g.groupId);
	}
}
