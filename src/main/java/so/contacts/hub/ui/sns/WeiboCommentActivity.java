/*
 * Editor for commenting on a status or replying to a comment, chosen by the comment type extra.
 * onCreate reads the status, comment and sns extras, forces the keyboard up and builds the emotion
 * panel. On send, the text must be non-empty and no longer than 140 by StringHelper's display
 * length. Type 0 then posts through the Config user's comment call, with a CommentCallback that
 * holds the progress dialog. Any other type runs a PostCommentTask instead. Several fields are
 * package-visible, and this activity is passed to its helper listeners, the pager adapter and the
 * task.
 */
package so.contacts.hub.ui.sns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.core.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.Emotion;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.EmotionManager;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.widget.MyEditText;
import so.contacts.hub.widget.PageIndicator;
import so.contacts.hub.widget.ProgressDialog;

public class WeiboCommentActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout sendLayout;
	MyEditText editText;
	TextView clearButton;
    ContactsApp app;

	private InputMethodManager inputMethodManager;

	String replyContent;
	String statusId;
	String commentId;
	int snsType;
	String statusContent;
	private int commentType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_sns_comment_activity);
		app = (ContactsApp) getApplication();

		Intent intent = getIntent();
		// A missing extra gives 0, so the screen falls back to the plain comment title and the
		// comment path on send.
		commentType = intent.getIntExtra(ConstantsParameter.COMMENTTYPE, 0);
		statusId = intent.getStringExtra(ConstantsParameter.STATUSID);
		commentId = intent.getStringExtra(ConstantsParameter.COMMENTID);
		snsType = intent.getIntExtra(ConstantsParameter.SNS_TYPE, 0);
		statusContent = intent.getStringExtra(ConstantsParameter.STATUSCONTENT);
		replyContent = intent.getStringExtra(ConstantsParameter.STATUS_REPLY_CONTENT);

		findViewById(R.id.title_back).setOnClickListener(this);

		sendLayout = (LinearLayout) findViewById(R.id.title_send_layout);
		editText = (MyEditText) findViewById(R.id.content);
		clearButton = (TextView) findViewById(R.id.clear);
		TextView title = (TextView) findViewById(R.id.title_bar_txt);
		if (commentType == 1) {
			title.setText(R.string.reply_comment);
		} else {
			title.setText(R.string.comment_title);
		}

		// Focus goes to the editor before the keyboard is requested, since showSoftInput targets
		// that view.
		editText.requestFocus();
		inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(editText,
                InputMethodManager.SHOW_FORCED);
		inputMethodManager.toggleSoftInput(
                InputMethodManager.SHOW_FORCED, 
                InputMethodManager.HIDE_IMPLICIT_ONLY);

		editText.addTextChangedListener(new CommentCharCounter(this));
        editText.setOnClickListener(new HideOnClickListener(this));

		sendLayout.setOnClickListener(this);
		
        //init emotion panel
        emotionToggle = (ImageView) findViewById(R.id.emotion_button);
        emotionToggle.setOnClickListener(this);
        emotionPanel = (LinearLayout) findViewById(R.id.emotion_panel);
        initEmotionPager();
	}
	
    LinearLayout emotionPanel;
    
    private ImageView emotionToggle;

	List<Emotion> emotions;

	PageIndicator pageIndicator;

	private ViewPager emotionPager;

	private void initEmotionPager() {
		emotionPager = (ViewPager) findViewById(R.id.gallery);
		pageIndicator = (PageIndicator) findViewById(R.id.adv_indicator);
		
		// The application's cached emotion list is used when present; only a null cache triggers
		// loading through EmotionManager.
		emotions = app.getEmotionList();
		if (emotions == null) {
			emotions = EmotionManager.getInstance().loadEmotions(
					getApplicationContext());
		}
		
		FacePagerAdapter2 adapter = new FacePagerAdapter2(WeiboCommentActivity.this,
				getSupportFragmentManager());

		emotionPager.setAdapter(adapter);
		
		pageIndicator
				.setDotDrawable(getResources().getDrawable(R.drawable.adv_dot1));
		// The indicator is set to 3 dots with the first active, in step with page 0 being selected
		// below.
		pageIndicator.setDotCount(3);
		pageIndicator.setActiveDot(0);
		emotionPager.setCurrentItem(0);
		emotionPager.setOnPageChangeListener(new FacePageChangeListener(this));
	}
	
	private void toggleEmotionPanel() {
		// Opening the panel hides the keyboard first; closing it does not bring the keyboard back.
		if (emotionPanel.getVisibility() == View.GONE) {
			hideKeyboard();
			emotionPanel.setVisibility(View.VISIBLE);
		} else {
			emotionPanel.setVisibility(View.GONE);
		}
	}
	
	protected void hideKeyboard() {
	    // The window token comes from whichever view has focus at call time, not necessarily the
	    // editor.
	    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
	            InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
	public void onClick(View v) {
		// Every click hides the keyboard first, so the hide calls inside the cases repeat it.
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.title_back:
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			finish();
			break;

		case R.id.title_send_layout:
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			String content = editText.getText().toString();
			// Only a truly empty string is rejected here; text made only of spaces passes on to
			// the length check.
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
				return;
			}

			if (StringHelper.getDisplayLength(content) > 140) {
				Toast.makeText(this, "超过发送字数限制", Toast.LENGTH_LONG)
						.show();
				return;
			}

			if (commentType == 0) {
				// The progress dialog can be cancelled with the back key but not by touching
				// outside it.
				ProgressDialog pd = ProgressDialog.show(this, getString(R.string.sending_weibo));
				pd.setCancelable(true);
				pd.setCanceledOnTouchOutside(false);
				CheckBox forwardCheckBox = (CheckBox) findViewById(R.id.forward_checkbox);
	    		boolean forward = forwardCheckBox.isChecked();
				Config.getUser().comment(WeiboCommentActivity.this, content, statusContent,statusId, snsType, forward,
						new CommentCallback(this, content, forward, pd));
			} else {
				// Non-zero types, such as 1 for a reply, skip the progress dialog and checkbox and
				// hand the text to a PostCommentTask through Config.execute.
				Config.execute(new PostCommentTask(this, content));
			}
			
			break;
		case R.id.clear:
			editText.setText("");
			break;
			
        case R.id.emotion_button:
            toggleEmotionPanel();
            break;
		}

	}

	@Override
	protected void onResume() {
		// Umeng analytics is told about each resume and pause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
