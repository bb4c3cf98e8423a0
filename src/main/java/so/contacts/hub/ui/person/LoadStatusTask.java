/*
 * Finds the newest status among a contact's linked social accounts and shows it on the namecard.
 * In the background, loadStatuses takes one status from each account whose network the signed-in
 * user has bound, and LatestStatusFinder.pickLatest chooses among them. On the UI thread,
 * showStatus puts that status in the fragment's views, or hides the status layout when the result
 * is null.
 */
package so.contacts.hub.ui.person;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvezo.core.bean.TimeLine;
import com.obvezo.core.sns.business.ErrorMsgHolder;
import com.obvezo.core.sns.business.RenrenBusiness;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.latestfeed.LatestStatusFinder;

class LoadStatusTask extends AsyncTask
{
    final NamecardFragment fragment;
    /**
     * Network badges indexed by sns_id - 1: sns_id 1 picks the first, 2 the second and 3 the
     * third.
     */
    private final int[] avatarIcons =
        new int[]
        {
            R.drawable.msg_badge_sina,
            R.drawable.msg_badge_renren,
            R.drawable.msg_badge_qq };
    /**
     * If this is null, the loop throws, the outer catch returns null, and the status layout is
     * hidden.
     */
    List<RelationshipBean> relationships;

    public LoadStatusTask(NamecardFragment fragment, Context context, List relationships)
    {
        super();
        this.fragment = fragment;
        this.relationships = relationships;
    }

    // AsyncTask.Status shadows the imported name inside this class, so the bean is written out in full
    public com.obvezo.core.bean.Status loadStatuses(Void... unused)
    {
        try
        {
            List<com.obvezo.core.bean.Status> weibos = new ArrayList<com.obvezo.core.bean.Status>();
            for (RelationshipBean bean : relationships)
            {
                // Catching per relationship keeps one failing account from dropping the statuses
                // already gathered.
                try
                {
                    // Type 3 needs a Renren binding, and its status is kept only when the text is
                    // non-empty.
                    if (bean.sns_type == 3)
                    {
                        if (Config.getUser().isBindRenren())
                        {
                            RenrenBusiness renrenBusiness = RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token);
                            com.obvezo.core.bean.Status status = renrenBusiness.getLastFeedByUId(bean.sns_id, new ErrorMsgHolder());
                            if (status != null && !TextUtils.isEmpty(status.text))
                            {
                                weibos.add(status);
                            }
                        }
                    }
                    else if (((bean.sns_type == 2 && Config.getUser().isBindTencent())
                            || (bean.sns_type == 1 && Config.getUser().isBindSina()) ) )
                    {
                        TimeLine timeline = Config.getUser().getUserTimeLine(bean.sns_id, bean.sns_type, false);
                        if (timeline != null && timeline.statuses != null && timeline.statuses.size() > 0)
                            weibos.add(timeline.statuses.get(0));
                    }
                    
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            // An empty list is passed on as it is, so the empty case is handled by pickLatest.
            return LatestStatusFinder.pickLatest(weibos);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Touches the fragment's views, so it must run on the UI thread.
     */
    protected void showStatus(com.obvezo.core.bean.Status status)
    {
        if (status != null)
        {
            fragment.lastWeiboLayout.setVisibility(View.VISIBLE);

            String ss = status.text;

            // For a retweet, a separator is appended and then the quoted content, built per
            // network.
            if (status.retweeted_status != null)
            {
                ss += "\\\\";

                switch (status.sns_id)
                {
                case 1:
                case 2:
                    // For types 1 and 2 the quote reads "@name: text", with the HTML reduced to
                    // plain text; if the user is missing or the text is empty, only the separator
                    // is added.
                    if (status.retweeted_status.user != null
                            && !TextUtils.isEmpty(status.retweeted_status.text))
                    {
                        try
                        {
                            String retweet = "@" + status.retweeted_status.user.name
                                    + ": "
                                    + Html
                                    .fromHtml(
                                            status.retweeted_status.text)
                                    .toString();
                            ss += retweet;
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 3:
                    ss += status.getRetweetedRenrenContent(fragment.getActivity()).toString();
                    break;
                }
            }

            Log.v("NamecardFragment", "we ready to show:" + ss);
            fragment.nameView.setText(ss);
            // sns_id must be 1 to 3, otherwise the array index is out of range and this throws.
            fragment.coverView.setImageResource(avatarIcons[status.sns_id - 1]);
        }
        else
        {
            fragment.lastWeiboLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public Object doInBackground(Object... params)
    {
        // The parameters are unused, so none are passed on.
        return loadStatuses();
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
        // The cast holds because doInBackground returns only loadStatuses' Status or null.
        showStatus((com.obvezo.core.bean.Status) result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
