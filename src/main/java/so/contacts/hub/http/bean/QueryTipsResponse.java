/*
 * Response listing tips. Each TipsInfo may name a target activity, whose parameters are key, value
 * and value_type strings.
 */
package so.contacts.hub.http.bean;

import java.util.List;

public class QueryTipsResponse extends BaseResponseData {
	public List<TipsInfo> tips_list;

	/**
	 * These inner classes are non-static, so building one outside Gson needs an enclosing
	 * QueryTipsResponse.
	 */
	public class ActivityInfo {
		public String name;
		public List<ActivityParam> param;
	}

	public class ActivityParam {
		public String key;
		public String value;
		public String value_type;
	}

	public class TipsInfo {
	    public long id;
	    public String icon;
	    public int type;
	    public int level;
	    public int clear_type;
	    public String f_color;
	    public String content;
	    public ActivityInfo target_activity;
	    public int is_has_close;
	    public String target_url;
	    public String time_rule;
	    public int tips_location;
	}
}
