/*
 * Listens to the task that fills the contacts cache for ContactsSelectActivity. Finishing enables
 * filtering through useSearchTask and replays any search requested during loading; cancelling
 * turns filtering off.
 */
package so.contacts.hub.ui.circle;

import so.contacts.hub.search.AsyncSearchTask;
import so.contacts.hub.search.SearchResult;
import so.contacts.hub.search.SearchTaskListenerAdapter;

/**
 * 更新联系人缓存回调
 */
class ContactsLoadCallback extends SearchTaskListenerAdapter {
    final ContactsSelectActivity activity;

    ContactsLoadCallback(ContactsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(AsyncSearchTask task) {
        super.onStart(task);
    }

    @Override
    public void onFinish(final AsyncSearchTask task, final SearchResult result) {
        super.onFinish(task, result);

        // 现在开始可以使用过滤任务进行联系人匹配
        activity.useSearchTask = true;

        // 如果搜索框中的内容在取出联系人的过程中被修改了，继续搜索
        if (activity.searchPending) {
            activity.searchContacts();
        }
    }

    @Override
    public void onCancel(AsyncSearchTask task) {
        super.onCancel(task);

        activity.useSearchTask = false;
    }
}
