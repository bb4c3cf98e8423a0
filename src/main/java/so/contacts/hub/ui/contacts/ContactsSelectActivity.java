/*
 * Lets the user pick contacts from the device list, in a mode chosen in onCreate from the
 * launching intent's action and MIME type. The mode must be set before findViews, updateTitle and
 * bindListeners run, since each of them switches on it to lay out the bars, title and adapters
 * before contacts load on a background thread. In single-pick modes a row tap finishes at once
 * with a URI or raw contact id. In multi-select modes taps toggle entries in selectedPositions
 * (indexes into the main list) or selectedContacts (keyed entries outside it), and the confirm
 * button turns both into a mode-specific reply: lookup keys, phone or email maps, id arrays or a
 * vCard URI, or it adds the picks to a group or sends a group SMS. Search text swaps the main list
 * and index bar for a result list, and late search results are dropped when they no longer match
 * the current query.
 */
package so.contacts.hub.ui.contacts;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.imageloader.ImageLoader;
import com.imageloader.builder.ImageLoaderBuilder;
import com.obvezo.core.util.Logger2;
import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.adapter.ContactSearchAdapter;
import so.contacts.hub.adapter.pick.PickContactsAdapter;
import so.contacts.hub.adapter.pick.PickContactsQuery;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.GroupBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.data.contacts.helper.account.BackCloseHelper;
import so.contacts.hub.data.contacts.helper.search.CursorHelperImpl;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.ui.cloudbackup.CloudBackupHelper;
import so.contacts.hub.util.ActivityTracker;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.KeyboardUtils;
import so.contacts.hub.widget.IndexBarContacts;
import so.contacts.hub.widget.ProgressDialog;
import so.search.core.cursor.helper.CursorHelper;
import so.search.core.cursor.helper.callback.LoaderCallbacks;

/**
 *<pre>
 * 联系人选择Activity，支持单选和多选,支持搜索.
 *
 *</pre>
 */
public class ContactsSelectActivity extends BaseActivity implements
        View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        LoaderCallbacks<Cursor> {

    /**
     * Single-column projection used by buildUri, which reads the lookup key back with
     * getString(0).
     */
    private static final String[] lookupProjection = new String[] { ContactsContract.Contacts.LOOKUP_KEY };

    /**
     * Base of the multi-vCard URI that buildUri assembles as contacts/as_multi_vcard/<encoded
     * lookup keys> under this authority.
     */
    public static final Uri contactsAuthorityUri = Uri.parse("content://com.android.contacts");
    public static final String[] contactProjection = { ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.STARRED,
            ContactsContract.Contacts.TIMES_CONTACTED, ContactsContract.Contacts.CONTACT_PRESENCE,
            ContactsContract.Contacts.PHOTO_ID, ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.HAS_PHONE_NUMBER,
    };

    /**
     * 创建群时添加成员
     */
    private static final int SELECT_MODE_ADD_GROUP_MEMBER = 3;
    /**
     * 群发短信
     */
    private static final int SELECT_MODE_GROUP_MESSAGE = 2;
    /**
     * 添加群成员（普通版）
     */
    private static final int SELECT_MODE_GROUP_ADD_MEMBER = 1;
    /**
     * 添加圈子成员
     */
    private static final int SELECT_MODE_INVITE_CIRCLE_MEMBER = 0;
    /**
     * Intent.ACTION_PICK选择联系人
     */
    private static final int SELECT_MODE_PICK_NAME = 11;
    /**
     * Intent.ACTION_PICK选择电话
     */
    private static final int SELECT_MODE_PICK_PHONE = 12;
    /**
     * Intent.ACTION_PICK选择邮箱
     */
    private static final int SELECT_MODE_PICK_EMAIL = 14;
    /**
     * Intent.ACTION_PICK选择地址
     */
    private static final int SELECT_MODE_PICK_ADDRESS = 13;
    /**
     * 选择联系人，新建联系人
     */
    private static final int SELECT_MODE_CREATE_CONTACTS = 4;
    /**
     * 选择联系人，插入已有数据
     */
    private static final int SELECT_MODE_CREATE_ME = 5;

    /**
     * 选择联系人，多选 com.android.contacts.action.MULTI_PICK
     */
    private static final int SELECT_MODE_MULTI_PICK = 7;

    /**
     * 选择电话，多选 com.android.contacts.action.MULTI_PICK
     */
    private static final int SELECT_MODE_MULTI_PHONE = 8;

    /**
     * 选择单个联系人 Intent.ACTION_GET_CONTENT
     */
    private static final int SELECT_MODE_PICK_SINGLE_PHONE = 6;
    /**
     * 选择email，多选 com.android.contacts.action.MULTI_PICK
     */
    private static final int SELECT_MODE_MULTI_EMAIL = 9;

    /**
     * android.intent.action.contacts.list.PICKMULTIPHONEANDEMAILS
     */
    private static final int SELECT_MODE_MULTI_PHONE_EMAIL = 0xf;

    /**
     * android.intent.action.contacts.list.PICKMULTICONTACTS
     */
    private static final int SELECT_MODE_MULTI_CONTACTS = 0x10;
    /**
     * PICKMULTICONTACTS, request_type为1
     */
    private static final int SELECT_MODE_RESTRICT_CONTACTS = 0x2000010;
    /**
     * PICKMULTICONTACTS, request_type为3, 返回vcard的uri
     */
    private static final int SELECT_MODE_RESTRICT_CONTACTS_VCARD = 0x1000010;

    /**
     * Request code for the insert-contact editor started from the add-contact icon;
     * onActivityResult closes this screen with RESULT_OK when that editor returns OK.
     */
    private static final int EDIT_REQUEST = 111;

    /**
     * Set once in onCreate and read by every mode switch; if no branch there assigns it, the int
     * default 0 leaves it equal to SELECT_MODE_INVITE_CIRCLE_MEMBER.
     */
    public int mode;

    /**
     * Cap on selectedPositions, checked only in circle-invite and create-group modes; starting at
     * Integer.MAX_VALUE it sets no practical limit.
     */
    private int maxSelection = Integer.MAX_VALUE;
    TextView emptyView;// 搜索不到的提示view
    private ImageView selectAllIcon;
    private TextView titleText;
    private LinearLayout normalBar;
    private TextView confirmButton;
    private RelativeLayout cancelArea;
    private ImageView addContactIcon;
    RelativeLayout searchBar;
    private ImageView clearSearchIcon;

    private LinearLayout searchCancel;

    public Map<Integer, String> indexLabels = new HashMap<Integer, String>();
    /**
     * 选中的联系人在列表中的位置
     */
    public List<Integer> selectedPositions = new LinkedList<Integer>();
    /**
     * 包含在list列表以外的选中的联系人
     */
    public Map<String,ContactsBean> selectedContacts = new HashMap<String,ContactsBean>();

    /**
     * 是否全选
     */
    private boolean allSelected = false;

    /**
     * Recreated on each updateCursor call with one slot per section title.
     */
    private int[] sectionCounts;

    /**
     * Its length sizes sectionCounts.
     */
    private final String[] sectionTitles = Config.SECTION_ADD_CONTACTS;

    ListView contactsList;
    PickContactsAdapter contactsAdapter;
    private ImageView searchIcon;

    EditText searchInput;

    ProgressDialog progressDialog;

    public IndexBarContacts indexBar;
    public ListView searchResultList;
    /**
     * Filled by queryContacts and handed to the adapter by updateCursor; the two calls must come
     * in that order for the list to show new data.
     */
    public Cursor contactCursor;
    public ContactSearchAdapter searchAdapter;
    ContactsLoader contactsLoader;

    public GroupBean group;

    public String accountType;
    public String accountName;

    private ContactsApp app;

    public ImageLoader imageLoader;

    /**
     * Read from the launch intent only for the from_group_to_create action.
     */
    private boolean isFromGroupToCreate;

    /**
     * Taken from the circle_name extra only for the invite_circle_member action.
     */
    private String circleName = null;

    /**
     * Reset to false on every main-list row tap.
     */
    public boolean itemClicked = false;

    /**
     * 搜索结果，联系人信息
     */
    ArrayList<ContactsBean> contactList = new ArrayList<ContactsBean>();

    /**
     * Latest search text; onSearchFinished drops results whose query differs from it, and
     * restoreSearchState reopens the search panel while it is non-empty.
     */
    public String searchQuery = "";

    /**
     * Defaults for the phone and email forwarded to the editor; insert-or-edit launches overwrite
     * them from the intent, and getStringExtra yields null when the extra is absent.
     */
    String phoneNumber = "";
    int phoneType = Phone.TYPE_MOBILE;

    String email = "";
    int emailType = Email.TYPE_HOME;

    List<ContactsBean> pendingContacts = null;

    /**
     * Set when the caller asked with an old-style MIME type such as vnd.android.cursor.dir/person;
     * onContactClicked then builds Contacts.People or Contacts.Phones URIs instead of
     * ContactsContract ones.
     */
    boolean useLegacyUri = false;

    public List<String> resultNames = null;

    Handler handler = new UpdateHandler(ContactsSelectActivity.this);

    // 添加群成员的线程
    Thread loadThread = null;

    // 列表滑动的时候,收起输入法键盘
    View.OnTouchListener touchListener = new ContactsTouchListener(this);

    /**
     * Created last in onCreate, with this activity as both context and callback.
     */
    private CursorHelper cascadeHelper;

    /**
     * Shows the search bar in place of the normal bar and focuses the input before raising the
     * keyboard, so the keyboard has a focused target.
     */
    public void openSearchPanel() {
        searchBar.setVisibility(View.VISIBLE);
        normalBar.setVisibility(View.GONE);
        searchInput.requestFocus();
        KeyboardUtils.showKeyboard(searchInput); // 打开键盘
    }

    /**
     * Gives the caller read access to any content URI in the reply; setFlags replaces every flag
     * already on the intent, including on the reused launch intent.
     */
    public void finishWithIntent(Intent intent) {
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Wraps a single picked URI as the intent's data.
     */
    public void finishWithUri(Uri uri) {
        Intent intent = new Intent();
        intent.setData(uri);
        finishWithIntent(intent);
    }

    /**
     * Reuses the launching intent, so the request's own extras travel back next to result and
     * result_alternative.
     */
    public void finishWithResults(ArrayList<String> result,
            ArrayList<String> resultAlternative) {
        final Intent intent = getIntent();
        intent.putStringArrayListExtra("result", result);
        intent.putStringArrayListExtra("result_alternative", resultAlternative);
        finishWithIntent(intent);
    }

    /**
     * No intent is attached, so the caller sees a cancel with no data.
     */
    public void cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * An empty map is treated as a cancel; otherwise the whole map goes back as a Serializable
     * under the result extra.
     */
    public void returnMap(HashMap<String, String> result) {
        Intent intent = new Intent();
        if (result.isEmpty()) {
            cancelAndFinish();
        } else {
            intent.putExtra("result", result);
            finishWithIntent(intent);
        }
    }

    /**
     * Single-pick modes finish right here: create modes open the editor, PICK_SINGLE_PHONE returns
     * the raw contact id, PICK_NAME, PICK_PHONE and PICK_EMAIL return a URI. Every other mode
     * toggles selection: toggleContact first tries to drop the contact from selectedContacts, and
     * only if it was not there is the list position toggled. A tap from search closes the search
     * panel first.
     */
    public void onContactClicked(ContactsBean contact, int pos, boolean search) {
        if (search) {
            showNormalBar();
        }
        if (mode == SELECT_MODE_CREATE_CONTACTS
                || mode == SELECT_MODE_CREATE_ME) {
            openEditContact(contact, false);
        } else if (mode == SELECT_MODE_PICK_SINGLE_PHONE) {
            // Replies with the raw contact id as an extra instead of a URI.
            Intent intent = new Intent();
            intent.putExtra("raw_contact_id", contact.getRaw_contact_id());
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (mode == SELECT_MODE_PICK_NAME) {
            Uri uri = null;
            long rid = new Long(contact.getContact_id());
            // The legacy form is a People URI on the contact id; the current form is a lookup URI,
            // which joins the id with the lookup key so it still resolves if the id changes.
            if (useLegacyUri) {
                uri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, rid);
            } else {
                uri = ContactsContract.Contacts.getLookupUri(rid, contact.lookup);
            }
            finishWithUri(uri);
        } else if (mode == SELECT_MODE_PICK_PHONE) {
            // mobile_id is used as the data row id, so the URI points at the phone row, not the
            // contact.
            Uri uri = null;
            if (useLegacyUri) {
                uri = ContentUris.withAppendedId(Contacts.Phones.CONTENT_URI, contact.mobile_id);
            } else {
                uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, contact.mobile_id);
            }
            finishWithUri(uri);
        } else if (mode == SELECT_MODE_PICK_EMAIL) {
            // email_id is used as the data row id of the chosen address.
            Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, contact.email_id);
            finishWithUri(uri);
        } else if (!toggleContact(contact)) {
            int position = pos;
            toggleSelection(Integer.valueOf(position), false);
        }
    }

    public boolean isSearchBarVisible() {
        return searchBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Non-empty text swaps the main list and index bar for the result list, touching views only if
     * the result list is not yet visible; empty text brings the main list back and hides the empty
     * view. Returning true marks the change handled.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        searchQuery = newText;
        if (!TextUtils.isEmpty(searchQuery)) {
            if (searchResultList.getVisibility() != View.VISIBLE) {
                searchResultList.setVisibility(View.VISIBLE);
                contactsList.setVisibility(View.GONE);
                indexBar.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            contactsList.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.GONE);
            indexBar.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * 切换列表中某一项的选中状态并更新全选图标
     * @param i 列表中的位置
     * @param removeOnly true时只取消选中，不新增选中
     */
    private void toggleSelection(Integer i, boolean removeOnly) {
        // i is an Integer, so contains and remove use the Object overloads and remove the value i,
        // not the element at index i; turning the parameter into an int would change which entry
        // is dropped.
        if (selectedPositions.contains(i)) {
            //取消选择状态
            selectedPositions.remove(i);
        } else if (!removeOnly) {
            // Only these two modes enforce maxSelection; when it is reached the toast is shown and
            // the method returns before the icon or adapter is touched.
            if (mode == SELECT_MODE_INVITE_CIRCLE_MEMBER
                    || mode == SELECT_MODE_ADD_GROUP_MEMBER) {
                if (selectedPositions.size() >= maxSelection) {//大于最大选择数量
                    //toast提示不再继续选择
                    Toast.makeText(
                            this,
                            R.string.select_max_reached,
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
            selectedPositions.add(i);
        }
        // 当选中的数量等于数据的数量时
        if (selectedPositions.size() == contactsAdapter.getCount()) {
            // Reached only when every row position is selected, e.g. 5 of 5; entries in
            // selectedContacts do not count toward this total.
            allSelected = true;
            selectAllIcon.setImageResource(R.drawable.checked_state);
        } else {
            allSelected = false;
            selectAllIcon.setImageResource(R.drawable.check_state);
        }
        // Redraws the rows so their check marks follow selectedPositions.
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the phone data id when there is one and falls back to the email id: mobile_id 0 and
     * email_id 42 adds 42, and both 0 adds nothing.
     */
    private void addContactId(ArrayList<Long> ids, ContactsBean info) {
        long pid = info.mobile_id;
        long eid = info.email_id;
        if (pid != 0) {
            ids.add(Long.valueOf(pid));
        } else if (eid != 0) {
            ids.add(Long.valueOf(eid));
        }
    }

    /**
     * In CREATE_ME the launching intent is reused and sent to the editor with the contact's name
     * and raw id; in the other modes a fresh intent is used. newContact picks whether the contact
     * id or the raw contact id is passed. Phone, email and any Insert.DATA rows from the launch
     * are forwarded. RESULT_OK is set before the editor starts and this screen finishes, so the
     * caller sees success while editing goes on in the new activity.
     */
    private void openEditContact(ContactsBean contact, boolean newContact) {
        Intent intent;
        if (mode == SELECT_MODE_CREATE_ME) {
            intent = getIntent();
            intent.putExtra("name", contact.getDisplay_name());
            intent.setClass(this, EditContactsActivity.class);
            intent.putExtra("raw_contact_id", contact.getRaw_contact_id() + "");
        } else {
            intent = new Intent(this, EditContactsActivity.class);
        }
        if (newContact) {
            intent.putExtra("contact_id", contact.getContact_id() + "");
        } else {
            intent.putExtra("raw_contact_id", contact.getRaw_contact_id() + "");
        }

        // Intent.setType also clears any data URI set before, including one carried by the reused
        // launch intent.
        intent.setType("vnd.android.cursor.item/person");
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, phoneType);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);

        intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, emailType);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);

        ArrayList<ContentValues> data = null;
        // Insert.DATA is copied only when the launch intent carries it.
        if (getIntent() != null) {
            data = getIntent().getParcelableArrayListExtra(
                    ContactsContract.Intents.Insert.DATA);
        }
        if (data != null) {
            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
        }
        setResult(Activity.RESULT_OK, intent);
        startActivity(intent);
        finish();
    }

    /**
     * 全选或者取消全选
     *
     * @param isAll
     *           true全选,false取消全选
     */
    private void selectAll(boolean isAll) {
        // Both collections are cleared first, so even select-all drops the selections made outside
        // the list; with 3 rows, select-all leaves positions 0, 1 and 2.
        selectedPositions.clear();
        selectedContacts.clear();
        if (isAll) {// 如果是全选
            for (int i = 0; i < contactsAdapter.getCount(); i++) {
                selectedPositions.add(Integer.valueOf(i));
            }
        }

        // 改变图标
        if (isAll) {
            allSelected = true;
            selectAllIcon.setImageResource(R.drawable.checked_state);
        } else {
            allSelected = false;
            selectAllIcon.setImageResource(R.drawable.check_state);
        }
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * 若联系人在列表以外的选中集合中，则取消其选中状态
     *
     * @return 是否找到并取消
     */
    private boolean toggleContact(ContactsBean contact) {
        // The key depends on the mode: the contact id in contact modes, raw id + "#" + number in
        // phone modes (raw id 12 with number 555 gives "12#555"), and raw id + "#" + email in
        // email mode. Other modes never find a match, so the caller goes on to toggle the list
        // position. The adapter is refreshed even when nothing was removed.
        boolean found = false;
        final String contactId = String.valueOf(contact.getContact_id());
        final String keyId = contact.getRaw_contact_id() + "#" + contact.mobile_number;
        final String keyEmail = contact.getRaw_contact_id() + "#" + contact.email;
        switch (mode) {
        case SELECT_MODE_GROUP_ADD_MEMBER:
        case SELECT_MODE_MULTI_PICK:
        case SELECT_MODE_MULTI_CONTACTS:
        case SELECT_MODE_RESTRICT_CONTACTS_VCARD:
        case SELECT_MODE_RESTRICT_CONTACTS:
            found = selectedContacts.containsKey(contactId);
            if (found) {
                selectedContacts.remove(contactId);
            }
            break;
        case SELECT_MODE_MULTI_PHONE:
        case SELECT_MODE_MULTI_PHONE_EMAIL:
            found = selectedContacts.containsKey(keyId);
            if (found) {
                selectedContacts.remove(keyId);
            }
            break;
        case SELECT_MODE_MULTI_EMAIL:
            found = selectedContacts.containsKey(keyEmail);
            if (found) {
                selectedContacts.remove(keyEmail);
            }
            break;
        default:
            break;
        }
        contactsAdapter.notifyDataSetChanged();
        return found;
    }

    /**
     * A null list gives null and an empty list gives an empty array; the loop copies each boxed
     * value in order.
     */
    public static long[] toLongArray(ArrayList<Long> list) {
        long[] ids = null;
        if (list != null) {
            final int size = list.size();
            ids = new long[size];
            int i = 0;
            for (final Long entry : list) {
                if (i >= size) {
                    break;
                }
                ids[i] = entry.longValue();
                i++;
            }
        }
        return ids;
    }

    /**
     * With nothing collected it shows a toast and stays open; otherwise the ids go back as a
     * long[] under the given extra key.
     */
    private void finishWithIdExtra(String extra) {
        final long[] ids = collectSelectedIds();
        if (ids == null || ids.length == 0) {
            final Toast toast = Toast.makeText(this, R.string.select_no_data,
                    Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        final Intent intent = new Intent();
        intent.putExtra(extra, ids);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Lookup keys and ids are stored on the application object instead of in extras, and the
     * launching intent is returned unchanged apart from its flags.
     */
    private void finishWithContactsIntent(ArrayList<String> result, ArrayList<String> alternative) {
        final Intent intent = getIntent();
        app.setSelectedLookups(result);
        app.setSelectedIds(alternative);
        finishWithIntent(intent);
    }

    /**
     * 更新标题
     */
    private void updateTitle() {
        // Modes that are not listed keep the add-members title that findViews set. In
        // GROUP_ADD_MEMBER an empty group name uses the select_title_contacts pattern and any
        // other name the select_title_add_members pattern; with no group the title is left as it
        // was.
        switch (mode) {
        case SELECT_MODE_INVITE_CIRCLE_MEMBER:
            titleText.setText(R.string.select_title_add_members);
            break;
        case SELECT_MODE_GROUP_ADD_MEMBER:
            if (group != null) {
                String groupName = group.getGroup_name();
                if (TextUtils.isEmpty(groupName)) {
                    titleText.setText(String.format(getResources().getString(R.string.select_title_contacts), groupName));
                    break;
                }
                titleText.setText(String.format(getResources().getString(R.string.select_title_add_members), groupName));
            }
            break;
        case SELECT_MODE_GROUP_MESSAGE:
            titleText.setText(R.string.select_title_group_message);
            break;
        case SELECT_MODE_ADD_GROUP_MEMBER:
            titleText.setText(group.getGroup_name());
            break;
        default:
            break;
        }
    }

    /**
     * 查找控件id
     */
    private void findViews() {
        // Binds the views, sets the default title and hides the search bar, then shows or hides
        // the select-all, add-contact and confirm controls by mode; it relies on mode having been
        // set in onCreate.
        emptyView = (TextView) this.findViewById(R.id.empty_search);
        selectAllIcon = (ImageView) this.findViewById(R.id.all_select);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.select_title_add_members);
        normalBar = (LinearLayout) this.findViewById(R.id.normal_bar);
        confirmButton = (TextView) this.findViewById(R.id.act_btn);
        addContactIcon = (ImageView) this.findViewById(R.id.contact);
        cancelArea = (RelativeLayout) this.findViewById(R.id.left_area);
        searchBar = (RelativeLayout) this.findViewById(R.id.action_bar);
        searchBar.setVisibility(View.GONE);
        clearSearchIcon = (ImageView) this.findViewById(R.id.clear_input);
        searchCancel = (LinearLayout) this.findViewById(R.id.back_and_cancel);
        contactsList = (ListView) this.findViewById(R.id.list);
        indexBar = (IndexBarContacts) this.findViewById(R.id.slider);
        searchIcon = (ImageView) this.findViewById(R.id.msg_search);
        searchInput = (EditText) this.findViewById(R.id.input);
        // Modes with no case here, such as GROUP_MESSAGE, keep the visibilities from the layout.
        switch (mode) {
        case SELECT_MODE_INVITE_CIRCLE_MEMBER:
        case SELECT_MODE_ADD_GROUP_MEMBER:
            selectAllIcon.setVisibility(View.GONE);
            addContactIcon.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            break;
        case SELECT_MODE_GROUP_ADD_MEMBER:
            confirmButton.setVisibility(View.VISIBLE);
            selectAllIcon.setVisibility(View.VISIBLE);
            addContactIcon.setVisibility(View.GONE);
            break;
        case SELECT_MODE_CREATE_CONTACTS:
            // INVISIBLE rather than GONE keeps the space of select-all and confirm in the bar for
            // this mode.
            selectAllIcon.setVisibility(View.INVISIBLE);
            normalBar.setVisibility(View.VISIBLE);
            addContactIcon.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
            confirmButton.setVisibility(View.INVISIBLE);
            break;
        case SELECT_MODE_CREATE_ME:
            selectAllIcon.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            addContactIcon.setVisibility(View.GONE);
            break;
        case SELECT_MODE_PICK_SINGLE_PHONE:
            selectAllIcon.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            addContactIcon.setVisibility(View.GONE);
            break;
        case SELECT_MODE_MULTI_PICK:
        case SELECT_MODE_MULTI_CONTACTS:
        case SELECT_MODE_MULTI_PHONE:
        case SELECT_MODE_MULTI_EMAIL:
        case SELECT_MODE_MULTI_PHONE_EMAIL:
        case SELECT_MODE_RESTRICT_CONTACTS:
        case SELECT_MODE_RESTRICT_CONTACTS_VCARD:
            confirmButton.setVisibility(View.VISIBLE);
            selectAllIcon.setVisibility(View.VISIBLE);
            addContactIcon.setVisibility(View.GONE);
            break;
        case SELECT_MODE_PICK_NAME:
        case SELECT_MODE_PICK_PHONE:
        case SELECT_MODE_PICK_EMAIL:
            selectAllIcon.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            addContactIcon.setVisibility(View.GONE);
            break;
        default:
            break;
        }

    }

    /**
     * Also finds the search list and creates both adapters; updateCursor creates the main adapter
     * itself if this has not run. One touch listener serves both lists, and search-result taps go
     * to ResultItemClickListener while main-list taps come to onItemClick.
     */
    private void bindListeners() {
        searchResultList = (ListView) this.findViewById(R.id.search_list);
        searchAdapter = new ContactSearchAdapter(this, new ArrayList<ContactsBean>());
        contactsAdapter = new PickContactsAdapter(this);
        contactsList.setAdapter(contactsAdapter);
        cancelArea.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        addContactIcon.setOnClickListener(this);
        selectAllIcon.setOnClickListener(this);
        clearSearchIcon.setOnClickListener(this);
        searchCancel.setOnClickListener(this);
        contactsList.setOnItemClickListener(this);
        searchIcon.setOnClickListener(this);
        searchInput.setOnFocusChangeListener(this);
        contactsList.setOnTouchListener(touchListener);
        searchResultList.setOnTouchListener(touchListener);
        indexBar.setOnIndexChangeListener(new IndexChangeListener(this));
        IndexTouchListener indexListener = new IndexTouchListener(this);
        indexBar.setOnTouchListener(indexListener);
        searchResultList.setOnItemClickListener(new ResultItemClickListener(this));

    }

    /**
     * Runs LoadContactsTask on a new thread whose reference is not kept.
     */
    private void startLoadingContacts() {
        new Thread(new LoadContactsTask(this)).start();
    }

    /**
     * Called on each onResume so a search that was open, or still has text, comes back with the
     * panel shown and the title hidden.
     */
    private void restoreSearchState() {
        if (!TextUtils.isEmpty(searchQuery) || isSearchBarVisible()) {
            openSearchPanel();
            findViewById(R.id.title_view).setVisibility(View.GONE);
        }
    }

    /**
     * Registered on the search input but takes no action.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * 查询联系人，结果存入contactCursor
     */
    final void queryContacts(int id, Object arg, String selection, String sortOrder) {
        // Only stores the cursor; nothing is shown until updateCursor passes it to the adapter.
        contactCursor = PickContactsQuery.query(this, id, arg, selection, sortOrder);
    }

    /**
     * 加载数据并初始化adapter
     *
     */
    final void updateCursor() {
        // Builds the adapter if bindListeners has not, resets sectionCounts, swaps in
        // contactCursor and puts the row count in the search hint, e.g. 120 rows gives a hint
        // built with 120. The empty view is shown for zero rows but never hidden here.
        if (contactsAdapter == null) {
            contactsAdapter = new PickContactsAdapter(this);
            contactsList.setAdapter(contactsAdapter);
        }
        sectionCounts = new int[sectionTitles.length];
        contactsAdapter.changeCursor(contactCursor);
        searchInput.setHint(getString(R.string.search_contact_hint, Integer.valueOf(contactsAdapter.getCount())));
        if (contactsAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * result holds lookup keys and alternative holds ids: the contacts _id when neither account
     * type nor name was given, otherwise the raw contact id. For entries outside the list in the
     * account case the raw id is first resolved through BackCloseHelper and duplicate ids are
     * skipped. With nothing picked it shows a toast and goes back; an exception while replying is
     * printed and the screen closes with whatever result was set before.
     */
    private void returnSelectedContacts() {
        ArrayList<String> result = new ArrayList<String>();
        ArrayList<String> alternative = new ArrayList<String>();
        for (Integer pos : selectedPositions) {
            ContactsBean info = (ContactsBean) contactsAdapter.getItem(pos);
            result.add(info.lookup);
            // Both account extras must be null for the plain-contacts path; either one set selects
            // the account path.
            if (accountType == null && accountName == null) {//普通联系人相关
                alternative.add(info.get_id());
            } else {//指定帐户联系人相关
                alternative.add(Integer.toString(info.getRaw_contact_id()));
            }

        }
        for (ContactsBean info : selectedContacts.values()) {
            result.add(info.lookup);
            if (accountType == null && accountName == null) {//普通联系人相关
                alternative.add(info.get_id());
            } else {//指定帐户联系人相关
                BackCloseHelper.resolveRawContactId(this, info);
                String rawContactID = Integer.toString(info.getRaw_contact_id());
                if (!alternative.contains(rawContactID)) {
                    alternative.add(Integer.toString(info.getRaw_contact_id()));
                }
            }
        }
        if (result.size() == 0) {
            Toast.makeText(this, R.string.select_nothing_selected, Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            try {
                if (accountType == null && accountName == null) {
                    finishWithResults(result, alternative);
                } else {
                    finishWithContactsIntent(result, alternative);
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }

        }
    }

    /**
     * Maps each email to its display name, so two picks sharing an email keep only the later name.
     * List positions are taken as they are, while entries outside the list need both a name and an
     * email. An empty map shows a toast and returnMap then cancels.
     */
    private void returnEmails() {
        HashMap<String, String> result = new HashMap<String, String>();
        for (Integer pos : selectedPositions) {
            ContactsBean info = (ContactsBean) contactsAdapter.getItem(pos);
            result.put(info.email, info.getDisplay_name());
        }
        for (ContactsBean info : selectedContacts.values()) {
            if (!(TextUtils.isEmpty(info.getDisplay_name()))
                    && !(TextUtils.isEmpty(info.email))) {
                result.put(info.email, info.getDisplay_name());
            }
        }
        if (result.size() == 0) {
            Toast.makeText(this, R.string.select_nothing_selected, Toast.LENGTH_SHORT).show();
        }
        returnMap(result);
    }

    /**
     * Maps each mobile number to its display name, so a repeated number keeps the later name. List
     * positions are taken as they are, while entries outside the list need both a name and a
     * number; an empty map shows a toast and returnMap cancels.
     */
    private void returnPhoneNumbers() {
        HashMap<String, String> result = new HashMap<String, String>();
        for (Integer pos : selectedPositions) {
            ContactsBean info = (ContactsBean) contactsAdapter.getItem(pos);
            result.put(info.mobile_number, info.getDisplay_name());
        }
        for (ContactsBean info : selectedContacts.values()) {
            if (!(TextUtils.isEmpty(info.getDisplay_name()))
                    && !(TextUtils.isEmpty(info.mobile_number))) {
                result.put(info.mobile_number, info.getDisplay_name());
            }
        }
        if (result.size() == 0) {
            Toast.makeText(this, R.string.select_nothing_selected, Toast.LENGTH_SHORT).show();
        }
        returnMap(result);
    }

    /**
     * Gathers ids from list positions first, then from selectedContacts, by mode. Contact modes
     * add each contact id once, so two rows for contact 5 give a single 5. Phone and email modes
     * add nonzero data ids without removing repeats, and PHONE_EMAIL prefers the phone id through
     * addContactId. Other modes collect nothing. The list is never null, so the array is never
     * null either.
     */
    private long[] collectSelectedIds() {
        ArrayList<Long> ids = new ArrayList<Long>();
        for (Integer pos : selectedPositions) {
            ContactsBean info = (ContactsBean) contactsAdapter.getItem(pos);
            switch (mode) {
            case SELECT_MODE_RESTRICT_CONTACTS:
            case SELECT_MODE_RESTRICT_CONTACTS_VCARD:
            case SELECT_MODE_MULTI_CONTACTS:
                if (!(ids.contains((long) info.getContact_id()))) {
                    ids.add((long) info.getContact_id());
                }
                break;
            case SELECT_MODE_MULTI_PHONE_EMAIL:
                addContactId(ids, info);
                break;
            case SELECT_MODE_MULTI_PHONE:
                long pid = info.mobile_id;
                if (pid != 0) {
                    ids.add(pid);
                }
                break;
            case SELECT_MODE_MULTI_EMAIL:
                long eid = info.email_id;
                if (eid != 0) {
                    ids.add(eid);
                }
                break;
            default:
                break;
            }
        }

        for (ContactsBean info : selectedContacts.values()) {
            switch (mode) {
            case SELECT_MODE_RESTRICT_CONTACTS:
            case SELECT_MODE_RESTRICT_CONTACTS_VCARD:
            case SELECT_MODE_MULTI_CONTACTS:
                if (!(ids.contains((long) info.getContact_id()))) {
                    ids.add((long) info.getContact_id());
                }
                break;
            case SELECT_MODE_MULTI_PHONE_EMAIL:
                addContactId(ids, info);
                break;
            case SELECT_MODE_MULTI_PHONE:
                long pid = info.mobile_id;
                if (pid != 0) {
                    ids.add(pid);
                }
                break;
            case SELECT_MODE_MULTI_EMAIL:
                long eid = info.email_id;
                if (eid != 0) {
                    ids.add(eid);
                }
                break;
            default:
                break;
            }
        }

        return toLongArray(ids);
    }

    /**
     * Single_Contact looks up the first id's lookup key and returns a vCard URI for it, falling
     * back to the plain contact URI when the row is not found. Multi_Contact queries all ids at
     * once, joins their lookup keys with ':' and returns an as_multi_vcard URI; with no rows it
     * returns null.
     */
    private Uri buildUri(String matchType, long[] ids) {
        Uri result = null;

        Cursor c = null;
        if (matchType.equals("Single_Contact")) {
            // Reads only the first element, so ids needs at least one entry.
            long id = ids[0];
            Uri temp = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Long.toString(id));
            c = getContentResolver().query(temp, lookupProjection, null, null, null);
            if (c != null && (c.moveToNext())) {
                result = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, c.getString(0));
            } else {
                result = temp;
            }
        } else if (matchType.equals("Multi_Contact")) {
            StringBuilder sb = new StringBuilder("");
            for (long id : ids) {
                // No comma is written after an id equal to the last id, e.g. [3, 8, 11] gives
                // "3,8,11".
                if (id == ids[ids.length - 1]) {
                    sb.append(id);
                } else {
                    sb.append(id + ",");
                }
            }

            // The ids are longs, so the clause holds only digits and commas.
            final String whereClause = "_id in (" + sb.toString() + ")";
            c = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, lookupProjection, whereClause, null,
                    null);
            if (c == null || !(c.moveToFirst())) {
                return result;
            } else {
                StringBuilder lookupString = new StringBuilder();
                int i = 0;
                // Walks the cursor from the first row, writing ':' before every key but the first:
                // keys a1 and b2 give "a1:b2", and Uri.encode then escapes the colon.
                while (!(c.isAfterLast())) {
                    if (i != 0) {
                        lookupString.append(':');
                    }
                    lookupString.append(c.getString(0));// lookupKey
                    i++;
                    c.moveToNext();
                }
                final Uri contactsUri = Uri.withAppendedPath(Uri.withAppendedPath(Uri.withAppendedPath(
                        contactsAuthorityUri, "contacts"), "as_multi_vcard"),
                        Uri.encode(lookupString.toString()));
                result = contactsUri;
            }
        }
        if (c != null) {
            c.close();
        }
        return result;
    }

    /**
     * Exactly one id gives a single-contact vCard URI and any other count the multi form; the URI
     * goes back under the pick-result extra.
     */
    private void returnPickedUris() {
        long[] ids = collectSelectedIds();
        if (ids == null) {
            return;
        }
        String matchType = "Single_Contact";
        if (ids.length != 1) {
            matchType = "Multi_Contact";
        }
        Uri uri = buildUri(matchType, ids);
        final Intent intent = new Intent();
        intent.putExtra("com.mediatek.contacts.list.pickcontactsresult", uri);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Collects non-empty mobile numbers from list positions and then from selectedContacts,
     * keeping repeats, and hands them to ContactsUtils.sendGroupSms before closing.
     */
    private void sendToGroupMessage() {
        List<String> result = new ArrayList<String>(selectedPositions.size());
        for (Integer pos : selectedPositions) {
            ContactsBean contactInfo = (ContactsBean) contactsAdapter.getItem(pos);
            String num = contactInfo.mobile_number;
            if (!TextUtils.isEmpty(num)) {
                result.add(num);
            }
        }
        for (ContactsBean contactInfo : selectedContacts.values()) {
            String num = contactInfo.mobile_number;
            if (!TextUtils.isEmpty(num)) {
                result.add(num);
            }
        }
        ContactsUtils.sendGroupSms(this, result);
        finish();
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so it stays up while the add runs.
     */
    private void showProgress() {
        progressDialog = ProgressDialog.show(ContactsSelectActivity.this,
                getResources().getString(R.string.select_adding_to_group));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Needs a group, and the total of list and outside picks must be from 1 to 500; 0 or 501 only
     * shows a toast. The dialog is built once and reused, and the add runs on loadThread, which
     * onDestroy interrupts.
     */
    private void addToGroup() {
        if (group != null) {
            if ((selectedPositions.size() + selectedContacts.size()) <= 0) {
                Toast.makeText(this, getString(R.string.select_group_add_none),
                        Toast.LENGTH_SHORT).show();
            } else if ((selectedPositions.size() + selectedContacts.size()) > 500) {
                Toast.makeText(this, getString(R.string.select_group_add_too_many),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (progressDialog == null) {
                    showProgress();
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                loadThread = new Thread(new AddToGroupTask(this));
                loadThread.start();
            }
        }

    }

    /**
     * Leaves search: hides the keyboard, clears and unfocuses the input, and brings the title,
     * main list and index bar back.
     */
    final void showNormalBar() {
        KeyboardUtils.hideKeyboard(searchInput);// 关闭键盘
        normalBar.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.GONE);
        findViewById(R.id.title_view).setVisibility(View.VISIBLE);
        searchInput.getText().clear();
        searchInput.clearFocus();
        contactsList.setVisibility(View.VISIBLE);
        searchResultList.setVisibility(View.GONE);
        indexBar.setVisibility(View.VISIBLE);
    }

    /**
     * Focus is requested before showing the keyboard so the keyboard opens on the input.
     */
    private void showSearchBar() {
        normalBar.setVisibility(View.GONE);
        searchBar.setVisibility(View.VISIBLE);
        findViewById(R.id.title_view).setVisibility(View.GONE);
        searchInput.requestFocus();
        KeyboardUtils.showKeyboard(searchInput);// 打开键盘
    }

    /**
     * Only the main list routes here; a null item is ignored, and search-result taps use their own
     * listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ContactsBean contactInfo = (ContactsBean) ((Adapter) parent
                .getAdapter()).getItem(position);
        if (null == contactInfo) {
            return;
        }

        itemClicked = false;
        switch (parent.getId()) {
        case R.id.list:
            onContactClicked(contactInfo, position, false);
            break;

        default:
            break;
        }
    }

    /**
     * Setup runs in a fixed order: tracker check, layout, loaders, mode from the intent, then
     * views, title, listeners and loading, all of which depend on mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the tracker refuses, the screen closes before any view exists.
        if (!ActivityTracker.canStart(this, true)) {
            finish();
            return;
        }

        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contacts_select_activity);

        app = (ContactsApp) getApplicationContext();

        imageLoader = new ImageLoaderBuilder(this).build();

        contactsLoader = new ContactsLoader(this, this);

        final Intent intent = getIntent();
        final String action = intent.getAction();

        // Each recognised action sets mode; the group actions also read the GroupBean from the
        // group_bean extra.
        if ("invite_circle_member".equals(action)) {
            circleName = intent.getStringExtra("circle_name");
            mode = SELECT_MODE_INVITE_CIRCLE_MEMBER;
        } else if ("from_group_to_add".equals(action)) {
            mode = SELECT_MODE_GROUP_ADD_MEMBER;
            Bundle extra = intent.getExtras();
            if (extra != null) {
                group = (GroupBean) extra.getSerializable("group_bean");
            }
        } else if ("from_group_to_send_msg".equals(action)) {
            mode = SELECT_MODE_GROUP_MESSAGE;
            Bundle extra = intent.getExtras();
            if (extra != null) {
                group = (GroupBean) extra.getSerializable("group_bean");
            }
        } else if ("from_group_to_create".equals(action)) {
            isFromGroupToCreate = intent.getBooleanExtra("is_from_group_to_create",
                    false);
            mode = SELECT_MODE_ADD_GROUP_MEMBER;
            Bundle extra = intent.getExtras();
            if (extra != null) {
                group = (GroupBean) extra.getSerializable("group_bean");
            }
        } else if (Intent.ACTION_INSERT_OR_EDIT.equals(action)) {
            // has_insert_data chooses between updating an existing entry and creating a contact.
            if (getIntent().getBooleanExtra("has_insert_data", false)) {
                mode = SELECT_MODE_CREATE_ME;
            } else {
                mode = SELECT_MODE_CREATE_CONTACTS;
            }
            phoneNumber = getIntent().getStringExtra(ContactsContract.Intents.Insert.PHONE);
            phoneType = getIntent().getIntExtra(ContactsContract.Intents.Insert.PHONE_TYPE, Phone.TYPE_MOBILE);

            email = getIntent().getStringExtra(ContactsContract.Intents.Insert.EMAIL);
            emailType = getIntent().getIntExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, Email.TYPE_HOME);
        } else if (Intent.ACTION_GET_CONTENT.equals(action)) {
            // Maps the requested item type to a mode; the older person, phone and postal-address
            // types also set useLegacyUri. An unlisted type leaves mode unchanged.
            String type = intent.getType();
            if ("vnd.android.cursor.item/contact".equals(type)) {
                mode = SELECT_MODE_PICK_SINGLE_PHONE;
            } else if (Phone.CONTENT_ITEM_TYPE.equals(type)) {
                mode = SELECT_MODE_PICK_PHONE;
            } else if ("vnd.android.cursor.item/phone".equals(type)) {
                useLegacyUri = true;
                mode = SELECT_MODE_PICK_PHONE;
            } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(type)) {
                mode = SELECT_MODE_PICK_ADDRESS;
            } else if ("vnd.android.cursor.item/postal-address".equals(type)) {
                useLegacyUri = true;
                mode = SELECT_MODE_PICK_ADDRESS;
            } else if ("vnd.android.cursor.item/person".equals(type)) {
                useLegacyUri = true;
                mode = SELECT_MODE_PICK_SINGLE_PHONE;
            }
        } else if ("android.intent.action.contacts.list.PICKMULTIPHONEANDEMAILS".equals(action)) {

            mode = SELECT_MODE_MULTI_PHONE_EMAIL;
        } else if ("android.intent.action.contacts.list.PICKMULTIPHONES".equals(action)) {

            mode = SELECT_MODE_MULTI_PHONE;
        } else if ("android.intent.action.contacts.list.PICKMULTIEMAILS".equals(action)) {

            mode = SELECT_MODE_MULTI_EMAIL;
        } else if ("android.intent.action.contacts.list.PICKMULTICONTACTS".equals(action)) {
            mode = SELECT_MODE_MULTI_CONTACTS;
            // request_type 1 selects the restricted mode and 3 the vCard mode; any other value
            // keeps MULTI_CONTACTS.
            switch (getIntent().getIntExtra("request_type", 0)) {
            case 1:
                mode = SELECT_MODE_RESTRICT_CONTACTS;
                break;
            case 3:
                mode = SELECT_MODE_RESTRICT_CONTACTS_VCARD;
                break;
            default:
                break;
            }
        } else if ("com.android.contacts.action.MULTI_PICK".equals(action)) {
            // Account type and name are read only for the contacts directory type; phone and email
            // types go straight to their modes.
            String type = intent.resolveType(this);
            if (ContactsContract.Contacts.CONTENT_TYPE.equals(type)) {
                mode = SELECT_MODE_MULTI_PICK;
                accountType = intent.getStringExtra("account_type");
                accountName = intent.getStringExtra("account_name");
            } else if (Phone.CONTENT_TYPE.equals(type)) {
                mode = SELECT_MODE_MULTI_PHONE;
            } else if (Email.CONTENT_TYPE.equals(type)) {
                mode = SELECT_MODE_MULTI_EMAIL;
            } else {// 根据级联intent中的类型来判断,取最后一个
                // The loop leaves type as the last cascaded type. A contacts directory type gives
                // MULTI_PICK, otherwise exactly two types give MULTI_PHONE whatever they are,
                // otherwise an email item type gives MULTI_EMAIL; any other case keeps mode as it
                // was.
                final List<String> mimes = resolveCascadingTypes(intent);
                if (!mimes.isEmpty()) {
                    for (String mime : mimes) {
                        type = mime;
                    }
                    if (ContactsContract.Contacts.CONTENT_TYPE.equals(type)) {
                        mode = SELECT_MODE_MULTI_PICK;
                    } else if (mimes.size() == 2) {
                        mode = SELECT_MODE_MULTI_PHONE;
                    } else if (Email.CONTENT_ITEM_TYPE.equals(type)) {
                        mode = SELECT_MODE_MULTI_EMAIL;
                    }
                }
            }
        } else if (Intent.ACTION_PICK.equals(action)) {
            // The older person, phone and postal-address directory types also set useLegacyUri; an
            // unlisted type leaves mode unchanged.
            String type = intent.resolveType(this);
            if (ContactsContract.Contacts.CONTENT_TYPE.equals(type)) {
                mode = SELECT_MODE_PICK_NAME;
            } else if ("vnd.android.cursor.dir/person".equals(type)) {
                mode = SELECT_MODE_PICK_NAME;
                useLegacyUri = true;
            } else if (Phone.CONTENT_TYPE.equals(type)) {
                mode = SELECT_MODE_PICK_PHONE;
            } else if ("vnd.android.cursor.dir/phone".equals(type)) {
                mode = SELECT_MODE_PICK_PHONE;
                useLegacyUri = true;
            } else if (StructuredPostal.CONTENT_TYPE.equals(type)) {
                mode = SELECT_MODE_PICK_ADDRESS;
            } else if ("vnd.android.cursor.dir/postal-address".equals(type)) {
                mode = SELECT_MODE_PICK_ADDRESS;
                useLegacyUri = true;
            } else if (Email.CONTENT_TYPE.equals(type)) {
                mode = SELECT_MODE_PICK_EMAIL;
            }
        } else {
            // finish only schedules the close; onCreate still runs the setup below.
            finish();
        }

        // 地址无法选择
        if (mode == SELECT_MODE_PICK_ADDRESS) {
            // Address picking is not offered, so this mode closes the screen, while the rest of
            // onCreate still runs.
            finish();
        }

        // findViews must come first because updateTitle and bindListeners use the views it binds,
        // and loading starts only after the adapters exist.
        findViews();
        updateTitle();
        bindListeners();
        startLoadingContacts();

        cascadeHelper = new CursorHelperImpl().create(this, this);
    }

    /**
     * 收集级联intent中的类型
     *
     * @param intent
     * @return
     */
    List<String> resolveCascadingTypes(Intent intent) {
        // Follows the chain of cascading extras, each intent nested in the one before, adding each
        // non-null type in order and stopping at the first missing link: A holding B holding C
        // gives [type of B, type of C]. A null intent gives an immutable empty list.
        Logger2.d("tracer", "resolveCascadingDate");
        final List<String> mimes;
        if (intent != null) {
            mimes = new ArrayList<String>();
            Intent current = intent;
            while (true) {
                current = (Intent) current.getParcelableExtra("cascading");
                if (current == null) {
                    break;
                }
                String type = current.getType();
                if (type != null) {
                    mimes.add(type);
                }
            }
            Logger2.d("tracer", "resolveCascadingDate:" + mimes);
        } else {
            mimes = Collections.emptyList();
        }
        return mimes;
    }

    /**
     * Only when the add-to-group thread was started is it interrupted and the tracker released.
     */
    @Override
    protected void onDestroy() {
        if (loadThread != null) {
            loadThread.interrupt();
            ActivityTracker.release(this, false);
        }
        super.onDestroy();
    }

    /**
     * Results count only when queryText is non-empty and equal to the current searchQuery; a late
     * result for "ab" after the box was cleared restores the main list and returns false. A
     * matching result shows the result list, or the empty view when the cursor is null or has no
     * rows.
     */
    @Override
    public boolean onSearchFinished(Cursor cursor, String queryText) {
        boolean showSearch = true;
        Logger2.info("query", "afterSearch:" + System.currentTimeMillis());
        if (!TextUtils.isEmpty(queryText)
                && !TextUtils.isEmpty(searchQuery) && queryText.equals(searchQuery)) {
            if (cursor != null && (cursor.getCount() > 0)) {
                contactsList.setVisibility(View.GONE);
                searchResultList.setVisibility(View.VISIBLE);
                indexBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);

            } else {
                contactsList.setVisibility(View.GONE);
                searchResultList.setVisibility(View.GONE);
                indexBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            showSearch = false;
            contactsList.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.GONE);
            indexBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        return showSearch;
    }

    @Override
    public void onSearchStart() {
    }

    @Override
    public void onSearchStop() {
    }

    /**
     * Hands the search input to the search callbacks.
     */
    @Override
    public EditText getSearchEditText() {
        return searchInput;
    }

    /**
     * Hands the result list to the search callbacks.
     */
    @Override
    public ListView getSearchListView() {
        return searchResultList;
    }

    /**
     * Only an OK result for EDIT_REQUEST closes this screen with RESULT_OK; everything else is
     * ignored, and super is still called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            // Do nothing.
        } else if (requestCode == EDIT_REQUEST) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes taps by view id. The clear icon empties non-empty text, and on empty text it leaves
     * search. Select-all flips only when the list has rows. The add icon works only in
     * CREATE_CONTACTS. The confirm button runs the reply for the mode. The left area closes with
     * no setResult, which leaves the default RESULT_CANCELED.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_and_cancel:
            showNormalBar();
            break;
        case R.id.msg_search:
            showSearchBar();
            break;
        case R.id.clear_input:
            if (searchInput != null) {
                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                    searchInput.getText().clear();
                } else {
                    // 取消
                    KeyboardUtils.hideKeyboard(searchInput);// 关闭键盘
                    normalBar.setVisibility(View.VISIBLE);
                    searchBar.setVisibility(View.GONE);
                    searchInput.getText().clear();
                    searchInput.clearFocus();
                }

            }
            break;
        case R.id.all_select:
            if (contactsAdapter != null
                    && contactsAdapter.getCount() > 0) {
                // 改变全选状态
                allSelected = !allSelected;
                // allSelected has just been flipped, so this selects or clears every row.
                selectAll(allSelected);
            }
            break;
        case R.id.contact:
            switch (mode) {
            case SELECT_MODE_CREATE_CONTACTS:
                Intent intent = new Intent(this, EditContactsActivity.class);
                intent.setAction(Intent.ACTION_INSERT);
                // Copies every extra of the launch intent, so insert data given by the caller
                // reaches the editor.
                intent.putExtras(getIntent());
                startActivityForResult(intent, EDIT_REQUEST);
                break;

            default:
                break;
            }
            break;
        // Circle-invite and create-group modes have no case here, so the confirm button does
        // nothing for them in this method.
        case R.id.act_btn:
            switch (mode) {
            case SELECT_MODE_GROUP_ADD_MEMBER:
                addToGroup();
                break;
            case SELECT_MODE_GROUP_MESSAGE:
                sendToGroupMessage();
                break;
            case SELECT_MODE_MULTI_PICK:
                returnSelectedContacts();
                break;
            case SELECT_MODE_MULTI_PHONE:
                returnPhoneNumbers();
                break;
            case SELECT_MODE_MULTI_EMAIL:
                returnEmails();
                break;
            case SELECT_MODE_MULTI_PHONE_EMAIL:
                finishWithIdExtra("com.mediatek.contacts.list.pickdataresult");
                break;
            case SELECT_MODE_RESTRICT_CONTACTS:
            case SELECT_MODE_MULTI_CONTACTS:
                finishWithIdExtra("com.mediatek.contacts.list.pickcontactsresult");
                break;
            case SELECT_MODE_RESTRICT_CONTACTS_VCARD:
                returnPickedUris();
                break;
            default:
                break;
            }
            break;
        case R.id.left_area:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Back while search is open (title hidden, input shown) closes the search instead of leaving
     * the screen; other keys, and back with no search open, go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if ((findViewById(R.id.title_view).getVisibility() == View.GONE)
                && (searchInput.getVisibility() == View.VISIBLE)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            normalBar.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
            searchInput.setText("");
            searchResultList.setVisibility(View.GONE);
            contactsList.setVisibility(View.VISIBLE);
            findViewById(R.id.title_view).setVisibility(View.VISIBLE);
            KeyboardUtils.hideKeyboard(searchInput);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * The search state is restored before the cloud-backup registration, and super runs last.
     */
    @Override
    protected void onResume() {
        restoreSearchState();
        CloudBackupHelper.getInstance().register(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Part of the loader callbacks; takes no action.
     */
    @Override
    public void onCursorLoaded(Cursor cursor) {
    }
}
