package so.contacts.hub.businessbean;

import android.text.TextUtils;

import com.obvezo.core.bean.SnsUser;

/**
 * Recommend encapsulates contact and sns_user
 * 
 */
public class Recommend implements Comparable<Recommend> {

	public String mobile_summary;
	public String contact_name;
	public ContactsBean contact;
	public String s_id;
	public int sns_id; // 1
	public String sns_name;
	public String avatar_url;
	public String remark; // "Gmail推荐"
	public int is_new; // 1,0
	public int is_follow; // 1,0
	public boolean hase_more;
	public int type;
	public boolean checked = false;
	/**
	 * How a local contact matched the SNS user: 1 same remark, 2 similar remark, 3 same name,
	 * 4 similar name, 5 from a group of a relationship; 0 not matched locally.
	 */
	public int local_match_result;
	/** Row kind in the list of the add-SNS screen, and whether the row heads its section. */
	public int viewType;
	public boolean isTop;

	/** Best match first: exact matches, then the group relationship, then the similar ones. */
	private static final int[] MATCH_PRIORITY = { 1, 3, 5, 2, 4 };
	/**
	 * Static, so this flag is shared by every Recommend instance.
	 */
	public static boolean done = false;

	public Recommend(SnsUser snsUser) {
		this.s_id = snsUser.s_id;
		this.sns_id = snsUser.sns_id;
		this.sns_name = snsUser.getName();
		this.avatar_url = snsUser.profile_image_url;
	}

	/**
	 * Only contact_name is copied, and the contact field itself stays null. Because of that,
	 * isEmpty() is true for such objects, since s_id and sns_id are unset.
	 */
	public Recommend(ContactsBean contact) {
		this.contact_name = contact.getDisplay_name();
	}

	public Recommend() {
	}

	/**
	 * Orders by sns_id ascending, then by sns_name. A null argument sorts this after it. Empty or
	 * null names sort after the others, and two of them are equal.
	 */
	@Override
	public int compareTo(Recommend another) {
		int result = 1;
		if (another != null) {
			if (sns_id < another.sns_id) {
				result = -1;
			} else if (sns_id == another.sns_id) {
				result = compareNames(sns_name, another.sns_name);
			}
		}

		return result;
	}

	/** Compares two SNS names; empty or null names sort after the others, and two of them are equal. */
	static int compareNames(String name, String another) {
		boolean empty = TextUtils.isEmpty(name);
		boolean anotherEmpty = TextUtils.isEmpty(another);
		if (empty || anotherEmpty) {
			return empty == anotherEmpty ? 0 : (empty ? 1 : -1);
		}
		return name.compareTo(another);
	}

	/**
	 * Equal only when mobile_summary, s_id and sns_id all match and both strings are non-null. An
	 * object with a null mobile_summary is therefore not equal even to itself.
	 */
	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o instanceof Recommend) {
			Recommend pRecommend = (Recommend) o;
			if (pRecommend.mobile_summary != null
					&& pRecommend.mobile_summary.equals(this.mobile_summary)
					&& pRecommend.s_id != null
					&& pRecommend.s_id.equals(s_id)
					&& pRecommend.sns_id == this.sns_id) {
				equals = true;
			}
		}
		return equals;
	}

	/**
	 * Uses the same three fields as equals. Null strings contribute 0, for example
	 * 37*(37*17+0)+0+sns_id.
	 */
	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + (this.mobile_summary == null ? 0 : this.mobile_summary.hashCode());
		result = 37 * result + (this.s_id == null ? 0 : this.s_id.hashCode());
		result = 37 * result + this.sns_id;
		return result;
	}

	/**
	 * Incomplete when s_id or sns_name is empty or sns_id is 0. An empty avatar_url only counts
	 * when sns_id is not 2. For example, sns_id 2 with no avatar is still non-empty.
	 */
	public boolean isEmpty() {

		return TextUtils.isEmpty(s_id)
				|| TextUtils.isEmpty(sns_name)
				|| sns_id == 0
				|| sns_id != 2 && TextUtils.isEmpty(avatar_url);
	}

	/**
	 * The rank of the recommendation's local match, 0 the best; -1 when it did not match locally.
	 */
	public static int getPriorityIndex(Recommend recommend) {
		for (int i = 0; i < MATCH_PRIORITY.length; i++) {
			if (MATCH_PRIORITY[i] == recommend.local_match_result) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The key recommendations are grouped by, one group per network: only the best of each is
	 * offered.
	 */
	public String getStatusKey() {
		return String.valueOf(sns_id);
	}

	@Override
	public String toString() {
		return "Recommend [mobile_summary=" + mobile_summary
				+ ", contact_name=" + contact_name + ", s_id=" + s_id
				+ ", sns_id=" + sns_id + ", sns_name=" + sns_name
				+ ", avatar_url=" + avatar_url + ", remark=" + remark
				+ ", is_new=" + is_new + ", is_follow=" + is_follow
				+ ", hase_more=" + hase_more + "]";
	}

}
