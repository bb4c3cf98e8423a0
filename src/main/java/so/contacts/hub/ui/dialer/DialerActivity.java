/*
 * Runs a dialer tab that combines a T9 keypad, a digit field, SIM call bars, a call-log list and a
 * contact-search list. Each key press goes through pressKey and formatNumber, which rebuild the
 * field as space-separated groups with country, area-code or mobile grouping. A non-empty query
 * starts a background match task against the shared T9 cache, whose listener fills the search
 * list. An empty query falls back to a call-log load that fills numbers and callLogMap. Helper
 * classes such as the handler, load task, watchers and listeners get this activity and share its
 * package-private fields. onCreate must bind views, then listeners, then search handlers, before
 * any tab callback runs.
 */
package so.contacts.hub.ui.dialer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Contacts.People;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Intents;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.core.image.task.ImageCache;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.adapter.CallLogAdapter;
import so.contacts.hub.adapter.SearchResultAdapter;
import so.contacts.hub.businessbean.CallLog;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.T9SearchBean;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.DtmfPlayer;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.helper.SimHelper;
import so.contacts.hub.search.AsyncSearchTask;
import so.contacts.hub.search.ClearSearchTask;
import so.contacts.hub.search.MatchSearchTask;
import so.contacts.hub.search.SearchParams;
import so.contacts.hub.search.SearchTaskListener;
import so.contacts.hub.search.T9Search;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.ui.MainActivity;
import so.contacts.hub.ui.circle.ContactsSelectActivity;
import so.contacts.hub.ui.contacts.EditContactsActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.DigitsEditText;

/**
 * Serves as its own click, long-click, touch and scroll listener, so onClick and onLongClick
 * branch on the view id, and one gesture detector receives the touches from every registered view.
 */
public class DialerActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener, AbsListView.OnScrollListener {

    /**
     * Holds the most recently constructed instance, set in the constructor and returned by
     * getInstance; showT9Results also passes it to the search adapter.
     */
    private static DialerActivity instance;
    /**
     * Static, so every instance shares it; setupSimBar rewrites it, and showAdaptDialog and the
     * SIM-bar clicks read it to choose between a plain call and a call through a chosen SIM slot.
     */
    private static boolean dualSim = true;
    private static String universeKey = "universe_ui_support";
    /**
     * Read once from a system property when the class loads, defaulting to false; when true,
     * dialFastDial reads a single fast-dial preference file and skips the dual-SIM branch.
     */
    public static boolean universeUiSupport = SystemProperties.getBoolean(DialerActivity.universeKey, false);
    DigitsEditText digitsInput; // 电话数字输入框
    View dialpadView; // 拨号板
    double scale;
    ContactsApp app;
    private ImageView key0;
    private ImageView key1; // 拨号板1键
    private ImageView key2;
    private ImageView key3;
    private ImageView key4;
    private ImageView key5;
    private ImageView key6;
    private ImageView key7;
    private ImageView key8;
    private ImageView key9;
    private ImageView keyStar;
    private ImageView keyHash;
    private ImageView deleteKey; // 退格键
    private ImageView hideKey; // 隐藏键
    private View simOneBar; // 双卡 第一张卡
    private View simTwoBar; // 第二张卡
    private View showDialpadButton; // 显示拨号盘按钮
    private View contactsPanel; // 通讯录面板
    ListView callLogList; // 通话记录列表
    private ListView searchList; // 搜索列表
    private View emptyView; // 无通话记录空Layout
    TextView footerHintText;

    private View newContactButton;
    private View insertContactButton;
    private View sendSmsButton;

    CallLogAdapter callLogAdapter; // 通话记录Adapter
    private SearchResultAdapter searchAdapter; // 搜索Adapter

    private Animation showAnimation; // 显示拨号盘动画
    private Animation hideAnimation; // 隐藏拨号盘动画

    /**
     * Shared T9 search cache, fetched lazily in onCreate and loadCallLog and handed to every match
     * or load task as its searcher.
     */
    private T9Search contactCache;
    ArrayList<T9SearchBean> t9Results;
    private SearchTaskListener searchCallback;
    private SearchTaskListener callLogCallback;
    /**
     * Package-private so helper classes can see it; runSearch checks whether it is still RUNNING
     * before starting another match task.
     */
    AsyncSearchTask searchTask;
    private AsyncSearchTask loadTask;

    private DtmfPlayer telephonyHelper;

    private GestureDetector gestureDetector;
    /**
     * Set true in onCreate and cleared on the first onTabStart.
     */
    private boolean firstRun = false;
    SharedPreferences prefs;
    /**
     * Last list scroll state reported by onScrollStateChanged, for either list.
     */
    public int scrollState;
    /**
     * Avatar image cache built in bindViews; onScrollStateChanged pauses its work while a list
     * flings.
     */
    public ImageCache listScroller;

    /**
     * Ordered call-log numbers filled by the load callback; fillFromFirstNumber takes entry 0 and
     * filterCallLog copies from here into filteredNumbers.
     */
    List<String> numbers = new ArrayList<String>();

    /**
     * Rebuilt from scratch by each filterCallLog call and left empty when numbers or callLogMap is
     * empty.
     */
    List<String> filteredNumbers = new ArrayList<String>();

    /**
     * Call-log entries keyed by number; filterCallLog looks each entry of numbers up here.
     */
    Map<String, CallLog> callLogMap = new HashMap<String, CallLog>();

    /**
     * Current field text with spaces removed, so searches see bare digits such as "01012345678"
     * instead of "010 1234 5678".
     */
    String query = "";

    /**
     * Set true when a search or load is requested while a task may still be running, and cleared
     * only when runSearch starts a new match task.
     */
    boolean needsRefresh = false;
    /**
     * Chooses the branch in runSearch: true runs a contact match, false reloads the call log;
     * prepareSearch sets it false, and loadCallLog does nothing while it is true.
     */
    boolean searchMode = false;

    private CallLogReceiver networkReceiver = null;

    public boolean dialpadVisible = true;

    /**
     * startLoadThread starts a new thread only when this is null or no longer alive, so at most
     * one call-log load thread runs at a time.
     */
    Thread loadThread = null;
    /** Token of the latest call log load; a 1001 message carrying another token is stale. */
    double callLogToken;
    /**
     * Created as a field initializer, so it exists before onCreate; it receives messages 1001,
     * 1002 and 104 posted in this class.
     */
    Handler handler = new DialerHandler(this);

    /**
     * Longer prefixes are listed before shorter ones so that they match first.
     */
    String countryPrefixes[] = { "004175", "001808", "001809", "001907", "006723", "006722", "006724", "00850",
            "00852", "00855", "00880", "00961", "00673", "00963", "00965", "00968", "00973", "00975", "00977",
            "00853", "00856", "00886", "00960", "00962", "00964", "00966", "00972", "00974", "00976", "00350",
            "00352", "00354", "00356", "00358", "00336", "00338", "00223", "00351", "00353", "00355", "00357",
            "00359", "00349", "00396", "00500", "00502", "00504", "00506", "00509", "00592", "00594", "00596",
            "00598", "00671", "00674", "00677", "00679", "00683", "00685", "00688", "00299", "00501", "00503",
            "00505", "00507", "00591", "00593", "00595", "00597", "00676", "00678", "00682", "00684", "00686",
            "00213", "00218", "00221", "00223", "00225", "00227", "00229", "00231", "00233", "00235", "00237",
            "00239", "00240", "00242", "00244", "00247", "00249", "00251", "00253", "00255", "00257", "00260",
            "00262", "00264", "00266", "00268", "00297", "00210", "00216", "00220", "00222", "00224", "00226",
            "00228", "00230", "00232", "00234", "00236", "00238", "00239", "00241", "00243", "00245", "00248",
            "00250", "00252", "00254", "00256", "00258", "00261", "00263", "00265", "00267", "00269", "00290",
            "00298", "0040", "0044", "0046", "0048", "0030", "0032", "0034", "0060", "0063", "0066", "0081",
            "0084", "0086", "0091", "0093", "0095", "0062", "0065", "0082", "0027", "0090", "0092", "0094",
            "0098", "0031", "0033", "0039", "0041", "0043", "0045", "0047", "0052", "0054", "0056", "0058",
            "0061", "0051", "0053", "0055", "0057", "0064", "0020", "007", "001" };
    /**
     * Holds the entries of countryPrefixes in the same order, with "+" in place of "00".
     * formatPhone takes the first prefix that matches, so order matters: "+18081234567" must meet
     * "+1808" before the last entry "+1".
     */
    String plusPrefixes[] = { "+4175", "+1808", "+1809", "+1907", "+6723", "+6722", "+6724", "+850", "+852", "+855",
            "+880", "+961", "+673", "+963", "+965", "+968", "+973", "+975", "+977", "+853", "+856", "+886", "+960",
            "+962", "+964", "+966", "+972", "+974", "+976", "+350", "+352", "+354", "+356", "+358", "+336", "+338",
            "+223", "+351", "+353", "+355", "+357", "+359", "+349", "+396", "+500", "+502", "+504", "+506", "+509",
            "+592", "+594", "+596", "+598", "+671", "+674", "+677", "+679", "+683", "+685", "+688", "+299", "+501",
            "+503", "+505", "+507", "+591", "+593", "+595", "+597", "+676", "+678", "+682", "+684", "+686", "+213",
            "+218", "+221", "+223", "+225", "+227", "+229", "+231", "+233", "+235", "+237", "+239", "+240", "+242",
            "+244", "+247", "+249", "+251", "+253", "+255", "+257", "+260", "+262", "+264", "+266", "+268", "+297",
            "+210", "+216", "+220", "+222", "+224", "+226", "+228", "+230", "+232", "+234", "+236", "+238", "+239",
            "+241", "+243", "+245", "+248", "+250", "+252", "+254", "+256", "+258", "+261", "+263", "+265", "+267",
            "+269", "+290", "+298", "+40", "+44", "+46", "+48", "+30", "+32", "+34", "+60", "+63", "+66", "+81",
            "+84", "+86", "+91", "+93", "+95", "+62", "+65", "+82", "+27", "+90", "+92", "+94", "+98", "+31", "+33",
            "+39", "+41", "+43", "+45", "+47", "+52", "+54", "+56", "+58", "+61", "+51", "+53", "+55", "+57", "+64",
            "+20", "+7", "+1" };
    /**
     * Holds four-digit codes first and the three-digit codes at the end, all starting with "0".
     * findAreaPrefix returns the first match, so a four-digit code wins over a shorter one. For
     * example, "01012345678" matches no four-digit entry and ends on "010".
     */
    String areaCodes[] = { "0999", "0998", "0998", "0997", "0997", "0997", "0996", "0995", "0994", "0994", "0993",
            "0993", "0992", "0992", "0991", "0990", "0990", "0979", "0977", "0976", "0975", "0974", "0973", "0972",
            "0971", "0970", "0955", "0954", "0953", "0952", "0951", "0943", "0941", "0939", "0938", "0937", "0937",
            "0936", "0935", "0934", "0933", "0932", "0931", "0930", "0919", "0917", "0916", "0915", "0914", "0913",
            "0912", "0911", "0910", "0909", "0908", "0908", "0906", "0903", "0902", "0901", "0899", "0898", "0897",
            "0896", "0895", "0894", "0893", "0892", "0891", "0890", "0888", "0887", "0886", "0886", "0883", "0879",
            "0878", "0877", "0876", "0875", "0874", "0873", "0872", "0871", "0870", "0859", "0858", "0857", "0856",
            "0855", "0854", "0853", "0853", "0852", "0852", "0851", "0839", "0838", "0837", "0836", "0835", "0834",
            "0833", "0833", "0832", "0832", "0831", "0830", "0827", "0826", "0825", "0818", "0817", "0816", "0813",
            "0812", "0798", "0797", "0796", "0795", "0794", "0793", "0792", "0791", "0790", "0779", "0778", "0777",
            "0776", "0775", "0774", "0773", "0772", "0771", "0770", "0769", "0768", "0766", "0763", "0762", "0760",
            "0759", "0758", "0757", "0756", "0755", "0754", "0754", "0753", "0752", "0751", "0750", "0746", "0745",
            "0744", "0743", "0739", "0738", "0737", "0736", "0735", "0734", "0733", "0732", "0731", "0730", "0728",
            "0724", "0722", "0719", "0718", "0717", "0716", "0715", "0714", "0713", "0712", "0711", "0710", "0701",
            "0692", "0691", "0668", "0663", "0662", "0661", "0660", "0635", "0634", "0633", "0632", "0631", "0599",
            "0598", "0597", "0596", "0595", "0594", "0593", "0592", "0591", "0580", "0579", "0578", "0577", "0576",
            "0575", "0574", "0573", "0572", "0571", "0570", "0566", "0565", "0564", "0563", "0562", "0561", "0559",
            "0558", "0557", "0556", "0555", "0554", "0553", "0552", "0551", "0550", "0546", "0543", "0539", "0538",
            "0537", "0536", "0535", "0534", "0533", "0532", "0531", "0530", "0527", "0523", "0519", "0518", "0517",
            "0516", "0515", "0514", "0513", "0512", "0511", "0510", "0483", "0482", "0479", "0478", "0477", "0476",
            "0475", "0474", "0473", "0472", "0471", "0470", "0469", "0468", "0467", "0464", "0459", "0458", "0457",
            "0456", "0455", "0454", "0453", "0452", "0451", "0448", "0440", "0439", "0438", "0437", "0436", "0435",
            "0435", "0434", "0433", "0432", "0431", "0429", "0427", "0421", "0419", "0418", "0417", "0416", "0415",
            "0414", "0413", "0412", "0411", "0410", "0398", "0396", "0395", "0394", "0393", "0392", "0391", "0391",
            "0379", "0378", "0377", "0376", "0375", "0374", "0373", "0372", "0371", "0370", "0359", "0358", "0357",
            "0356", "0355", "0354", "0353", "0352", "0351", "0350", "0349", "0335", "0319", "0318", "0317", "0316",
            "0315", "0314", "0313", "0312", "0311", "0310", "029", "028", "027", "025", "024", "023", "022", "021", "020",
            "010" };

    /**
     * Records itself as the static instance on construction, before onCreate runs.
     */
    public DialerActivity() {
        super();
        instance = this;
    }

    public static DialerActivity getInstance() {
        return instance;
    }

    /**
     * Does nothing while an earlier load thread is still alive; otherwise starts a fresh
     * CallLogLoadTask thread bound to this activity.
     */
    private void startLoadThread() {
        if (loadThread == null || !loadThread.isAlive()) {
            loadThread = new Thread(new CallLogLoadTask(this));
            loadThread.start();

        }
    }

    /**
     * Shows a non-cancelable dialog with only an OK button; dual-SIM devices get an extra success
     * line before the tips. Writing the preference as false afterwards stops showTakeoverHint from
     * scheduling the follow-up again.
     */
    final void showAdaptDialog() {
        CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
        dialog.setCancelable(false);
        dialog.setTitle("适配成功");

        if (dualSim) {
            dialog.getMessageTextView().setText(getString(R.string.mmcc_adapt_success)
                    + getString(R.string.mmcc_adapt_tips));
        } else {
            dialog.getMessageTextView().setText(getString(R.string.mmcc_adapt_tips));
        }

        dialog.getCancelButton().setVisibility(View.GONE);
        dialog.setOkButtonClickListener(new TakeOverDialogClickListener(this, dialog));
        dialog.show();
        // dialog不需要再弹出
        prefs.edit().putBoolean("takeoverDialContactsInfo", false).commit();
    }

    /**
     * Must run before bindListeners and initSearchHandlers, which attach listeners to the views
     * found here. The call-log list starts hidden until setListVisibility decides which list to
     * show.
     */
    private void bindViews() {
        dialpadView = findViewById(R.id.dialpad);

        digitsInput = (DigitsEditText) findViewById(R.id.digits_edit);
        key0 = (ImageView) findViewById(R.id.keypad_key_0);
        key1 = (ImageView) findViewById(R.id.keypad_key_1);
        key2 = (ImageView) findViewById(R.id.keypad_key_2);
        key3 = (ImageView) findViewById(R.id.keypad_key_3);
        key4 = (ImageView) findViewById(R.id.keypad_key_4);
        key5 = (ImageView) findViewById(R.id.keypad_key_5);
        key6 = (ImageView) findViewById(R.id.keypad_key_6);
        key7 = (ImageView) findViewById(R.id.keypad_key_7);
        key8 = (ImageView) findViewById(R.id.keypad_key_8);
        key9 = (ImageView) findViewById(R.id.keypad_key_9);

        keyStar = (ImageView) findViewById(R.id.keypad_key_star);
        keyHash = (ImageView) findViewById(R.id.keypad_key_hash);
        deleteKey = (ImageView) findViewById(R.id.digit_delete);

        simOneBar = findViewById(R.id.sim_card1_bar);
        simTwoBar = findViewById(R.id.sim_card2_bar);

        hideKey = (ImageView) findViewById(R.id.hideKey);

        callLogList = (ListView) findViewById(R.id.call_log_list);
        callLogList.setVisibility(View.GONE);
        searchList = (ListView) findViewById(R.id.search_list);

        emptyView = findViewById(R.id.emptyView);

        // Needs simOneBar and simTwoBar, found just above.
        setupSimBar();

        // Inflated with no parent and added as a footer of the search list, so the new-contact,
        // add-to-existing and SMS buttons scroll with the search results.
        View searchFooter = LayoutInflater.from(this).inflate(R.layout.dialer_search_footer, null);

        newContactButton = searchFooter.findViewById(R.id.btn_new_contact);
        insertContactButton = searchFooter.findViewById(R.id.btn_insert_existing);

        sendSmsButton = searchFooter.findViewById(R.id.btn_send_msg);

        footerHintText = (TextView) searchFooter.findViewById(R.id.add_contact_hint);

        setupFooter();

        searchList.addFooterView(searchFooter);

        // Created here so that onScrollStateChanged, which may fire as soon as a list scrolls,
        // always has a cache to pause.
        listScroller = ImageConfigs.createAvatarConfig(this, 0.1f, 180);
    }

    /** 单卡，点击拨号，只能进行拨号；双卡后，需要点击 sim 卡后才行 */
    private void setupSimBar() {
        // An empty carrier name counts as no SIM in that slot. Both names present shows both bars
        // and makes dualSim true. One name shows only that slot's bar with the single-call
        // background. No name at all shows only the second bar, labelled with the generic dial
        // text.
        String simOne = ContactsUtils.getSimCarrierName(this, 0);
        String simTwo = ContactsUtils.getSimCarrierName(this, 1);
        // Reset first so that every branch except the two-SIM one leaves dualSim false, and the
        // bar clicks then use the plain call.
        dualSim = false;
        if (!TextUtils.isEmpty(simOne) && !TextUtils.isEmpty(simTwo)) {
            dualSim = true;
            simOneBar.setVisibility(View.VISIBLE);
            ((TextView) simOneBar.findViewById(R.id.tv_sim1_name)).setText(simOne);
            simTwoBar.setVisibility(View.VISIBLE);
            ((ImageView) simTwoBar.findViewById(R.id.iv_dial)).setImageResource(R.drawable.black_dial_head_two);
            ((TextView) simTwoBar.findViewById(R.id.tv_sim2_name)).setText(simTwo);
        } else if (!TextUtils.isEmpty(simOne) && TextUtils.isEmpty(simTwo)) {
            simOneBar.setVisibility(View.VISIBLE);
            ((TextView) simOneBar.findViewById(R.id.tv_sim1_name)).setText(simOne);
            simOneBar.setBackgroundResource(R.drawable.black_dialer_dial_click_selector);
            simTwoBar.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(simOne) && !TextUtils.isEmpty(simTwo)) {
            simOneBar.setVisibility(View.GONE);
            simTwoBar.setVisibility(View.VISIBLE);
            simTwoBar.setBackgroundResource(R.drawable.black_dialer_dial_click_selector);
            ((ImageView) simTwoBar.findViewById(R.id.iv_dial)).setImageResource(R.drawable.black_dial_head_two);
            ((TextView) simTwoBar.findViewById(R.id.tv_sim2_name)).setText(simTwo);
        } else {
            simOneBar.setVisibility(View.GONE);
            simTwoBar.setVisibility(View.VISIBLE);
            simTwoBar.setBackgroundResource(R.drawable.black_dialer_dial_click_selector);
            ((ImageView) simTwoBar.findViewById(R.id.iv_dial)).setImageResource(R.drawable.black_dial_head_two);
            ((TextView) simTwoBar.findViewById(R.id.tv_sim2_name)).setText(R.string.contact_dial);
        }
    }

    /**
     * Runs from bindViews, so the empty-call-log footer starts hidden and the show-dialpad button
     * gets its click listener before bindListeners adds a touch listener to it.
     */
    private void setupFooter() {
        showDialpadButton = findViewById(R.id.show_dialpad);
        contactsPanel = findViewById(R.id.contactsPanel);

        hideEmptyHint();

        showDialpadButton.setOnClickListener(this);
    }

    /**
     * Makes the contacts panel visible and hides the dialpad view; the hide key and
     * showDialpadAnimated both use it.
     */
    final void showDialpad() {
        contactsPanel.setVisibility(View.VISIBLE);
        dialpadView.setVisibility(View.GONE);
    }

    /**
     * Leaves search mode, asks for a fresh call-log load, then tells the adapter to redraw with
     * the data it already holds, because the load finishes later.
     */
    final void refreshCallLog() {
        prepareSearch();
        callLogAdapter.notifyDataSetChanged();
    }

    /**
     * Clears searchMode before startSearch, because loadCallLog returns without loading while
     * searchMode is true.
     */
    private void prepareSearch() {
        searchMode = false;
        needsRefresh = true;
        startSearch();
    }

    private boolean isInputEmpty() {
        return digitsInput.length() == 0;
    }

    /**
     * Uses the privileged call action on a voicemail URI with an empty number part, flagged as a
     * new task.
     */
    private Intent voicemailIntent() {
        Intent intent = new Intent("android.intent.action.CALL_PRIVILEGED", Uri.fromParts("voicemail", "", null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Asks each SIM's telephony service in turn and stops at the first one that reports a
     * voicemail number. If a SecurityException is thrown before any number is found, the result
     * stays false.
     */
    private boolean hasVoicemail() {
        boolean hasVoicemail = false;

        try {
            int simCount = SimHelper.getSimCount();

            for (int i = 0; i < simCount; i++) {
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE + i);
                hasVoicemail = tm.getVoiceMailNumber() != null;
                if (hasVoicemail) {
                    break;
                }
            }
        } catch (SecurityException se) {
            // Possibly disabled in the settings of the very device.
            Log.w("ContactsHub", "SecurityException is thrown. Maybe privilege isn't sufficient.");
        }

        return hasVoicemail;
    }

    /**
     * A single character is cleared directly and the cursor hidden. Longer text goes through
     * pressKey so that it is reformatted after the deletion.
     */
    final void deleteDigit() {
        if (digitsInput.getText().toString().length() == 1) {
            digitsInput.getText().clear();
            digitsInput.setCursorVisible(false);
        } else {
            pressKey(KeyEvent.KEYCODE_DEL);
        }
    }

    /**
     * Runs when a SIM bar is tapped with an empty field: it copies the first call-log number into
     * query unformatted and into the field formatted, with the caret at the end, and places no
     * call.
     */
    private void fillFromFirstNumber() {
        if (numbers != null && numbers.size() > 0) {
            query = numbers.get(0);
            String formattedString = formatNumber(numbers.get(0));

            digitsInput.setText(formattedString);
            digitsInput.setSelection(digitsInput.getText().length());
        }
    }

    /**
     * Resets query along with the text so the next search does not reuse the old digits.
     */
    final void clearInput() {
        query = "";
        digitsInput.getText().clear();
    }

    /**
     * Only starts a call-log load; matching by query happens in runSearch.
     */
    private void startSearch() {
        loadCallLog();
    }

    /**
     * Synchronized so that two threads cannot both see no running task and start two match tasks.
     * In search mode at most one MatchSearchTask runs. A request arriving while one is running
     * only sets needsRefresh, and a new task gets the query current at that moment.
     */
    final synchronized void runSearch() {
        if (searchMode) {
            if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
                // immediate runSearch needed
                needsRefresh = true;
            } else {
                needsRefresh = false;
                SearchParams params = new SearchParams();
                params.query = query;
                searchTask = new MatchSearchTask();
                searchTask.setEnabled(false);
                searchTask.searcher = contactCache;
                searchTask.setListener(searchCallback);

                searchTask.execute(new SearchParams[] { params });
            }
        } else {
            needsRefresh = true;
            loadCallLog();
        }

    }

    /**
     * Skips the load in search mode and while an earlier ClearSearchTask is still RUNNING. The
     * task runs with an empty parameter array, and its result reaches callLogCallback.
     */
    private void loadCallLog() {
        if (!searchMode && (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING)) {
            loadTask = new ClearSearchTask();
            loadTask.setEnabled(false);
            if (contactCache == null) {
                contactCache = T9Search.getInstance(this);
            }
            loadTask.searcher = contactCache;
            loadTask.setListener(callLogCallback);
            loadTask.execute(new SearchParams[0]);
        }
    }

    private void onSearchPrepared() {
    }

    /**
     * Reloads only when the cache was never fetched or reports itself empty, so tab starts with a
     * filled cache skip the load.
     */
    private void refreshIfNeeded() {
        if (contactCache == null || contactCache.isEmpty2()) {
            startSearch();
        }
    }

    /**
     * Moves the caret only when the text is Spannable; other CharSequence types are left as they
     * are.
     */
    private void moveCursorToEnd(TextView text) {
        CharSequence charSequence = text.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    /**
     * The first call builds the adapter with the given results and query and attaches it to the
     * list. Later calls reuse that adapter and pass the field query with the new results.
     */
    void showT9Results(ArrayList<T9SearchBean> results, String query) {
        if (searchAdapter == null) {
            searchAdapter = new SearchResultAdapter(instance);
            searchAdapter.setResults(results, query);
            searchList.setAdapter(searchAdapter);
        } else {
            searchAdapter.updateResults(results, this.query);
        }
    }

    /**
     * A null map counts as empty, the same as a map with no entries.
     */
    void updateEmptyViews(boolean loadDone, Map<String, CallLog> callLogs) {
        setListVisibility(loadDone, callLogs == null || callLogs.size() == 0);
    }

    /**
     * Any text in the field shows only the search list. With no text, the outcome follows the load
     * state: still loading hides both the call log and the empty view; loaded and empty shows the
     * empty view; loaded with entries shows the call log.
     */
    private void setListVisibility(boolean loadDone, boolean callLogEmpty) {
        if (!TextUtils.isEmpty(digitsInput.getText().toString())) {
            searchList.setVisibility(View.VISIBLE);
            callLogList.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            searchList.setVisibility(View.GONE);
            if (loadDone) {
                if (callLogEmpty) {
                    callLogList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    callLogList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                callLogList.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * State 0 copies every number. Any other state keeps only numbers whose CallLog last type is
     * the string "3". For example, numbers [A, B] with only A of that type gives [A]. The empty
     * footer appears only when a non-zero state leaves nothing.
     */
    void filterCallLog(int state) {
        filteredNumbers.clear();
        if (numbers != null && numbers.size() > 0 && callLogMap != null && callLogMap.size() > 0) {
            if (state != 0) {
                List<String> result = new ArrayList<String>();
                for (String number : numbers) {
                    CallLog call = callLogMap.get(number);
                    if (call != null && "3".equals(call.getLasttype()))
                        result.add(number);
                }
                filteredNumbers.addAll(result);
            } else {
                filteredNumbers.addAll(numbers);
            }
        }
        // The adapter is told about the change before the footer is shown or hidden, whichever
        // branch follows.
        if (callLogAdapter != null)
            callLogAdapter.notifyDataSetChanged();

        if (state == 0) {
            hideEmptyHint();
            return;
        }

        if (filteredNumbers.isEmpty()) {
            findViewById(R.id.call_log_footer).setVisibility(View.VISIBLE);
        } else {
            hideEmptyHint();
        }
    }

    final void hideEmptyHint() {
        findViewById(R.id.call_log_footer).setVisibility(View.GONE);
    }

    /**
     * Long-click is attached to key 0, star, hash and delete. Every key, bar and footer button
     * also feeds its touches to onTouch and the shared gesture detector, on top of its click
     * listener.
     */
    private void bindListeners() {
        key0.setOnLongClickListener(this);
        keyStar.setOnLongClickListener(this);
        deleteKey.setOnLongClickListener(this);
        keyHash.setOnLongClickListener(this);

        key0.setOnClickListener(this);
        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);

        keyStar.setOnClickListener(this);
        keyHash.setOnClickListener(this);

        simOneBar.setOnClickListener(this);
        simTwoBar.setOnClickListener(this);
        deleteKey.setOnClickListener(this);

        contactsPanel.setOnClickListener(this);
        hideKey.setOnClickListener(this);

        newContactButton.setOnClickListener(this);
        insertContactButton.setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);

        callLogList.setOnTouchListener(new DialerTouchListener(this));
        searchList.setOnTouchListener(new DialerTouchListener(this));
        // The dialer key listener limits input to dialable characters, and TYPE_NULL stops the
        // soft keyboard from opening, so digits arrive only through pressKey or setText.
        digitsInput.setKeyListener(DialerKeyListener.getInstance());
        digitsInput.setOnClickListener(this);
        digitsInput.setInputType(InputType.TYPE_NULL);

        digitsInput.addTextChangedListener(new DialerTextWatcher(this));

        callLogList.setOnScrollListener(this);
        searchList.setOnScrollListener(this);

        // gestureListener is a field initializer, so it is already built when onCreate reaches
        // this line.
        gestureDetector = new GestureDetector(this, gestureListener);
        dialpadView.setOnTouchListener(this);
        showDialpadButton.setOnTouchListener(this);
        key0.setOnTouchListener(this);
        key1.setOnTouchListener(this);
        key2.setOnTouchListener(this);
        key3.setOnTouchListener(this);
        key4.setOnTouchListener(this);
        key5.setOnTouchListener(this);
        key6.setOnTouchListener(this);
        key7.setOnTouchListener(this);
        key8.setOnTouchListener(this);
        key9.setOnTouchListener(this);
        keyStar.setOnTouchListener(this);
        keyHash.setOnTouchListener(this);
        simOneBar.setOnTouchListener(this);
        simTwoBar.setOnTouchListener(this);
        contactsPanel.setOnTouchListener(this);
        hideKey.setOnTouchListener(this);
        newContactButton.setOnTouchListener(this);
        insertContactButton.setOnTouchListener(this);
        sendSmsButton.setOnTouchListener(this);
    }

    /**
     * Fills the field from a "tel" URI and then clears the intent data, so it is applied only
     * once. With no data yet it retries up to 3 times, 500 ms apart, through message 1002.
     */
    final void handleIntentData() {
        if (getIntent() != null && getIntent().getData() != null) {
            // Reset only when data is found, so later misses get a fresh round of retries.
            retryCount = 0;
            String url = getIntent().getData().toString();
            if (url.startsWith("tel")) {
                // Drops the scheme and its colon, so "tel:+8613812345678" leaves "+8613812345678".
                url = url.substring(url.indexOf(":") + 1);
                // Each "+" is turned into "%2B" before decoding, because URL decoding would
                // otherwise turn it into a space. The result is then stripped of spaces and dashes
                // and formatted, so "+8613812345678" becomes "+86 138 1234 5678".
                String numberString = URLDecoder.decode(url.replaceAll("\\+", "%2B"));
                numberString = formatNumber(ContactsUtils.removeSpacesAndDashes(numberString));

                digitsInput.setText(numberString);
                digitsInput.setSelection(digitsInput.getText().length());
            }
            // Clearing the data stops later tab starts and resumes from writing the same number
            // into the field again.
            getIntent().setData(null);
        } else {
            // From 0, the first two misses raise the count to 1 and 2 and each schedule message
            // 1002 after 500 ms. The third miss reaches 3 and schedules nothing.
            retryCount++;
            if (retryCount < 3)
                handler.sendEmptyMessageDelayed(1002, 500L);
        }
    }

    /**
     * Null-safe, unlike isInputEmpty, because it can be reached before the field is bound.
     */
    private boolean hasInput() {
        return digitsInput != null && digitsInput.length() != 0;
    }

    /**
     * Spaces added by formatting are removed so the query holds only dialable characters. An empty
     * result skips searching and redraws the lists as a finished load over the current call-log
     * map.
     */
    final void onInputChanged() {
        query = digitsInput.getText().toString();
        if (query != null)
            query = query.replaceAll(" ", "");
        if (!TextUtils.isEmpty(query)) {
            Log.i("search", "doMatch:" + System.currentTimeMillis());
            runSearch();
        } else {
            updateEmptyViews(true, callLogMap);
        }
    }

    /**
     * Hides the soft keyboard every time the window regains focus, which matches the TYPE_NULL
     * input set in bindListeners.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(digitsInput.getWindowToken(), 0);
        }
    }

    /**
     * The animation is loaded once and reused. Visibility is then switched by showDialpad, which
     * shows the contacts panel and hides the dialpad view.
     */
    final void showDialpadAnimated() {
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(this, R.anim.raise_title_height);
        }
        dialpadView.startAnimation(showAnimation);
        showDialpad();
    }

    /**
     * Loads the collapse animation once and attaches its listener only at that time. This method
     * only starts the animation and changes no visibility itself.
     */
    final void hideDialpadAnimated() {
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(this, R.anim.collapse_title_height);
            hideAnimation.setAnimationListener(new DialerAnimationListener(this));
        }
        dialpadView.startAnimation(hideAnimation);
    }

    /**
     * Caret goes to the end so further digits are appended after any number just placed in the
     * field.
     */
    final void showDialpadPanel() {
        dialpadView.setVisibility(View.VISIBLE);
        contactsPanel.setVisibility(View.GONE);

        if (digitsInput != null) {
            digitsInput.setSelection(digitsInput.getText().length());
        }
    }

    /**
     * Formats only while pendingMode is -1. Input starting with "+" or "0" goes to formatPhone.
     * Other input longer than six characters goes to formatMobile, so "1234567" becomes "123
     * 4567". Six characters or fewer, such as "123456", come back unchanged.
     */
    String formatNumber(String numberString) {
        switch (pendingMode) {
        case -1:
            if (numberString.startsWith("+") || numberString.startsWith("0")) {
                numberString = formatPhone(numberString);
            } else if (numberString.length() > 6) {
                numberString = formatMobile(numberString);
            }
            break;
        }

        return numberString;
    }

    /**
     * Runs in a fixed order: apply intent data, show the dialpad, re-read the SIM bars, refresh
     * the cache if empty, reload or redraw the call log, then clear call state and unread marks,
     * schedule the takeover hint, and finally call super.
     */
    @Override
    public void onTabStart() {
        handleIntentData();

        showDialpadPanel();

        setupSimBar();

        onSearchPrepared();

        if (firstRun) {
            firstRun = false;
        }

        refreshIfNeeded();

        // Acts only while the call-log list is visible. An empty map starts the background load
        // thread; otherwise the existing adapter is refreshed through refreshCallLog.
        if (callLogList != null && callLogList.getVisibility() == View.VISIBLE) {
            if (callLogMap == null || callLogMap.size() == 0) {
                startLoadThread();
            } else {
                if (callLogAdapter != null) {
                    refreshCallLog();
                }
            }
        }
        MainActivity.getInstance().hideCallHint();
        ContactsUtils.endCall(getApplicationContext());
        ContactsUtils.markCallLogsRead(getApplicationContext());

        showTakeoverHint();

        super.onTabStart();
    }

    /**
     * Snapshots the text before the key so a delete can see whether a separator space was removed.
     * The whole text is then stripped of spaces, reformatted and set again with the caret at the
     * end. For example, "138 1234 5" plus delete gives "1381234", shown as "138 1234".
     */
    public void pressKey(int keyCode) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        String phoneNum = digitsInput.getText().toString();
        digitsInput.onKeyDown(keyCode, event);
        // a deleted separator space needs a second delete to remove the digit before it
        if (KeyEvent.KEYCODE_DEL == keyCode) {
            // Formatting can leave a trailing space: "010" is shown as "010 ". One delete would
            // only remove that space and formatting would put it back, so a second delete removes
            // the "0", giving "01".
            if (phoneNum.endsWith(" ")) {
                digitsInput.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            }
        }
        String phoneStr = digitsInput.getText().toString().replace(" ", "");

        phoneStr = formatNumber(phoneStr);

        digitsInput.setText(phoneStr);
        moveCursorToEnd(digitsInput);
        System.out.println("phoneEdit:" + phoneStr);
    }

    /**
     * Starts at -1, the only value for which formatNumber changes its input; any other value makes
     * formatNumber return the text untouched.
     */
    int pendingMode = -1;

    /**
     * Has three paths. A "+" number takes the first matching plusPrefixes entry, and a "00" number
     * the first countryPrefixes entry. The rest is then split by area code or mobile grouping.
     * Anything else goes through area code or mobile grouping as a whole. A number equal to its
     * prefix, a bare "+" or a bare "00" comes back unchanged.
     */
    String formatPhone(String numberString) {
        String formatNumber = "";
        if (numberString.startsWith("+")) {
            // A lone "+" is returned at once, because it would otherwise match no prefix and fall
            // through to the domestic formatting below.
            if (numberString.length() == 1)
                return numberString;

            for (int i = 0; i < plusPrefixes.length; i++) {
                if (numberString.startsWith(plusPrefixes[i])) {
                    int a = numberString.length();
                    int b = plusPrefixes[i].length();
                    if (a != b) {
                        String phoneCountryCode = numberString.substring(b);
                        formatNumber += plusPrefixes[i] + " ";
                        String districtNumber = findAreaPrefix(phoneCountryCode);
                        if (!districtNumber.equals("")) {
                            formatNumber += districtNumber + " ";
                            formatNumber += groupByFour(phoneCountryCode).substring(districtNumber.length());
                        } else {
                            formatNumber += formatMobile(phoneCountryCode);
                        }

                        numberString = formatNumber;
                    }
                    return numberString;
                }
            }

        }

        // Same as the "+" branch, but with the "00" prefix list. For example, "008613812345678"
        // matches "0086", and its remainder goes through formatMobile, giving "0086 138 1234
        // 5678".
        if (numberString.startsWith("00")) {

            if (numberString.length() == 2)
                return numberString;

            for (int i = 0; i < countryPrefixes.length; i++) {
                if (numberString.startsWith(countryPrefixes[i])) {
                    int a = numberString.length();
                    int b = countryPrefixes[i].length();
                    if (a != b) {
                        String phoneCountryCode = numberString.substring(b);
                        formatNumber += countryPrefixes[i] + " ";
                        String districtNumber = findAreaPrefix(phoneCountryCode);
                        System.out.println("districtNumber:" + districtNumber);
                        if (!districtNumber.equals("")) {
                            formatNumber += districtNumber + " ";
                            formatNumber += groupByFour(phoneCountryCode).substring(districtNumber.length());
                        } else {
                            formatNumber += formatMobile(phoneCountryCode);
                        }

                        numberString = formatNumber;

                    }
                    return numberString;
                }
            }

        }

        // Reached for domestic numbers and for "+" or "00" numbers that match no listed prefix.
        // For example, "01012345678" finds area code "010" and gives "010 1234 5678", while a
        // number with no area code, such as "13812345678", gives "138 1234 5678".
        String districtNumber = findAreaPrefix(numberString);
        System.out.println("districtNumber2:" + districtNumber);
        if (!districtNumber.equals("")) {
            formatNumber += districtNumber + " ";
            formatNumber += groupByFour(numberString.substring(districtNumber.length()));
        } else {
            formatNumber += formatMobile(numberString);
        }
        numberString = formatNumber;

        return numberString;
    }

    /**
     * Returns the empty string, which callers test for, when the input does not start with "0" or
     * matches no entry. Otherwise it returns the first matching area code in list order.
     */
    private String findAreaPrefix(String phoneCountryCode) {
        if (phoneCountryCode.startsWith("0")) {
            for (int i = 0; i < areaCodes.length; i++) {
                if (phoneCountryCode.startsWith(areaCodes[i])) {
                    return areaCodes[i];
                }
            }
        }

        return "";
    }

    /**
     * Puts the first three characters apart, then groups of four, then any remainder. For example,
     * "13812345678" gives "138 1234 5678" and "1381234567" gives "138 1234 567". Input of three
     * characters or fewer, or null, is returned as given.
     */
    String formatMobile(String numberString) {
        if (numberString != null && numberString.length() > 3) {
            String formatNumber = "";
            formatNumber += numberString.substring(0, 3) + " ";// 前3位

            numberString = numberString.substring(3);
            int k = numberString.length() / 4;
            int l = numberString.length() % 4;

            if (k > 0) {
                for (int i = 0; i < k; i++) { // 中间
                    formatNumber += numberString.substring(i * 4, i * 4 + 4) + " ";
                }
                if (l > 0) {
                    formatNumber += numberString.substring(numberString.length() - l, numberString.length());// 后面

                } else {
                    // When the digits after the first three split evenly into fours, the trailing
                    // space left by the loop is cut off.
                    formatNumber = formatNumber.substring(0, formatNumber.length() - 1);
                }

            } else {
                // Fewer than four digits after the first three are appended as one group, so
                // "13812" gives "138 12".
                formatNumber += numberString;
            }

            numberString = formatNumber;
        }
        return numberString;
    }

    @Override
    public void onTabHide() {
        super.onTabHide();
    }

    @Override
    public void onTabResume() {
        // A number handed over by MainActivity.onNewIntent while the main screen stayed in front.
        handleIntentData();
        // Re-read on every resume so the bars and dualSim follow the current SIM carrier names.
        setupSimBar();
        // Re-initialised here as well as in onCreate, so each resume prepares the tone generator
        // again before keys play tones.
        telephonyHelper.initToneGenerator();
        onSearchPrepared();
        super.onTabResume();
        Log.d("Startup Check", "DialerActivity onTabResume at " + System.currentTimeMillis());
    }

    /**
     * Splits from the start into groups of four and appends any remainder as a last group. For
     * example, "12345678" gives "1234 5678" and "123456789" gives "1234 5678 9". Four characters
     * or fewer, or null, come back unchanged.
     */
    String groupByFour(String numberString) {
        if (numberString != null && numberString.length() > 4) {
            String formatNumber = "";

            int k = numberString.length() / 4;
            int l = numberString.length() % 4;

            if (k > 0) {
                for (int i = 0; i < k; i++) { // 中间
                    formatNumber += numberString.substring(i * 4, i * 4 + 4) + " ";
                }
                if (l > 0) {
                    formatNumber += numberString.substring(numberString.length() - l, numberString.length());// 后面

                } else {
                    formatNumber = formatNumber.substring(0, formatNumber.length() - 1);
                }

            } else {
                formatNumber += numberString;
            }

            numberString = formatNumber;
        }
        return numberString;
    }

    @Override
    public void onTabPause() {
        super.onTabPause();
    }

    @Override
    public void onTabStop() {
        super.onTabStop();
    }

    /**
     * Puts the number into the field as given, with no formatNumber call here, and then switches
     * to the dialpad view.
     */
    public void setNumber(String number) {
        digitsInput.setText(number);
        showDialpadPanel();
    }

    /**
     * Any exception from unregistering, such as a receiver that is no longer registered, is
     * swallowed so that teardown continues.
     */
    @Override
    public void onTabDestroy() {
        super.onTabDestroy();
        if (networkReceiver != null) {
            try {
                unregisterReceiver(networkReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clears the field after starting the call so the digit that triggered the long press is not
     * left behind.
     */
    public void callVoicemail() {
        startActivity(voicemailIntent());
        digitsInput.getText().clear();
    }

    /**
     * Schedules the follow-up task one second later only while the preference is true;
     * showAdaptDialog writes it false.
     */
    public void showTakeoverHint() {
        boolean cleanFlag = prefs.getBoolean("takeoverDialContactsInfo", false);
        if (cleanFlag)
            handler.postDelayed(new DialerRefreshTask(this), 1000L);
    }

    /**
     * Needs searchList from bindViews, and must run before any search starts, because runSearch
     * and loadCallLog hand these listeners to their tasks.
     */
    public void initSearchHandlers() {
        searchCallback = new DialerSearchListener(this);

        callLogCallback = new DialerSearchTaskListener(this);

        searchList.setOnItemClickListener(new DialerItemClickListener(this));
    }

    /**
     * Counts as empty when either the ordered list or the map is null or has no entries.
     */
    public boolean isCallLogEmpty() {
        return numbers == null || numbers.size() == 0 || callLogMap == null || callLogMap.size() == 0;
    }

    /**
     * Posts message 1001 only when no call log is loaded and the data manager already holds a call
     * key list.
     */
    public void requestCallKeys() {
        if (isCallLogEmpty()) {
            if (DataManager.getInstance(this).getCallKeyList() != null) {
                Message message = new Message();
                message.what = 1001;
                handler.sendMessage(message);
            }
        }
    }

    public void scrollToTop() {
        if (callLogList != null)
            callLogList.setSelection(1);
    }

    /**
     * Any request code with RESULT_OK posts message 104 after 800 ms; other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            handler.sendEmptyMessageDelayed(104, 800L);
    }

    public void onBgClick(View view) {
        Log.e("onBgClick", "listener over line layout");
    }

    /**
     * Digit keys 0 to 9 play the tone of the same number, star plays tone 10 and hash tone 11,
     * each after pressKey has updated the field.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.keypad_key_1: {
            pressKey(KeyEvent.KEYCODE_1);
            telephonyHelper.playTone(1);
            break;
        }
        case R.id.keypad_key_2: {
            pressKey(KeyEvent.KEYCODE_2);
            telephonyHelper.playTone(2);
            break;
        }
        case R.id.keypad_key_3: {
            pressKey(KeyEvent.KEYCODE_3);
            telephonyHelper.playTone(3);
            break;
        }
        case R.id.keypad_key_4: {
            pressKey(KeyEvent.KEYCODE_4);
            telephonyHelper.playTone(4);
            break;
        }
        case R.id.keypad_key_5: {
            pressKey(KeyEvent.KEYCODE_5);
            telephonyHelper.playTone(5);
            break;
        }
        case R.id.keypad_key_6: {
            pressKey(KeyEvent.KEYCODE_6);
            telephonyHelper.playTone(6);
            break;
        }
        case R.id.keypad_key_7: {
            pressKey(KeyEvent.KEYCODE_7);
            telephonyHelper.playTone(7);
            break;
        }
        case R.id.keypad_key_8: {
            pressKey(KeyEvent.KEYCODE_8);
            telephonyHelper.playTone(8);
            break;
        }
        case R.id.keypad_key_9: {
            pressKey(KeyEvent.KEYCODE_9);
            telephonyHelper.playTone(9);
            break;
        }
        case R.id.keypad_key_0: {
            pressKey(KeyEvent.KEYCODE_0);
            telephonyHelper.playTone(0);
            break;
        }
        case R.id.keypad_key_star: {
            pressKey(KeyEvent.KEYCODE_STAR);
            telephonyHelper.playTone(10);
            break;
        }

        case R.id.keypad_key_hash: {
            pressKey(KeyEvent.KEYCODE_POUND);
            telephonyHelper.playTone(11);
            break;
        }
        case R.id.digit_delete: {
            deleteDigit();
            break;
        }
        case R.id.show_dialpad:
            showDialpadPanel();
            break;
        case R.id.hideKey:
            showDialpad();
            break;
        case R.id.sim_card1_bar: {
            // With an empty field, the first tap only loads the first call-log number; a second
            // tap then dials it.
            if (TextUtils.isEmpty(digitsInput.getText().toString())) {
                fillFromFirstNumber();
            } else {
                String numberString = digitsInput.getText().toString();
                // Separator spaces are removed before dialing. A single-SIM device uses the plain
                // call, and a dual-SIM device dials through slot 0 on this bar. The field is
                // cleared after the call starts.
                if (numberString != null)
                    numberString = numberString.replaceAll(" ", "");
                MobclickAgent.onEvent(this, "dial_t9_call");
                if (!dualSim)
                    ContactsUtils.callNumber(this, numberString, false);
                else
                    ContactsUtils.startCallWithSim(this, numberString, 0, false);
                clearInput();
            }
            break;
        }
        case R.id.sim_card2_bar: {
            if (TextUtils.isEmpty(digitsInput.getText().toString())) {
                fillFromFirstNumber();
            } else {
                String numberString = digitsInput.getText().toString();
                // Same as the first bar, but dual-SIM devices dial through slot 1.
                if (numberString != null)
                    numberString = numberString.replaceAll(" ", "");
                MobclickAgent.onEvent(this, "dial_t9_call");
                if (!dualSim)
                    ContactsUtils.callNumber(this, numberString, false);
                else
                    ContactsUtils.startCallWithSim(this, numberString, 1, false);
                clearInput();
            }
            break;
        }
        case R.id.btn_new_contact: {
            // Passes the field text as displayed, spaces included, as a mobile number to the
            // contact editor.
            String numberString = digitsInput.getText().toString();
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setClass(this, EditContactsActivity.class);

            intent.setType(People.CONTENT_TYPE);
            intent.putExtra(Intents.Insert.PHONE, numberString);
            intent.putExtra(Intents.Insert.PHONE_TYPE, Phone.TYPE_MOBILE);
            startActivity(intent);
            break;
        }
        case R.id.btn_insert_existing: {
            // Passes the displayed number, as a mobile number, to the contact picker, so it can be
            // added to an existing contact.
            String numberString = digitsInput.getText().toString();
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setClass(this, ContactsSelectActivity.class);

            intent.setType(People.CONTENT_ITEM_TYPE);
            intent.putExtra(Intents.Insert.PHONE, numberString);
            intent.putExtra(Intents.Insert.PHONE_TYPE, Phone.TYPE_MOBILE);
            startActivity(intent);
            break;
        }
        case R.id.btn_send_msg: {
            ContactsUtils.openSmsCompose(this, digitsInput.getText().toString(), null);
            break;
        }
        case R.id.digits_edit:
            // The cursor is shown only when there is text, matching deleteDigit, which hides it
            // when the field is cleared.
            if (hasInput())
                digitsInput.setCursorVisible(true);
            break;
        default:
            break;
        }
    }

    /**
     * Order matters: views are bound before listeners, and search handlers before any search.
     * prefs and the tone player must exist before onTabStart and the first key press.
     * handleIntentData may schedule retries through the handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_with_contacts_tab);
        firstRun = true;
        app = (ContactsApp) getApplication();

        bindViews();
        bindListeners();
        initSearchHandlers();

        prefs = getSharedPreferences("c_setting", MODE_PRIVATE);

        // Fetched here so the cache exists before the first load or match task needs it.
        if (contactCache == null) {
            contactCache = T9Search.getInstance(this);
        }
        // One receiver serves both the update and sync broadcasts. It is unregistered in
        // onTabDestroy().
        networkReceiver = new CallLogReceiver(this);
        ContactsUtils.registerUpdateReceiver(this, networkReceiver);
        ContactsUtils.registerSyncReceiver(this, networkReceiver);

        // Created here so onClick can play key tones; onTabResume prepares its tone generator
        // again.
        telephonyHelper = new DtmfPlayer(this);
        telephonyHelper.initToneGenerator();

        handleIntentData();

        // Reads the swipe touch-slop dimension in pixels into a package-private field.
        dimensionPx = getResources().getDimensionPixelSize(R.dimen.swipe_touch_slop);
    }


    int dimensionPx;

    /**
     * Counts consecutive handleIntentData calls that found no intent data; starts at 0 as an int
     * field.
     */
    int retryCount;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every hardware key event goes to the hosting parent activity and its result is returned,
        // so this activity handles none itself.
        return getParent().onKeyDown(keyCode, event);
    }

    /**
     * Returning true consumes the long press, so the short click for the same key is not
     * performed. Returning false lets the normal click follow.
     */
    @Override
    public boolean onLongClick(View view) {
        boolean returnVal = true;
        switch (view.getId()) {
        case R.id.keypad_key_1:
            if (isInputEmpty()) { // 为了判断是否有提示的语音信箱的号码
                // Tries voicemail only with an empty field: a known voicemail number is called,
                // and otherwise a dialog says none is set.
                if (hasVoicemail()) {
                    callVoicemail();
                } else if (this != null) {
                    MessageDialogFragment
                            .newInstance(R.string.no_vm_number_title, R.string.no_vm_number_message).show(
                                    getFragmentManager(), "voicemail_not_ready");
                }
            } else {
                returnVal = false;
            }
            break;
        case R.id.keypad_key_2:
            // Speed dial runs only with an empty field; with digits typed, returning false lets
            // the key type its digit as a normal click.
            if (!isInputEmpty())
                return false;
            dialFastDial(2);
            break;
        case R.id.keypad_key_3:
            if (!isInputEmpty())
                return false;
            dialFastDial(3);
            break;
        case R.id.keypad_key_4:
            if (!isInputEmpty())
                return false;
            dialFastDial(4);
            break;
        case R.id.keypad_key_5:
            if (!isInputEmpty())
                return false;
            dialFastDial(5);
            break;
        case R.id.keypad_key_6:
            if (!isInputEmpty())
                return false;
            dialFastDial(6);
            break;
        case R.id.keypad_key_7:
            if (!isInputEmpty())
                return false;
            dialFastDial(7);
            break;
        case R.id.keypad_key_8:
            if (!isInputEmpty())
                return false;
            dialFastDial(8);
            break;
        case R.id.keypad_key_9:
            if (!isInputEmpty())
                return false;
            dialFastDial(9);
            break;
        case R.id.keypad_key_0:
            // Since the long press is consumed, the "+" replaces the "0" that a short click would
            // have typed.
            pressKey(KeyEvent.KEYCODE_PLUS);
            break;
        case R.id.keypad_key_star:
            // Comma and semicolon are inserted only after at least one digit. Long presses on an
            // empty field are still consumed, and nothing is typed.
            if (digitsInput.length() > 0)
                pressKey(KeyEvent.KEYCODE_COMMA);
            break;
        case R.id.keypad_key_hash:
            if (digitsInput.length() > 0)
                pressKey(KeyEvent.KEYCODE_SEMICOLON);
            break;
        case R.id.digit_delete:
            // Long-pressing delete empties the field and the query in one step.
            clearInput();
            break;
        case R.id.digits_edit:
            if (hasInput())
                digitsInput.setCursorVisible(true);
            break;
        default:
            break;
        }
        return returnVal;
    }

    String lastDigits = "";

    @Override
    protected void onPause() {

        // The analytics agent is told about the pause before the platform call, and onResume
        // reports after it.
        MobclickAgent.onPause(this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * Built as a field initializer with this activity, so bindListeners can create the gesture
     * detector from it in onCreate.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new DialerGestureListener(this);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Do nothing.
    }

    /**
     * Image loading pauses only during a fling and resumes for any other state, whichever of the
     * two lists reports it.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollState == SCROLL_STATE_FLING) {
            listScroller.setPauseWork(true);
        } else {
            listScroller.setPauseWork(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's result. When it reports the event handled, the view's own touch
        // handling, click dispatch included, does not run.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Hold the numbers last read by dialFastDial for the primary and the second preference file;
     * each call overwrites them.
     */
    String fastDialNumber = "";
    String fastDialNumberAlt = "";

    /**
     * Looks up "fast_dial_" plus the key, for example "fast_dial_5", in the fast-dial preferences
     * of another package. Any exception, such as that package being absent, ends the method
     * silently after the field has been cleared.
     */
    private void dialFastDial(int key) {
        digitsInput.getText().clear();

        Context otherAppContext = null;
        try {
            otherAppContext = this.createPackageContext("com.android.phone", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences shared = otherAppContext.getSharedPreferences("fast_dial_numbers",
                    Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
            fastDialNumber = shared.getString("fast_dial_" + String.valueOf(key), "");

            // In this mode only the first preference file is read. An empty entry shows a centred
            // toast; otherwise the number is shown and called with the plain call.
            if (universeUiSupport) {
                if (fastDialNumber.equals("")) {
                    Toast toast = Toast.makeText(this, getText(R.string.fast_dial_not_set_full), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, -150);
                    toast.show();
                } else {
                    digitsInput.setText(fastDialNumber);
                    ContactsUtils.callNumber(this, fastDialNumber, false);
                }
            } else {
                // On dual-SIM devices, the second file gives the alternative number. Neither set
                // shows a toast, exactly one set dials it directly, and both set opens a dialog to
                // choose a slot.
                if (SimHelper.isDualSim()) {
                    SharedPreferences sharedDual = otherAppContext.getSharedPreferences("fast_dial_numbers0",
                            Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
                    fastDialNumberAlt = sharedDual.getString("fast_dial_" + String.valueOf(key), "");
                    if (fastDialNumber.equals("") && fastDialNumberAlt.equals("")) {
                        Toast toast = Toast.makeText(this, getText(R.string.fast_dial_not_set_full), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, -150);
                        toast.show();
                    } else if (fastDialNumber.equals("") || fastDialNumberAlt.equals("")) {

                        // If only the alternative number is set, it is dialed through slot 1. If
                        // only the primary is set, it is dialed through slot 0. For example,
                        // primary "" and alternative "10086" dials "10086" on slot 1.
                        ContactsUtils.startCallWithSim(this, fastDialNumber.equals("") ? fastDialNumberAlt : fastDialNumber,
                                fastDialNumber.equals("") ? 1 : 0, false);
                        digitsInput.getText().clear();
                    } else {
                        String[] items = new String[] { getString(R.string.slot1_fast_dial, fastDialNumber),
                                getString(R.string.slot2_fast_dial, fastDialNumberAlt) };
                        new AlertDialog.Builder(this).setTitle(R.string.both_sim_fast_dial).setItems(items, fastDialListener).show();
                    }
                } else {
                    // Single-SIM devices use only the primary file, and the number is called with
                    // the plain call.
                    if (fastDialNumber.equals("")) {
                        Toast toast = Toast.makeText(this, getText(R.string.fast_dial_not_set_full), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, -150);
                        toast.show();
                    } else {
                        digitsInput.setText(fastDialNumber);
                        ContactsUtils.callNumber(this, fastDialNumber, false);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Receives the choice made in the two-slot speed-dial dialog built in dialFastDial.
     */
    DialogInterface.OnClickListener fastDialListener = new DialerDialogClickListener(this);

}
