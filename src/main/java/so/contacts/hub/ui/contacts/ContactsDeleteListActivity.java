/*
 * Shows contacts as a checkable list so the user can pick some and delete them after a confirm
 * dialog. onCreate builds the views, the adapter and a ContactsLoader, and onResume calls
 * refreshList. refreshList starts a load only while the static firstLoad flag is set, and
 * otherwise only redraws. onCursorLoaded then passes the cursors to the adapter and records how
 * many rows can be selected. Selections are kept as row positions in selectedPositions, and
 * deletion hands DeleteContactsTask to Config.execute behind a progress dialog. A search bar can
 * take the place of the title bar, switching between the contacts list and a search result list.
 */
package so.contacts.hub.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.util.Logger2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.adapter.ContactsDeleteAdapter;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.helper.KeyboardUtils;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.IndexBarContacts;
import so.contacts.hub.widget.ProgressDialog;

public class ContactsDeleteListActivity extends BaseActivity implements
        OnClickListener, CursorLoadListener {
    /**
     * Static; onCreate sets it to the current activity, and showDeleteConfirm uses it to build its
     * toast.
     */
    static Context appContext;
    /**
     * The constructor sets this, so it refers to the most recently created instance.
     */
    private static ContactsDeleteListActivity instance = null;
    private ContactsLoader contactsLoader = null;
    ListView contactsListView = null;

	private LinearLayout mainBarLayout;

    RelativeLayout searchBarLayout;

    ProgressDialog progressDialog;

    EditText searchEditText;

    public ListView searchResultList;

    /**
     * Static, so it outlives any single activity. onCreate sets it back to true whenever an intent
     * is present, and refreshList clears it once the first load has started.
     */
    static boolean firstLoad = true;


    private View searchContainer;

    private View deleteButton = null;

    CheckBox checkAllBox;

    /**
     * Holds row positions in the loaded cursor order, not contact ids. Check-all fills it with 0
     * to totalCount-1, and an incoming position extra adds one entry.
     */
    public List<Integer> selectedPositions = new LinkedList<Integer>();

    Cursor cursor = null;

    /**
     * Local plus SIM record count from the last onCursorLoaded. It is zero until the first load
     * finishes, so check-all selects nothing before then.
     */
    int totalCount = 0;

    private TextView selectedCountText = null;

    IndexBarContacts indexBar = null;

    ContactsDeleteAdapter adapter = null;


    private final List<String> sectionTitles = new ArrayList<String>();

    /**
     * Static and flipped by the check-all box, so a new instance starts with whatever value the
     * previous one left.
     */
    public static boolean allChecked = false;

    ArrayList<ContactsBean> contacts = new ArrayList<ContactsBean>();

    public ContactsDeleteListActivity() {
        instance = this;
    }

    private void setListeners() {
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.back_image_cancel).setOnClickListener(this);
        findViewById(R.id.back_layout).setOnClickListener(this);
        checkAllBox.setOnClickListener(this);
        indexBar.setOnIndexChangeListener(new IndexChangeListener(this));
        indexBar.setOnTouchListener(new IndexTouchListener(this));
        contactsListView.setOnItemClickListener(new ContactsItemClickListener(
                this));
        deleteButton.setOnClickListener(this);
        findViewById(R.id.cancel_tv).setOnClickListener(this);
        findViewById(R.id.search_clear_btn).setOnClickListener(this);
    }

    private void initViews() {
        contactsListView = (ListView) this.findViewById(R.id.list);
        indexBar = (IndexBarContacts) this.findViewById(R.id.bar_index);
        checkAllBox = (CheckBox) this
                .findViewById(R.id.connect_check_all_box);
        selectedCountText = (TextView) findViewById(R.id.title);
        checkAllBox.setVisibility(View.VISIBLE);
        deleteButton = findViewById(R.id.menu_delete);
        mainBarLayout = (LinearLayout) findViewById(R.id.main_bar);
        searchBarLayout = (RelativeLayout) findViewById(R.id.search_action_layout);
        searchEditText = (EditText) findViewById(R.id.search_edit_text);
        searchContainer = findViewById(R.id.search_btn);
        searchResultList = (ListView) findViewById(R.id.search_listview);
    }

    /**
     * Called from onResume. The first pass after onCreate clears any old rows and starts a load;
     * later resumes only redraw the current data, so returning to the screen does not reload
     * contacts.
     */
    final void refreshList() {
        if (firstLoad) {
            if (adapter != null) {
                adapter.clear();
            }
            startLoading();
            firstLoad = false;
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Marks the adapter as loading before asking the loader for data; onCursorLoaded clears the
     * flag when the cursors arrive.
     */
    private void startLoading() {
        if (adapter != null) {
            adapter.setLoading(true);
        }
        contactsLoader.load();
    }

    @Override
    protected void onDataReset() {

        super.onDataReset();
    }


    /**
     * Reverses enterSearchMode, and also brings back the contacts list and index bar while hiding
     * the search results and del_image. It clears the text and drops focus, so the next search
     * starts empty.
     */
    private void exitSearchMode() {
        KeyboardUtils.hideKeyboard(searchEditText);
        mainBarLayout.setVisibility(View.VISIBLE);
        searchBarLayout.setVisibility(View.GONE);
        searchEditText.getText().clear();
        searchEditText.clearFocus();
        searchContainer.setVisibility(View.VISIBLE);
        // 恢复通讯录视窗
        contactsListView.setVisibility(View.VISIBLE);

        searchResultList.setVisibility(View.GONE);
        indexBar.setVisibility(View.VISIBLE);

        findViewById(R.id.del_image).setVisibility(View.GONE);

    }

    /**
     * Hides the title bar and search button and shows the search bar. Focus is requested before
     * the keyboard is shown so that typing goes into the search field.
     */
    private void enterSearchMode() {
        mainBarLayout.setVisibility(View.GONE);
        searchBarLayout.setVisibility(View.VISIBLE);
        searchContainer.setVisibility(View.GONE);
        searchEditText.requestFocus();
        KeyboardUtils.showKeyboard(searchEditText);
    }

    public String filterText = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_btn:
            enterSearchMode();
            break;
        case R.id.cancel_tv:
            exitSearchMode();
            break;
        case R.id.search_clear_btn:
            findViewById(R.id.del_image).setVisibility(View.GONE);
            if (searchEditText == null) {
                break;
            }

            // When there is text, the button only empties the field and search stays open; a press
            // on an empty field goes on to close the bar.
            if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                searchEditText.getText().clear();
                break;
            }
            // Empty search text: close the search bar only
            KeyboardUtils.hideKeyboard(searchEditText);
            // Unlike exitSearchMode, this path leaves the search button hidden and does not change
            // the visibility of the list, index bar or search results.
            mainBarLayout.setVisibility(View.VISIBLE);
            searchBarLayout.setVisibility(View.GONE);
            searchEditText.getText().clear();
            searchEditText.clearFocus();
            break;
        case R.id.menu_delete:
            showDeleteConfirm();

            break;
        case R.id.back_image_cancel:
            finish();
            break;
        case R.id.connect_check_all_box:
            // The selection is rebuilt from scratch: checking selects every position from 0 to
            // totalCount-1 (3 local and 2 SIM records give 0 to 4), and unchecking leaves it
            // empty.
            allChecked = !allChecked;
            selectedPositions.clear();
            if (allChecked) {
                long t = System.currentTimeMillis();
                for (int i = 0; i < totalCount; i++) {
                    selectedPositions.add(i);

                }
                Logger2.log("safeng", "checkall:"
                        + (System.currentTimeMillis() - t));
            }
            // The box is set from allChecked instead of relying on its own toggle, which keeps the
            // flag and the box in step.
            checkAllBox.setChecked(allChecked);
            adapter.notifyDataSetChanged();
            updateSelectedCount();
            break;
        case R.id.back_layout:
            finish();
            break;
        }
    }

    /**
     * Resets the title to the base string and appends the count hint only when at least one row is
     * selected; with none selected, only the base text shows.
     */
    final void updateSelectedCount() {
        selectedCountText.setText(R.string.contacts_selected);
        if (selectedPositions != null && selectedPositions.size() > 0) {
            selectedCountText.append(getString(R.string.contacts_selected_hint,
                    selectedPositions.size()));
        }
    }

    /**
     * With at least one selected row, shows an OK/Cancel dialog quoting the count, with its
     * buttons wired to ConfirmDeleteListener and CancelDeleteListener. With none selected, a toast
     * asks the user to pick contacts instead.
     */
    private void showDeleteConfirm() {
        if (selectedPositions != null && selectedPositions.size() > 0) {
            CommonDialog dialog = CommonDialogFactory
                    .getOkCancelCommonDialog(ContactsDeleteListActivity.this);
            dialog.setTitle(R.string.delete_confirm_title);
            dialog.getMessageTextView().setText(
                    getString(R.string.delete_confirm,
                            selectedPositions.size()));

            dialog.setCanceledOnTouchOutside(true);
            dialog.setOkButtonClickListener(new ConfirmDeleteListener(this,
                    dialog));
            dialog.setCancelButtonClickListener(new CancelDeleteListener(this,
                    dialog));
            dialog.show();
        } else {
            Toast.makeText(appContext, appContext
                    .getString(R.string.select_contacts_to_delete),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private boolean initialized = false;

    /**
     * The back key can dismiss this dialog, but a tap outside it cannot.
     */
    private void showProgressDialog() {
        progressDialog = ProgressDialog.show(this, "删除中...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private boolean pendingReload = false;

    public Handler handler = new ContactsDeleteHandler(this);

    /**
     * Creates the progress dialog on first use and shows it again on later calls if it is hidden,
     * then hands a DeleteContactsTask built with this activity to Config.execute.
     */
    final void deleteSelected() {
        if (progressDialog == null) {
            showProgressDialog();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        Config.execute(new DeleteContactsTask(this));
    }

    View.OnTouchListener indexTouchListener = new ContactsDeleteTouchListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_delete_list);
        initViews();
        setListeners();
        Intent intent = getIntent();
        appContext = this;
        ImageCache imageWorker = ImageConfigs.createAvatarConfig(this,0.1f, 180);
        if (intent != null) {
            // An incoming position extra preselects that row and, after loading, scrolls to it.
            // -1, which is also the default when the extra is missing, means no row.
            pendingPosition = intent.getIntExtra("position", -1);
            if (pendingPosition != -1) {
                selectedPositions.add(new Integer(pendingPosition));
            }
            // The adapter and the firstLoad reset are set up only when an intent is present, and
            // refreshList, check-all and onCursorLoaded all call the adapter.
            adapter = new ContactsDeleteAdapter(this, imageWorker, sectionTitles);
            contactsListView.setAdapter(adapter);
            firstLoad = true;
        }

        updateSelectedCount();
        // The loader is created last and loads nothing here; the first load starts when onResume
        // reaches refreshList.
        contactsLoader = new ContactsLoader(getContentResolver(), this, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    int pendingPosition = -1;

    @Override
    public void onCursorLoaded(Cursor c, Cursor fastScrollingIndexCursor,
            int totalRecords, int totalLocalRecords, int totalSimRecords) {
        cursor = c;
        // Only local and SIM records count toward totalCount, which limits check-all; totalRecords
        // is passed to the adapter only.
        totalCount = totalLocalRecords + totalSimRecords;
        adapter.setLoading(false);
        adapter.setCursors(c, fastScrollingIndexCursor, totalRecords,
                totalLocalRecords, totalSimRecords);

        // Scrolls to the preselected row after every load, since pendingPosition is not cleared
        // here.
        if (pendingPosition != -1) {
            contactsListView.setSelection(pendingPosition);
        }
    }

}
