/*
 * Displays the comments of one photo in a paged list, and lets the user post a new comment.
 * initListView starts the first fetch with PicCommentsTask, and onScroll starts each later page
 * with PicCommentsLoader. fetchComments reads comments for contentId and ownerId, and showComments
 * applies one fetched page to the adapter. The fields page, hasMore and loading are shared between
 * scrolling, loading and display: loading blocks a second request while one is running. A comment
 * returned through request code 1 is added to the list and stored, and it is handed back to the
 * caller with check=true when the screen closes by the back key or back button.
 */
package so.contacts.hub.ui.sns;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.core.MDroidCore;
import com.obvezo.core.bean.Status;
import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.sns.business.ErrorMsgHolder;
import com.obvezo.core.sns.business.RenrenBusiness;
import com.obvezo.core.sns.datamodel.RenrenComment;

import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.adapter.CommentListAdapter;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.widget.MyEditText;
import so.contacts.hub.widget.ProgressDialog;

public class RenrenPicDetailActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener
{
    public ImageCache imageLoader;

    Status status;

    CommentListAdapter adapter;

    boolean hasMore = true;

    int page = 1;

    private boolean loading;

    private ListView listView;

    private View footerView;

    private View emptyView;

    private int availableHeight;

    private int itemHeight;
    
    private String contentId;
    
    private String ownerId;

    MyEditText commentEdit;
    
    private boolean checked = false;
    
    private String headUrl;
    
    private String userName;
    
    private String time;
    
    private String content;
    
    private long uid;
        
    ProgressDialog progressDialog;

    /**
     * Null is counted as zero comments. Page 1 replaces the adapter contents and later pages
     * append, and page only advances after a non-empty result. A fetch returning 10 comments keeps
     * hasMore true, 7 comments marks the last page, and 0 comments or null ends paging at once.
     * loading is cleared last, so onScroll may then request the next page.
     */
    final void showComments(List<RenrenComment> comments)
    {
        int count = comments != null ? comments.size() : 0;

        if (count != 0) {
            if (this.page == 1) {
                this.adapter.setComments(comments);
            } else {
                this.adapter.appendComments(comments);
            }

            this.page += 1;

            // A page of at least 10 comments is taken to mean another page may follow.
            this.hasMore = (count >= 10);
        } else {
            this.hasMore = false;
        }

        if (count > 0) {
            emptyView.setVisibility(View.GONE);
        }
        this.footerView.setVisibility(this.hasMore ? View.VISIBLE : View.GONE);
        // Once paging ends, the loading footer is swapped for the empty footer even when rows
        // exist; showEmptyState then picks a different message.
        if (!hasMore) {
            showEmptyState();
        }
        this.loading = false;
    }

    /**
     * Must run after setContentView and after status is read from the intent, because the adapter
     * is built with status and the fetch uses contentId and ownerId.
     */
    private void initListView() {
        this.listView = ((ListView) findViewById(android.R.id.list));
        this.listView.setCacheColorHint(0);
        this.listView.setScrollingCacheEnabled(false);
        this.listView.setFadingEdgeLength(0);
        this.listView.setHeaderDividersEnabled(false);
        this.listView.setOnScrollListener(this);
        this.itemHeight = getResources().getDimensionPixelSize(R.dimen.small_item_height);
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.common_padding);
        
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.common_header_height);
        
        // Example: 800 px screen, 10 px padding, 48 px header gives 800 - 20 - 48 = 732 px, the
        // height a footer uses when the list has no rows.
        this.availableHeight = (MDroidCore.screenHeight - paddingTop * 2 - headerHeight);

        // -1 is LayoutParams.MATCH_PARENT, so footers span the full width.
        AbsListView.LayoutParams p = new AbsListView.LayoutParams(-1, this.availableHeight);
        this.footerView = getLayoutInflater().inflate(R.layout.loadmore, null);
        this.footerView.setLayoutParams(p);
        this.footerView.setVisibility(View.VISIBLE);
        // Added as non-selectable before setAdapter, since older Android versions reject
        // addFooterView after an adapter is set.
        this.listView.addFooterView(this.footerView, null, false);

        // Inflated here but attached only by showEmptyState.
        this.emptyView = getLayoutInflater().inflate(R.layout.empty, null);
        this.emptyView.setLayoutParams(p);
        this.emptyView.setVisibility(View.GONE);

        this.listView.setHeaderDividersEnabled(false);
        this.listView.setFooterDividersEnabled(false);
        this.listView.setFastScrollEnabled(true);
        this.imageLoader = ImageConfigs.createStatusAvatarConfig(this);
        this.adapter = new CommentListAdapter(this, this.status);
        this.listView.setAdapter(this.adapter);

        // page is still 1 here, so the first result replaces rather than appends.
        new PicCommentsTask(this).execute(new Void[0]);
    }

    /**
     * Sets loading first so repeated scroll callbacks do not queue another loader. The empty
     * footer is removed, and the loading footer is removed, resized and re-added so it sits last
     * with a height suited to the current page.
     */
    final void showLoadingMore() {
        this.loading = true;

        this.emptyView.setVisibility(View.GONE);
        this.listView.removeFooterView(this.emptyView);
        this.footerView.setVisibility(View.VISIBLE);
        this.listView.removeFooterView(this.footerView);
        updateFooterHeight();
        this.listView.addFooterView(this.footerView, null, false);
    }

    /**
     * Attaches the empty footer in place of the loading footer. The same view serves two cases:
     * with rows present it hides the image and shows the status_empty text; with no rows it shows
     * the image and the load_empty_comment text.
     */
    private void showEmptyState() {
        this.emptyView.setVisibility(View.VISIBLE);

        if (adapter.getCount() > 0) {
            ((ImageView)emptyView.findViewById(R.id.emptyStatus)).setVisibility(View.GONE);
            ((ImageView)emptyView.findViewById(R.id.emptyStatus)).setImageDrawable(getResources().getDrawable(R.drawable.list_blank));
            ((TextView)emptyView.findViewById(R.id.emptyTextView)).setText(R.string.status_empty);
            updateEmptyHeight();
        } else {
            ((ImageView)emptyView.findViewById(R.id.emptyStatus)).setVisibility(View.VISIBLE);
            ((ImageView)emptyView.findViewById(R.id.emptyStatus)).setImageDrawable(getResources().getDrawable(R.drawable.list_blank));
            ((TextView)emptyView.findViewById(R.id.emptyTextView)).setText(R.string.load_empty_comment);
            updateEmptyHeight();
        }

        // Removing before adding keeps the empty footer from being attached twice when this runs
        // more than once.
        this.listView.removeFooterView(this.emptyView);
        this.listView.addFooterView(this.emptyView, null, false);
        this.footerView.setVisibility(View.GONE);
        this.listView.removeFooterView(this.footerView);
    }
  
    /**
     * Sizes the empty footer to fill the space left below the rows. With availableHeight 732 and
     * itemHeight 60: no rows gives 732, 5 rows give 732 - 300 = 432, and 13 rows (780 > 732) give
     * a single item height of 60.
     */
    private void updateEmptyHeight() {
        int height = this.availableHeight;
        int count = this.adapter.getCount();
        if (count > 0) {
            if (this.itemHeight * count > this.availableHeight)
                height = this.itemHeight;
            else {
                height = this.availableHeight - count * this.itemHeight;
            }
        }

        AbsListView.LayoutParams p = new AbsListView.LayoutParams(-1, height);
        this.emptyView.setLayoutParams(p);
    }

    /**
     * Before any page has loaded (page == 1), the loading footer fills the whole area; after that
     * it is one row high beneath the rows.
     */
    private void updateFooterHeight() {
        int height = this.availableHeight;

        if (this.page > 1) {
            height = this.itemHeight;
        }

        AbsListView.LayoutParams p = new AbsListView.LayoutParams(-1, height);
        this.footerView.setLayoutParams(p);
    }

    /**
     * Empty text only shows a toast. Otherwise the progress dialog is shown and
     * PicCommentSubmitRunnable is handed to Config.execute with the text; an exception from show
     * is ignored so submission still starts.
     */
    private void sendComment() {
        String commentContent = this.commentEdit.getText().toString();

        if (TextUtils.isEmpty(commentContent)) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
        } else {
            try {
                progressDialog.show();
            } catch (Exception e) {
            }
            Config.execute(new PicCommentSubmitRunnable(this, commentContent));
        }
    }


    /**
     * Runs on the calling thread using the Renren access token of Config.getUser(). Any exception
     * yields null, which showComments treats as zero results, ending paging.
     */
    final List<RenrenComment> fetchComments()
    {
        List<RenrenComment> comments = null;
        try
        {
            RenrenBusiness rb = RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token);
            ErrorMsgHolder errorMsgHolder = new ErrorMsgHolder();
            comments = (rb.getPhotoComments(this.contentId, this.ownerId, errorMsgHolder));
        } catch (Exception e) {
        }

        return comments;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // These extras must be read before initListView, which uses all three.
        status = (Status) intent.getSerializableExtra(ConstantsParameter.STATUS);
        contentId = intent.getStringExtra(ConstantsParameter.CONTENTID);
        ownerId = intent.getStringExtra(ConstantsParameter.OWERID);
        // When forward is set, the edit box takes focus so the user can type at once.
        boolean forward = intent.getBooleanExtra("forward", false);
        setContentView(R.layout.comments);
        progressDialog = new ProgressDialog(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.comment_title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.sendButton).setOnClickListener(this);
        commentEdit = ((MyEditText) findViewById(R.id.contentEdit));
        if (forward) {
            commentEdit.requestFocus();
        }
        initListView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; a repeat count of 0 makes a held key act only once. This
        // mirrors the back button in onClick, returning the last added comment when checked is
        // set.
        if ((keyCode == 4) && (event.getRepeatCount() == 0)) {
        	if(checked){
                Intent intent = new Intent();
                intent.putExtra("content", content);
                intent.putExtra("time", time);
                intent.putExtra("headurl", headUrl);
                intent.putExtra("name", userName);
                intent.putExtra("uid", uid);
                intent.putExtra("check", true);
                setResult(RESULT_OK, intent);
        	}
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    
        switch (requestCode)
        {
            case 1:
                if (resultCode == RESULT_OK)
                {
                    // The fields are kept for the result sent on close, and the same values go
                    // into a RenrenComment that is shown right away; a missing uid defaults to 0.
                    if (data != null && data.getBooleanExtra("check", false))
                    {
                        checked = true;
                        headUrl = data.getStringExtra("headurl");
                        userName = data.getStringExtra("name");
                        content = data.getStringExtra("content");
                        time = data.getStringExtra("time");
                        uid = data.getLongExtra("uid", 0);
                        RenrenComment comment = new RenrenComment();
                        comment.setHeadurl(data.getStringExtra("headurl"));
                        comment.setName(data.getStringExtra("name"));
                        comment.setText(data.getStringExtra("content"));
                        comment.setTime(data.getStringExtra("time"));
                        comment.setUid(data.getLongExtra("uid", 0));
                        // With no rows, the empty footer would remain under the new comment, so it
                        // is removed first.
                        if (adapter.getCount() == 0) {
                            listView.removeFooterView(emptyView);
                        }
                        adapter.addComment(comment);
                    }

                }

                break;
            default:
                break;
        }
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.back:
                if(checked){
                    Intent intent12 = new Intent();
                    intent12.putExtra("content", content);
                    intent12.putExtra("time", time);
                    intent12.putExtra("headurl", headUrl);
                    intent12.putExtra("name", userName);
                    intent12.putExtra("uid", uid);
                    intent12.putExtra("check", true);
                    setResult(RESULT_OK, intent12);
                }
                this.finish();
                break;
            case R.id.sendButton:
                sendComment();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

        // Headers and footers are excluded so a list showing only a footer never triggers a load.
        // Example: 10 rows plus the loading footer gives totalItemCount 11; when the last visible
        // index is 10, 10 + 1 >= 11 and the next page starts.
        int realCount = totalItemCount - this.listView.getHeaderViewsCount() - this.listView.getFooterViewsCount();

        // load the next page once the last row is on screen
        if ((realCount > 0) && (visibleLastIndex + 1 >= totalItemCount) && (!loading) && (this.hasMore)) {
            showLoadingMore();
            Config.execute(new PicCommentsLoader(this));
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    
}
