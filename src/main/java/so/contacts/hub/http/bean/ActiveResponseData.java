package so.contacts.hub.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer to the heartbeat: the common response fields, and the package of recommended apps when
 * the server has one.
 */
public class ActiveResponseData extends BaseResponseData {

	public AppRecommendPackage app_recommend_package;

	/**
	 * The kinds (tabs) of recommended apps; is_reload 1 asks to fetch the lists again.
	 */
	public static class AppRecommendPackage implements Serializable {
		public int is_reload;
		public List<AppRecommendKind> app_kind_list;
	}

	public static class AppRecommendKind implements Serializable {
		public long id;
		public String name;
	}
}
