/*
 * Receives the end of an asynchronous contact search for the batch screen and puts the matches
 * into the search adapter. If another search was requested while this one ran (searchPending),
 * that search is started instead and these results are dropped. The same rule applies on finish
 * and on cancel. With a nonzero groupId, the matches are narrowed to contacts already in
 * allContacts. The empty-result view is shown only when a keyword is present.
 */
package so.contacts.hub.ui.contacts;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.search.AsyncSearchTask;
import so.contacts.hub.search.SearchResult;
import so.contacts.hub.search.SearchTaskListenerAdapter;

class BatchRequestCallback extends SearchTaskListenerAdapter {
    final BatchActionActivity activity;

    BatchRequestCallback(BatchActionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onStart(AsyncSearchTask task) {
        super.onStart(task);
    }

    @Override
    public void onFinish(AsyncSearchTask task, SearchResult result) {
        super.onFinish(task, result);

        // The finished task is released before any restart, so the activity no longer holds a
        // reference to it.
        activity.searchTask = null;

        if (activity.searchPending) {
            activity.startSearch();
        } else {

            if (result.matches != null && result.matches.size() != 0) {
                activity.resultContacts = (ArrayList<ContactsBean>) result.matches;

                // This is the group filter. It keeps only matches that are also in allContacts: 5
                // matches of which 2 belong to the group leave 2. The list is refilled in place,
                // so resultContacts keeps the same object that came from result.matches.
                if (activity.groupId != 0 && activity.resultContacts != null) {
                    List<ContactsBean> temp = new LinkedList<ContactsBean>();

                    for (ContactsBean dataBean : activity.resultContacts) {

                        if (activity.allContacts.contains(dataBean)) {

                            temp.add(dataBean);
                        }
                    }

                    activity.resultContacts.clear();
                    activity.resultContacts.addAll(temp);
                }

                activity.searchAdapter.setSearchResults(activity.resultContacts, activity.keyword);

                if (activity.resultContacts.size() == 0 && !TextUtils.isEmpty(activity.keyword)) {
                    activity.findViewById(R.id.empty_view_searched).setVisibility(View.VISIBLE);
                } else {
                    activity.findViewById(R.id.empty_view_searched).setVisibility(View.GONE);
                }
            } else {
                // No matches also empties the shown results. The empty view is made visible only
                // for a non-empty keyword and is not hidden in this branch.
                activity.resultContacts.clear();
                activity.searchAdapter.setSearchResults(activity.resultContacts, activity.keyword);

                if (!TextUtils.isEmpty(activity.keyword)) {
                    activity.findViewById(R.id.empty_view_searched).setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onCancel(AsyncSearchTask task) {
        super.onCancel(task);

        if (activity.searchPending) {
            activity.startSearch();
        }
    }
}
