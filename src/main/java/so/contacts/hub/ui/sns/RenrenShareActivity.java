/*
 * Composes a share of a Status to Renren. onCreate takes the Status from the intent, picks the
 * screen title from its feed_type, and prefills the edit box. It also opens the soft keyboard.
 * Tapping share hides the keyboard, rejects empty text with a toast, and otherwise shows
 * progressDialog and runs ShareTask through Config.execute with the text. uid, contentId and
 * ownerId come from intent extras and sit in fields next to status.
 */
package so.contacts.hub.ui.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.core.bean.Status;

import java.util.HashMap;
import java.util.Map;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.widget.ProgressDialog;

public class RenrenShareActivity extends Activity implements View.OnClickListener
{
    private TextView titleText;

    private LinearLayout shareButton;

    private EditText contentEdit;

    TextView hintText;

    private InputMethodManager inputManager;

    String uid;

    private String contentId;

    Map<String, String> feedTitles;

    Status status;

    ProgressDialog progressDialog;

    private String ownerId;

    String defaultText = "";

    CheckBox syncCheckBox;

    private View divider;

    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The keyboard is hidden before the text is checked, so it closes even when the input
            // is rejected.
            case R.id.shareButton:
                inputManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                String content = contentEdit.getText().toString();

                if (TextUtils.isEmpty(content))
                {
                    Toast.makeText(this, "请输入内容.", Toast.LENGTH_LONG).show();
                }
                else
                {
                    try
                    {
                        // An exception from show is ignored so ShareTask still starts.
                        progressDialog.show();
                    }
                    catch (Exception e)
                    {}
                    Config.execute(new ShareTask(this, content));
                }

                break;

            case R.id.back:
                inputManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                this.finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renren_share);
        syncCheckBox = (CheckBox)findViewById(R.id.syncCheckBox);
        divider = findViewById(R.id.divider);
        progressDialog = new ProgressDialog(this);
        // Keys are feed_type values as strings; the map is package-visible and is not read within
        // this class.
        feedTitles = new HashMap<String, String>();

        feedTitles.put("20", "1");
        feedTitles.put("21", "20");
        feedTitles.put("30", "2");
        feedTitles.put("32", "20");
        feedTitles.put("50", "20");
        feedTitles.put("51", "20");

        Intent intent = getIntent();
        // status is dereferenced without a check, so the STATUS extra is required.
        status = (Status)intent.getSerializableExtra(ConstantsParameter.STATUS);

        syncCheckBox.setVisibility(View.GONE);
        titleText = ((TextView)findViewById(R.id.title));
        // Types 20 and 21 share one title, as do 30 and 32; any unlisted type gets the default
        // title.
        switch (status.feed_type)
        {
            case 10:
                titleText.setText("分享状态");
                break;
            case 20:
                titleText.setText("分享日志");
                break;
            case 21:
                titleText.setText("分享日志");
                break;
            case 30:
                titleText.setText("分享照片");
                break;
            case 32:
                titleText.setText("分享照片");
                break;
            case 50:
                titleText.setText("分享视频");
                break;
            case 51:
                titleText.setText("分享链接");
                break;
            case 52:
                titleText.setText("分享音乐");
                break;
            default:
                titleText.setText("分享新鲜事");
                break;
        }

        uid = intent.getStringExtra(ConstantsParameter.UID);

        contentId = intent.getStringExtra(ConstantsParameter.CONTENTID);
        ownerId = intent.getStringExtra(ConstantsParameter.OWERID);

        findViewById(R.id.back).setOnClickListener(this);

        shareButton = ((LinearLayout)findViewById(R.id.shareButton));

        contentEdit = ((EditText)findViewById(R.id.contentEdit));

        this.hintText = ((TextView)findViewById(R.id.hintText));

        contentEdit.requestFocus();
        // "input_method" is Context.INPUT_METHOD_SERVICE. The 2 passed below is SHOW_FORCED, and
        // toggleSoftInput(2, 1) is SHOW_FORCED with HIDE_IMPLICIT_ONLY, forcing the keyboard open
        // on entry.
        inputManager = ((InputMethodManager)getSystemService("input_method"));
        inputManager.showSoftInput(contentEdit, 2);
        inputManager.toggleSoftInput(2, 1);

        // The watcher receives the activity so it can react to each edit of the share text.
        contentEdit.addTextChangedListener(new CharCountWatcher(this));

        // For feed type 10, the prefill is a prefix, the author name and the status text; for all
        // other types it is "//" followed by the author name.
        if (status.feed_type == 10)
        {
            defaultText = "转自" + status.user.name + ":" + status.text;
            contentEdit.setText(this.defaultText);
        }
        else
        {
            defaultText = "//" + status.user.name;
            contentEdit.setText(this.defaultText);
        }
        shareButton.setOnClickListener(this);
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
}
