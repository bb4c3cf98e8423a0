/*
 * Editor for forwarding a status that arrives as a serialized Status extra. It derives the status
 * id and author name, pre-fills the editor with the status content, and adds the author to the
 * checkbox label. It builds the emotion panel the same way the comment editor does. On send, text
 * that is not blank must be no longer than 140 by StringHelper's display length. It then shows a
 * progress dialog and calls the Config user's forward with the editor text, the checkbox state and
 * a ForwardResponseCallback.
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

import com.obvezo.core.bean.Status;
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

public class WeiboForwardActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout sendLayout;

    MyEditText editText;
    TextView clearButton;
    private String statusId;
    private CheckBox forwardCheckBox;
    private InputMethodManager inputMethodManager;
    private int snsType;
    private String statusContent;
    private String userName;
    ContactsApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_sns_forward_activity);
		app = (ContactsApp) getApplication();

		Intent intent = getIntent();
		Status status = (Status) intent.getSerializableExtra(ConstantsParameter.STATUS);
		// A non-empty idstr wins; otherwise the numeric id is turned into text, e.g. id 12345
		// becomes "12345".
		statusId = TextUtils.isEmpty(status.idstr) ? (status.id + "") : status.idstr;
		snsType = intent.getIntExtra(ConstantsParameter.SNS_TYPE, 0);
		statusContent = intent.getStringExtra(ConstantsParameter.STATUSCONTENT);
		userName = status != null ? status.user.name : "";
		findViewById(R.id.title_back).setOnClickListener(this);

		sendLayout = (LinearLayout) findViewById(R.id.title_send_layout);
		editText = (MyEditText) findViewById(R.id.content);
		clearButton = (TextView) findViewById(R.id.clear);
		forwardCheckBox = (CheckBox) findViewById(R.id.forward_checkbox);
		TextView title = (TextView) findViewById(R.id.title_bar_txt);
		title.setText(R.string.forward_title);

		editText.requestFocus();
		inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		
		
		// The checkbox label is the forward_comment_both string followed directly by the author
		// name.
		forwardCheckBox.setText(new StringBuilder(getResources().getString(R.string.forward_comment_both))
            .append(userName).toString());

        // The watcher is attached before the setText below, so it already receives the pre-filled
        // status content.
        editText.addTextChangedListener(new CharCountTextWatcher(this));
        editText.setOnClickListener(new HideLayoutClickListener(this));

        editText.setText(statusContent);
        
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
		
		// Emotions come from the app's cached list and fall back to EmotionManager only when that
		// cache is null.
		emotions = app.getEmotionList();
		if (emotions == null) {
			emotions = EmotionManager.getInstance().loadEmotions(
					getApplicationContext());
		}
		
		FacePagerAdapter3 adapter = new FacePagerAdapter3(WeiboForwardActivity.this,
				getSupportFragmentManager());

		emotionPager.setAdapter(adapter);
		
		pageIndicator
				.setDotDrawable(getResources().getDrawable(R.drawable.adv_dot1));
		// Three dots with the first one active, in step with page 0 being set next.
		pageIndicator.setDotCount(3);
		pageIndicator.setActiveDot(0);
		emotionPager.setCurrentItem(0);
		emotionPager.setOnPageChangeListener(new FacePageChangeListener2(this));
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
	    // The window token is taken from whichever view holds focus at call time.
	    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
	            InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
	public void onClick(View v) {
	    // Every click hides the keyboard from the editor before the id is dispatched.
	    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_send_layout:
            String content = editText.getText().toString();
            // emotionContent keeps the text as typed and is what ForwardResponseCallback receives.
            String emotionContent = content ;
            // Spaces are stripped only for this test, so "   " counts as blank and skips the 140
            // limit. Tabs and newlines are not stripped.
            if (TextUtils.isEmpty(content.replace(" ",""))) {
                content = getString(R.string.forward_text_empty);
            } else if (StringHelper.getDisplayLength(content) > 140) {
                Toast.makeText(this, "超过发送字数限制"
                    , Toast.LENGTH_LONG).show();
                return;
            }

			ProgressDialog pd = ProgressDialog.show(this, getString(R.string.sending_weibo));
			// The back key cancels the progress dialog; touches outside it do not.
			pd.setCancelable(true);
			pd.setCanceledOnTouchOutside(false);
			CheckBox forwardCheckBox = (CheckBox) findViewById(R.id.forward_checkbox);
        	boolean forward = forwardCheckBox.isChecked();
			Config.getUser().forward(WeiboForwardActivity.this, editText.getText().toString(), statusId, snsType,
					forward, new ForwardResponseCallback(this, emotionContent, forward, pd));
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
