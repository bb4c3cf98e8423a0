/*
 * A plain holder with public fields; as a Serializable it can be put in an Intent or Bundle extra.
 */
package so.contacts.hub.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The other account that holds the mobile or SNS account being bound, offered for merging.
 */
public class MergeTargetUser implements Serializable {
	public long u_id;
	public List<String> mobiles;
	public List<BindingSnsInfo> binding_sns_list;
}
