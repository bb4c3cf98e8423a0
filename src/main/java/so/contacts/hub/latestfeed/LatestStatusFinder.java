/*
 * Finds the newest social status of the person behind a phone number. findRelationships maps the
 * number to its contact through DataManager's cached maps and gathers relationships keyed by each
 * phone's CRC32 digest. findLatestStatus sorts them with SnsTypeComparator, takes the lowest
 * sns_type, fetches at most one status from Renren or from a Tencent or Sina timeline when that
 * account is bound, and lets pickLatest choose. Fetch errors are printed and lead to null.
 */
package so.contacts.hub.latestfeed;

import android.content.Context;
import android.text.TextUtils;

import com.obvezo.core.util.NetworkUtils;
import com.obvezo.core.bean.Status;
import com.obvezo.core.bean.TimeLine;
import com.obvezo.core.sns.business.ErrorMsgHolder;
import com.obvezo.core.sns.business.RenrenBusiness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactsUtils;

/**
 * Contacts 查找最新的动态
 *
 */
public class LatestStatusFinder {

	/**
	 * Returns the newest status for the contact's first relationship after sorting by sns_type, or
	 * null when there is no relationship, the caller's number is no mobile, no network, or the
	 * Renren account is unbound.
	 */
	public static Status findLatestStatus(Context context, String phoneNumber, ContactsApp app) {
		// An exception outside the inner try, such as from findRelationships or the sort, is
		// printed and the method returns null.
		try {
			List<Status> statusList = new ArrayList<Status>();

			// 找出联系人对应的所有好友关系信息
			List<RelationshipBean> listRelationshipBeans = findRelationships(context, phoneNumber);
			if (listRelationshipBeans == null || listRelationshipBeans.size() == 0) {
				// 没有关系
				return null;
			}

			// 按 sns_type 升序排序
			Collections.sort(listRelationshipBeans, new SnsTypeComparator());

			// 根据排在最前的关系获取动态信息
			RelationshipBean bean = listRelationshipBeans.get(0);

			// Without a caller's mobile (set by CallStateListener) or a network connection, nothing
			// is fetched and the method falls through to return null.
			if (isValidAccount(app.getPhoneNumber()) && NetworkUtils.isNetworkAvailable(context)) {

				try {
					// Only types 3, 2 and 1 fetch anything, and 2 and 1 only while their account
					// is bound; any other case leaves statusList empty, so pickLatest returns
					// null.
					if (bean.sns_type == 3) {
						// 人人
						// 没有绑定人人帐号,没有动态
						if (!Config.getUser().isBindRenren()) {
							return null;
						}

						// Takes Renren's last feed for the relationship's sns_id with the stored
						// token; a feed with empty text is dropped.
						Status feed = RenrenBusiness.getInstance(
								Config.getUser().renren_sns_assess_token).getLastFeedByUId(
								bean.sns_id,
								new ErrorMsgHolder());
						if (feed != null && !TextUtils.isEmpty(feed.text)) {
							statusList.add(feed);
						}

					} else if ((bean.sns_type == 2 && Config.getUser().isBindTencent())
							|| (bean.sns_type == 1 && Config.getUser().isBindSina())) {
						// 腾讯、新浪
						TimeLine timeLine = Config.getUser().getUserTimeLine(
								bean.sns_id,
								bean.sns_type,
								false);
						if (timeLine != null && timeLine.statuses != null
								&& timeLine.statuses.size() > 0) {
							// Only the first status of the timeline is kept.
							statusList.add(timeLine.statuses.get(0));
						}
					}
				}
				catch (Exception e) {
					// A failed fetch is printed and still reaches pickLatest, which returns null
					// for the empty list.
					e.printStackTrace();
				}

				// Get latest
				return pickLatest(statusList);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Scans once for the greatest getLongTime and returns that element; ties keep the earlier one,
	 * so times 5, 9, 9 give index 1. A null or empty list gives null.
	 */
	public static Status pickLatest(List<Status> statusList) {
		if (statusList != null && statusList.size() > 0) {
			Status latest = statusList.get(0);
			int idx = 0;
			long time = latest.getLongTime();
			for (int i = 1; i < statusList.size(); i++) {
				Status tmp = statusList.get(i);

				if (tmp.getLongTime() > time) {
					time = tmp.getLongTime();
					idx = i;
				}
			}

			latest = statusList.get(idx);
			return latest;
		}

		return null;
	}

	/**
	 * Returns null while the relationship map is unloaded; otherwise merges relationships for all
	 * of the contact's phones, falling back to the number's own digest, and may still return null
	 * when the map lacks that key.
	 */
	public static List<RelationshipBean> findRelationships(Context context,
			String phoneNumber) {
		// 找出联系人对应的所有好友关系信息
		List<RelationshipBean> listRelationshipBeans = new ArrayList<RelationshipBean>();
		// Until the relationship map is loaded no relationship is known.
		if (DataManager.getInstance(context).getMobileRelationshipMap() == null) {
			return null;
		}

		try {
			// 首先根据号码查找联系人
			String phoneContactId = null;
			Map<String, ObjectItem> phone2NameMap = DataManager.getInstance(context).getPhone2NameMap();
			if (phone2NameMap != null) {
				ObjectItem item = phone2NameMap.get(phoneNumber);
				if (item != null)
					phoneContactId = item.getData2();
			}

			// 再根据contactId获取好友关系信息
			if (TextUtils.isEmpty(phoneContactId)) {
				// No contact id: the number's own digest keys the map directly. If the digest is
				// empty, phoneContactId stays null, Integer.parseInt below throws, and control
				// goes to the catch.
				String phoneCrc32 = ContactsUtils.phoneCrc32(phoneNumber);
				if (!TextUtils.isEmpty(phoneCrc32)) {
					List<RelationshipBean> listBeans = DataManager.getInstance(context).getMobileRelationshipMap().get(
							phoneCrc32);
					return listBeans;
				}
			}

			Map<Integer, ContactsBean> id2ContactMap = DataManager.getInstance(context).getId2ContactMap();
			if (id2ContactMap != null
					&& !id2ContactMap.isEmpty()
					&& id2ContactMap.containsKey(Integer.parseInt(phoneContactId))) {
				ContactsBean b = id2ContactMap.get(Integer.parseInt(phoneContactId));
				// Lists from every phone of the contact are merged, so a contact with two numbers
				// gets both numbers' relationships.
				for (ObjectItem item : b.getPhonesList()) {
					//手机号码的字符串数据不能为空
					if (!TextUtils.isEmpty(item.getData1())) {
						// 取手机号码的摘要
						String phoneCrc32 = ContactsUtils.phoneCrc32(item.getData1());
						if (!TextUtils.isEmpty(phoneCrc32)) {
							List<RelationshipBean> listBeans = DataManager.getInstance(context)
									.getMobileRelationshipMap().get(phoneCrc32);
							// A phone with no map entry adds nothing.
							if (listBeans != null)
								listRelationshipBeans.addAll(listBeans);
						}
					}
				}
			}
		}
		catch (Exception e) {
			// On any exception the number's own digest is tried; an empty digest lets the method
			// go on with whatever was collected.
			e.printStackTrace();
			String phoneCrc32 = ContactsUtils.phoneCrc32(phoneNumber);
			if (!TextUtils.isEmpty(phoneCrc32)) {
				List<RelationshipBean> listBeans = DataManager.getInstance(context).getMobileRelationshipMap().get(
						phoneCrc32);
				return listBeans;
			}
		}

		// Nothing came from the contact's phones, so the number's own digest is used, which can
		// replace the list with null.
		if (listRelationshipBeans.size() == 0) {
			String phoneCrc32 = ContactsUtils.phoneCrc32(phoneNumber);
			if (!TextUtils.isEmpty(phoneCrc32)) {
				listRelationshipBeans = DataManager.getInstance(context).getMobileRelationshipMap().get(
						phoneCrc32);
			}
		}


		return listRelationshipBeans;
	}

	/**
	 * A usable account is one that ContactsUtils accepts as a mobile number.
	 */
	private static boolean isValidAccount(String account) {
		return ContactsUtils.isMobileNumber(account);
	}
}
