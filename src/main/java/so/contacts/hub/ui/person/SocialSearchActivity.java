/*
 * Searches one social network for users matching a keyword and returns the chosen user to the
 * caller. onCreate reads the network type and keyword from the intent and then builds the list
 * with a hidden footer and an adapter. loadSearchResults starts SearchAsyncTask, or finishes if
 * the type is 0 or the keyword is empty. Background work reports back through showResults and
 * showLoading, which post updaters to the UI thread. Scrolling to the end loads further pages
 * through SearchLoadTask, guarded by the loading flag. Picking a user follows or adds that user,
 * then sets the result and closes.
 */
package so.contacts.hub.ui.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.image.task.TaskTypes;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.adapter.SocialSearchAdapter;
import so.contacts.hub.circle.SnsShareHelper;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.ui.BaseActivity;

public class SocialSearchActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener
{  
    /**
     * onItemClick indexes into this and treats null as no results.
     */
    public List<SnsUser> results;
    
    int searchType;

    SnsShareHelper shareHelper;

    public ImageCache imageLoader;

    View footerView;

    public SocialSearchAdapter adapter;

    TextView emptyView;

    ListView listView;

    /**
     * Set by showLoading and checked by onScroll so that a second page load does not start. It is
     * volatile so a write from any thread is seen by onScroll.
     */
    volatile boolean loading;

    /**
     * Passed to checkNetworkAndToast; set when that call returns true and cleared once the list is
     * no longer at its end.
     */
    private boolean loadRequested;

    String keyword;

    private void initViews()
    {
        findViewById(R.id.back).setOnClickListener(this);

        ((TextView) findViewById(R.id.title_tv)).setText(buildTitle());

        imageLoader = ImageConfigs.createAvatarConfig((Context) this, 0.1f, 180);

        footerView = getLayoutInflater().inflate(R.layout.footer_view_more, null);
        footerView.setVisibility(View.GONE);

        adapter = new SocialSearchAdapter(this, keyword);
        listView = (ListView) findViewById(android.R.id.list);
        // The footer is added before setAdapter and is not selectable.
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        emptyView = (TextView) findViewById(R.id.tv_empty);
    }

    private String buildTitle()
    {
        // For keyword "abc" and type 2 this gives the tencent_text string, then "'abc'", then the
        // search_result string; types outside 1–3 get no prefix.
        String title = '\'' + keyword + '\'' + getString(R.string.search_result);
        switch (searchType)
        {
            case 1:
                title = getString(R.string.sina_text) + title;
                break;
            case 2:
                title = getString(R.string.tencent_text) + title;
                break;
            case 3:
                title = getString(R.string.renren_text) + title;
                break;
            default:
                break;
        }
        return title;
    }

    private void loadSearchResults()
    {
        if (searchType != 0 && !TextUtils.isEmpty(keyword))
        {
            new SearchAsyncTask(this).executeOnExecutor(TaskTypes.DEFAULT_EXECUTOR, new Void[] {});
        }
        else
        {
            finish();
        }
    }

    protected void showResults(final List<SnsUser> results)
    {
        // Skips UI updates once the activity is closing.
        if (isFinishing())
        {
            return;
        }
        runOnUiThread(new SearchResultUpdater(SocialSearchActivity.this, results));
    }

    protected void showLoading()
    {
        if (isFinishing())
        {
            return;
        }

        loading = true;
        runOnUiThread(new SearchEmptyUpdater(SocialSearchActivity.this));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_search_activity);
        searchType = getIntent().getIntExtra(ConstantsParameter.SNS_TYPE, 0);
        keyword = getIntent().getStringExtra("search");
        shareHelper = new SnsShareHelper();

        initViews();
        loadSearchResults();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Ignores positions past the results.
        if (results == null || results.size() <= position)
            return;

        SnsUser u = results.get(position);

        // Type 3 goes through AddFriendTask. The other types follow with no callback, so the
        // outcome is not awaited before finishing.
        if (searchType != 3)
        {
            // Types other than 3 follow with a null callback, so the result is set before the
            // follow completes.
            Config.getUser().getWeibo(searchType).followUser(u.s_id, (Config.CallBack) null);
        }
        else
        {
            Config.execute(new AddFriendTask(SocialSearchActivity.this, u));
        }
        
        Intent intent = new Intent();
        // Hands the chosen user back to the caller with RESULT_OK.
        intent.putExtra(ConstantsParameter.SNS_USER, results.get(position));
        this.setResult(RESULT_OK, intent);
        finish();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        imageLoader.setExitTasksEarly(true);
        imageLoader.flushCache();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        imageLoader.setExitTasksEarly(false);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // load the next page when the end of the list is reached
        if ((totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount()) > 0
                && (firstVisibleItem + visibleItemCount + 1) > totalItemCount && !loading)
        {

            // When this returns true no load starts. Otherwise showLoading sets loading before
            // SearchLoadTask runs.
            if (ContactActions.checkNetworkAndToast(this, loadRequested))
            {
                loadRequested = true;
            }
            else
            {
                showLoading();
                Config.execute(new SearchLoadTask(this));
            }
        }
        else
        {
            loadRequested = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Image loading pauses during a fling and resumes in every other scroll state.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
        {
            imageLoader.setPauseWork(true);
        }
        else
        {
            imageLoader.setPauseWork(false);
        }
    }
}
