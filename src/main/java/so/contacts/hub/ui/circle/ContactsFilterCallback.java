/*
 * Handles the end of a contact filtering task for ContactsSelectActivity and reads and writes that
 * activity's fields directly. If the keyword changed while the task ran (searchPending), the
 * result is dropped and activity.searchContacts() runs again. Otherwise the matches go into
 * contactsCache, are filtered by activity.mode, and are handed to searchAdapter with the keyword,
 * while emptyView is shown or hidden. A cancelled task also starts the next search when one is
 * pending.
 */
package so.contacts.hub.ui.circle;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.businessbean.CircleInfo.CircleMember;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.search.AsyncSearchTask;
import so.contacts.hub.search.SearchResult;
import so.contacts.hub.search.SearchTaskListenerAdapter;

/**
 * 过滤圈子成员和筛选电话类型的回调
 */
class ContactsFilterCallback extends SearchTaskListenerAdapter {
    final ContactsSelectActivity activity;

    ContactsFilterCallback(ContactsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(AsyncSearchTask task) {
        super.onStart(task);
    }

    @Override
    public void onFinish(final AsyncSearchTask task, final SearchResult result) {
        super.onFinish(task, result);

        // 任务结束，引用置空
        activity.searchTask = null;

        // 如果输入内容在上一个过滤任务执行的过程中被修改了，继续进行匹配
        if (activity.searchPending) {
            // The stale result is never displayed; matching reruns against the current keyword.
            activity.searchContacts();
        } else if (result.matches == null || result.matches.size() == 0) {
            // With no matches the cache is emptied and the adapter gets the empty list. The empty
            // view is shown only for a non-blank keyword, and this branch never hides it.
            activity.contactsCache.clear();
            activity.searchAdapter.setSearchResults(activity.contactsCache, activity.searchKeyword);

            // 显示搜索没有结果页面
            if (!TextUtils.isEmpty(activity.searchKeyword)) {
                activity.emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // 更新结果联系人列表
            activity.contactsCache = (ArrayList<ContactsBean>) result.matches;

            ArrayList<ContactsBean> resultList = new ArrayList<ContactsBean>();

            switch (activity.mode) {
            // A contact is dropped when its formatted mobile_number appears in any circle member's
            // mobiles. cnt counts such members: one member holding that number gives cnt 1, so the
            // contact is skipped. Members with null or empty mobiles never count.
            case 0:
                // skip contacts that are already circle members
                if (activity.circleMembers != null && activity.circleMembers.size() > 0) {
                    int cnt;
                    for (ContactsBean contacts : activity.contactsCache) {
                        cnt = 0;
                        for (CircleMember member : activity.circleMembers) {
                            if (member.mobiles != null && member.mobiles.size() > 0) {
                                if (member.mobiles.contains(ContactsUtils.formatPhoneNumber(contacts.mobile_number))) {
                                    cnt++;
                                }
                            }
                        }
                        // add to search result when the contact is not a
                        // circle member
                        if (cnt == 0) {
                            resultList.add(contacts);
                        }
                    }
                } else {
                    resultList.addAll(activity.contactsCache);
                }
                break;

            case 1:
                // 排除已经选择的联系人
                if (activity.contactsFromIntent != null && activity.contactsFromIntent.size() > 0) {
                    for (ContactsBean contacts : activity.contactsCache) {
                        if (!activity.contactsFromIntent.contains(contacts)) {
                            resultList.add(contacts);
                        }
                    }
                } else {
                    resultList.addAll(activity.contactsCache);
                }
                break;

            // resultList stays empty, so the empty view appears even when the task found matches.
            case 2:
                // 不显示任何搜索结果
                break;

            // Only matches that are also in contactsFromIntent and pass isMobileNumber are kept;
            // with no intent contacts nothing is shown.
            case 3:
                // 只保留已经选择的联系人中的手机号
                if (activity.contactsFromIntent != null && activity.contactsFromIntent.size() > 0) {
                    for (ContactsBean contacts : activity.contactsCache) {
                        if (activity.contactsFromIntent.contains(contacts)) {
                            // 只显示含有手机号的联系人
                            if (ContactsUtils.isMobileNumber(contacts.mobile_number)) {
                                resultList.add(contacts);
                            }
                        }
                    }
                }
                break;
            default:
                resultList.addAll(activity.contactsCache);
                break;

            }

            // resultList cannot be null here, so the empty view depends only on the filtered size
            // and not on the keyword.
            if (resultList == null || resultList.size() == 0) {
                // 显示搜索没有结果页面
                activity.emptyView.setVisibility(View.VISIBLE);
            } else {
                // 隐藏搜索没有结果页面
                activity.emptyView.setVisibility(View.GONE);
            }

            // 显示搜索成功页面
            activity.searchAdapter.setSearchResults(resultList, activity.searchKeyword);
        }
    }

    @Override
    public void onCancel(AsyncSearchTask task) {
        super.onCancel(task);

        // 上一个过滤任务被取消了，继续执行新的过滤
        if (activity.searchPending) {
            activity.searchContacts();
        }
    }
}
