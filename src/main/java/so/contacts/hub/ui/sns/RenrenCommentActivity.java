/*
 * Lets the user write a comment on a Renren feed item passed in the intent, with the title chosen
 * by the item's feed type. onCreate reads the status, the ids and an optional reply prefix, forces
 * the soft keyboard open and uses the input layout as the send button. Sending hides the keyboard,
 * prepends the prefix, shows a progress dialog and hands the text to CommentSubmitRunnable on the
 * Config executor.
 */
package so.contacts.hub.ui.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.core.bean.Status;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.widget.ProgressDialog;

/**
 * 人人网评论Activity
 * 
 */
public class RenrenCommentActivity extends Activity implements View.OnClickListener
{
    private EditText          inputField;
    private LinearLayout      inputLayout;
    
    private String            contentId;
    private String            ownerId;
    
    private InputMethodManager  inputMethodManager;
    
    ProgressDialog            progressDialog;
    
    Status            status;
    TextView          hintView;
    
    String            userId;
    
    boolean           commentAlbum   = false;
    
    private TextView  titleView;
    
    /**
     * Optional text placed in front of the comment when replying; it is null when the extra is
     * absent.
     */
    private String    replyPrefix;
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_back:
            inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            finish();
            break;
        case R.id.user_comment_inputlayout:
            inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            String comment = inputField.getText().toString();
            // The empty check runs before the prefix is added, so a reply with no typed text is
            // rejected even when a prefix exists.
            if (TextUtils.isEmpty(comment))
            {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
            }
            else
            {
                // 加上回复者的前缀
                if (!TextUtils.isEmpty(replyPrefix))
                {
                    comment = replyPrefix + comment;
                }
                
                // Any exception thrown while showing the dialog is ignored, so the submission
                // still goes ahead.
                try
                {
                    progressDialog.show();
                }
                catch (Exception e)
                {
                }
                Config.execute(new CommentSubmitRunnable(this, comment));
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renren_comment);
        progressDialog = new ProgressDialog(this);
        Intent intent = getIntent();
        // The status extra must be present, because its feed_type is read below without a null
        // check.
        status = (Status) intent.getSerializableExtra(ConstantsParameter.STATUS);
        contentId = intent.getStringExtra(ConstantsParameter.CONTENTID);
        ownerId = intent.getStringExtra(ConstantsParameter.OWERID);
        userId = intent.getStringExtra(ConstantsParameter.UID);
        commentAlbum = intent.getBooleanExtra(ConstantsParameter.COMMENTABLUM, false);
        
        replyPrefix = intent.getStringExtra(ConstantsParameter.STATUS_REPLY_CONTENT); 
        
        titleView = (TextView) findViewById(R.id.title);
        // 设置不同的title
        switch (status.feed_type)
        {
        case 10: // 状态
            titleView.setText("评论状态");
            break;
        case 20:// 日志
        case 21:
            titleView.setText("评论日志");
            break;
        case 30:// 照片
        case 32:
            titleView.setText("评论照片");
            break;
        case 50:// 视频
            titleView.setText("评论视频");
            break;
        case 51: // 链接
            titleView.setText("评论链接");
            break;
        default: // 新鲜事
            titleView.setText("评论新鲜事");
            break;
        }

        findViewById(R.id.btn_back).setOnClickListener(this);
        
        inputLayout = (LinearLayout) findViewById(R.id.user_comment_inputlayout);
        inputField = (EditText) findViewById(R.id.user_comment_inputfield);
        hintView = (TextView) findViewById(R.id.user_comment_inputhint);
        
        inputField.requestFocus();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested twice, once for the field and once by toggling, both with
        // SHOW_FORCED.
        inputMethodManager.showSoftInput(inputField, InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
        
        inputField.addTextChangedListener(new CommentTextWatcher(this));
        
        inputLayout.setOnClickListener(this);
    }
    
    /**
     * This only forwards to the superclass, and onResume does the same.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
