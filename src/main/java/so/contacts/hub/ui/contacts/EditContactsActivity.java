/*
 * Lets the user create or edit one contact on a form and then save it in the background. onCreate
 * binds the views through initViews, and loadContact then fills the shared contactInfo model from
 * a raw contact id, an insert intent, an edit Uri or nothing (a blank form). fillViews and the
 * add*Row methods turn contactInfo's items into rows in four containers. In each row, the
 * section_tag Button holds the row's ContactsItem as its tag and a kind key such as "phone" as its
 * content description, and buildContactInfo reads the rows back through both. Group choices are
 * kept as comma-joined names and ids on groupButton's text and content description; photo,
 * ringtone and relation pickers report back through onActivityResult request codes.
 */
package so.contacts.hub.ui.contacts;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Intents.Insert;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.image.task.StorageUtils;
import com.obvezo.core.util.StringUtils;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsInfo;
import so.contacts.hub.businessbean.ContactsItem;
import so.contacts.hub.businessbean.GroupBean;
import so.contacts.hub.helper.GroupManager;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.ui.person.ContactEditHelper;
import so.contacts.hub.ui.person.ItemTextWatcher;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.PhotoEditorView;

/**
 * 通讯录新的编辑联系人界面
 */
public class EditContactsActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Request codes for startActivityForResult. pickPhoto also uses CROP_PIC, so a picked image
     * and a cropped image both arrive in the CROP_PIC branch, which reads a "data" bitmap extra.
     */
    private final static int CROP_PIC = 3021;

    private final static int TAKE_PHOTO = 3023;

    private final static int RINGTONE_PICK = 3024;

    private final static int RELATION_PICK = 3025;

    /**
     * Worked out once when the class loads, from the external storage root; takePhoto creates the
     * folder with mkdirs before it places the temporary capture file in it.
     */
    private static final File CAMERA_DIR = new File(Environment.getExternalStorageDirectory()
            + "/DCIM/Camera");

    RelativeLayout cancelLayout;

    /**
     * Set by takePhoto just before the camera starts. The TAKE_PHOTO result branch crops this
     * file, so the field is meaningful only after takePhoto has run.
     */
    private File tempPhotoFile;

    /**
     * Built in onCreate. The CROP_PIC branch uses its StorageUtils to remove the "contactId"+id
     * entry, so the stored avatar of a saved contact is not served from the cache after a new
     * photo.
     */
    ImageCache cacheManager;

    // actionbar的title视图
    TextView titleView;

    View saveButton;

    View contentDivider;

    PhotoEditorView photoView = null;

    /**
     * The model that the form edits. Rows keep references to its items (as tags and through
     * ItemTextWatcher), so buildContactInfo updates the same objects. It stays null on the
     * blank-form path until buildContactInfo creates one.
     */
    ContactsInfo contactInfo = null;

    RelativeLayout headerLayout = null;

    /**
     * Holds the rows built by addFieldRow (birthday, website, note, group, ring) and the relation
     * rows added on RELATION_PICK. It is also scanned for labels already in use by
     * ContactEditHelper.
     */
    LinearLayout fieldContainer = null;

    LinearLayout phoneContainer = null;

    LinearLayout emailContainer = null;

    LinearLayout addressContainer = null;

    LinearLayout addOrgButton = null;

    LinearLayout addPhoneButton = null;

    LinearLayout addEmailButton = null;

    LinearLayout addAddressButton = null;

    /**
     * Set by initViews when an "id" extra is present and set again at the start of loadContact;
     * only loadContact's blank-form path clears it. buildContactInfo uses it to decide whether
     * existing group memberships are first marked deleted.
     */
    boolean isExistingContact;

    LinearLayout orgEditContainer = null;

    LayoutInflater inflater = null;

    TextView labelView = null;

    EditText nameEdit;

    EditText companyEdit;

    /**
     * Field of the custom-label dialog built in showChoiceDialog case 3; it is replaced each time
     * that case runs.
     */
    EditText inputEdit = null;

    EditText departmentEdit = null;

    LinearLayout sectionLayout;

    PopupWindow typePopup;

    /**
     * Read by the result branch for request code 8, which writes the picked name on it and the
     * picked id on the detail field beside it.
     */
    Button relationButton;

    Button groupButton = null;

    ScrollView scrollView = null;

    ProgressDialog loadingDialog = null;

    /**
     * Shared by the dialog cases and showTypePopup. The popup height is computed from its length,
     * so case 4 fills it before it opens the popup.
     */
    String[] listItems = null;

    /**
     * Parallel to listItems and groupChecked after showChoiceDialog case 4: index i of each array
     * refers to the same group.
     */
    Integer[] groupIds = null;

    Bundle extras = new Bundle();

    /**
     * Group id to group name, rebuilt in case 4. updateGroupText looks up the names of checked
     * groups here by id.
     */
    Map<Integer, String> groupNames = new HashMap<Integer, String>();

    Button ringtoneButton;

    /**
     * Null means the default ringtone. Otherwise it holds the picked ringtone's Uri string, which
     * pickRingtone passes back to the picker as the current choice.
     */
    String ringtoneUri = "";

    /**
     * Copied into the birthday item's update flag by buildContactInfo. It starts false.
     */
    boolean birthdayChanged = false;


    /**
     * Collapses both "nothing picked" and the picker's Default entry to null. refreshRingtoneLabel
     * then shows the default label, and a later pickRingtone pre-selects the system default
     * ringtone.
     */
    private void onRingtonePicked(Uri uri) {

        if (uri != null && !RingtoneManager.isDefault(uri)) {
            ringtoneUri = uri.toString();
        } else {
            ringtoneUri = null;
        }
        refreshRingtoneLabel();
    }


    /**
     * Builds a fresh ContactsInfo for an ACTION_INSERT intent. It adds the phone extra first, then
     * fillFromIntent adds the other extras and fillViews turns everything into rows.
     */
    private void initFromInsertIntent(Intent intent) {
        contactInfo = new ContactsInfo();
        String number = intent.getStringExtra(Insert.PHONE);
        if (!TextUtils.isEmpty(number)) {
            ContactsItem item = new ContactsItem();
            item.setData1(number);
            // A missing type extra defaults to TYPE_MOBILE (2).
            int phoneType = intent.getIntExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                    Phone.TYPE_MOBILE);

            final String[] types = getResources().getStringArray(R.array.contact_numer_select_item);
            item.setData2(String.valueOf(phoneType));
            // Label mapping: phone type 2 gives types[1], as index type - 1. TYPE_HOME (1),
            // anything lower, and any type at or past the array length all fall to types[6], so
            // the array must have at least seven entries.
            if (Phone.TYPE_HOME < phoneType && phoneType < types.length)
            {
                item.setTag(types[phoneType - 1]);
            } else
            {
                item.setTag(types[6]);
            }

            contactInfo.getPhone_list().add(item);
        }
        fillFromIntent(intent);
        fillViews();
    }


    /**
     * 进入选择铃声的页面
     */
    final void pickRingtone() {
        // Opens the system ringtone picker. The choice comes back in onActivityResult under
        // RINGTONE_PICK and is passed to onRingtonePicked.
        final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // Allow user to pick 'Default'
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        // Show only ringtones
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        // Don't show 'Silent'
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        // Pre-selects the current choice; a null ringtoneUri pre-selects the system default
        // ringtone.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri != null ? Uri
                .parse(ringtoneUri) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        startActivityForResult(intent, RINGTONE_PICK);
    }


    /**
     * Mirrors ringtoneUri onto ringtoneButton, which addFieldRow assigns when it builds the ring
     * row, so it must run after that row exists. The button's content description carries the Uri,
     * and buildContactInfo's "ring" branch copies it into the ring item.
     */
    private void refreshRingtoneLabel() {
        if (ringtoneUri == null) {
            ringtoneButton.setText(getString(R.string.addContacts_default_ring));
            ringtoneButton.setTextColor(Color.BLACK);
            ringtoneButton.setContentDescription("");
        } else {
            final Uri ringtoneUriLocal = Uri.parse(ringtoneUri);
            Ringtone ringtone = RingtoneManager.getRingtone(this, ringtoneUriLocal);
            ringtoneButton.setTextColor(Color.BLACK);
            ringtoneButton.setContentDescription(ringtoneUriLocal.toString());
            // If the Uri no longer resolves to a ringtone, the button keeps its earlier text, but
            // the content description already holds the new Uri.
            if (ringtone != null) {
                ringtoneButton.setText(ringtone.getTitle(this));
            }
        }
    }

    /**
     * Replaced on each showChoiceDialog call; listeners created there refer to the activity, not
     * to this instance.
     */
    CommonDialog dialog = null;

    Context context = null;

    /**
     * Dispatches on dialog_type: 1 adds a field kind, 2 picks a row's label, 3 enters a custom
     * label, 4 opens the group popup, 5 picks a photo source, 6 shows save progress. extra is read
     * only by cases 2 and 5, so the other cases accept null. Cases 4 and 6 return before
     * dialog.show because they show a popup or a ProgressDialog instead. A type outside 1 to 6
     * shows the freshly built list dialog with no title or items.
     */
    public void showChoiceDialog(int dialog_type, Bundle extra) {
        final String tag = "tag";
        dialog = CommonDialogFactory.getListCommonDialog(this);
        switch (dialog_type) {
            // 单个条目选择
            case 1:
                dialog.setTitle(R.string.addContactsLabel);
                // Offers only labels from R.array.dataType that no row in fieldContainer uses yet.
                listItems = ContactEditHelper.getUnselectedLabels(fieldContainer,
                        getResources().getStringArray(R.array.dataType));
                dialog.setCanceledOnTouchOutside(true);
                dialog.setListViewDatas(listItems);
                dialog.setListViewItemClickListener(new GroupSelectListener(this));
                break;
            // 条目类型选择
            case 2:
                dialog.setTitle(R.string.type_category_menu);
                // The "tag" key in extra selects the label array. "email" returns with no dialog
                // shown, and a tag that matches none of these leaves listItems as the previous
                // call set it.
                if ("phone".equals(extra.getString(tag))) {
                    listItems = getResources().getStringArray(R.array.contact_numer_select_item);
                } else if ("email".equals(extra.getString(tag))) {
                    return;
                } else if ("website".equals(extra.getString(tag))) {
                    listItems = getResources().getStringArray(R.array.contact_url_select_item);
                } else if ("address".equals(extra.getString(tag))) {
                    listItems = getResources()
                            .getStringArray(R.array.contact_address_select_item);
                } else if ("organization".equals(extra.getString(tag))) {
                    listItems = getResources().getStringArray(R.array.contact_company_select_item);
                }
                dialog.setCanceledOnTouchOutside(true);
                dialog.setListViewDatas(listItems);
                dialog.setListViewItemClickListener(new ItemSelectListener(this, extra));
                break;
            // custom label input
            case 3:

                // Replaces the list dialog built above with an OK/Cancel dialog whose expandable
                // frame hosts the inflated input; the message view is hidden so that only the
                // input shows.
                dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
                dialog.setTitle(R.string.web_label_inpnt);
                FrameLayout expandFrameLayout = dialog.getExpandFrameLayout();
                View view = inflater.inflate(R.layout.contact_custom_label_input, null);
                inputEdit = (EditText) view.findViewById(R.id.additional_input_edit);
                expandFrameLayout.addView(view);
                dialog.getMessageTextView().setVisibility(View.GONE);
                expandFrameLayout.setVisibility(View.VISIBLE);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOkButtonClickListener(new CustomInputOkListener(this));
                dialog.setCancelButtonClickListener(new DismissClickListener(this));
                break;
            // group selection popup
            case 4:

                // groupChanged is set as soon as the picker opens, and buildContactInfo passes it
                // on through setGroupUpdate even when the selection ends up the same.
                groupChanged = true;
                groupNameList.clear();
                groupNames.clear();

                // Builds the parallel arrays. For example, groups (5,"A") and (9,"B") give
                // listItems {"A","B"}, groupIds {5,9} and groupNames {5→"A", 9→"B"}.
                List<GroupBean> groupList = GroupManager.getInstance()
                        .getGroups(getApplicationContext());
                listItems = new String[groupList.size()];
                groupIds = new Integer[groupList.size()];
                int id = 0;
                for (int i = 0; i < groupList.size(); i++) {
                    listItems[i] = groupList.get(i).getGroup_name();
                    groupNameList.add(groupList.get(i).getGroup_name());
                    id = (int) groupList.get(i).getGroup_id();
                    groupIds[i] = id;
                    groupNames.put(id, groupList.get(i).getGroup_name());
                }

                // Restores earlier checks from groupButton's content description. Ids "9," split
                // to {"9"} (split drops the trailing empty part), which gives groupChecked
                // {false,true}. The placeholder text or an empty description leaves every entry
                // false.
                groupChecked = new boolean[groupIds.length];
                String text = groupButton.getText().toString();
                String ids = groupButton.getContentDescription() == null ? ""
                        : groupButton.getContentDescription().toString();
                if (!"添加群组".equals(text) && !TextUtils.isEmpty(ids)) {
                    String[] idgroup = ids.split(",");
                    for (int i = 0; i < groupIds.length; i++) {
                        for (int j = 0; j < idgroup.length; j++) {
                            if (groupIds[i].equals(Integer.valueOf(idgroup[j]))) {
                                groupChecked[i] = true;
                            }
                        }
                    }
                }
                // Returns without dialog.show: the groups appear in the popup, whose clicks go to
                // GroupItemClickListener.
                showTypePopup(groupButton);
                return;
            // photo source selection
            case 5:
                dialog.setTitle(R.string.select_photo_title);
                dialog.setCanceledOnTouchOutside(true);
                // The "array" int in extra is a string-array resource id; onClick passes
                // selectPhotos when no photo is set and selectPhotos2 when one is.
                dialog.setListViewDatas(getResources().getStringArray(extra.getInt("array")));

                dialog.setListViewItemClickListener(new PhotoOptionClickListener(this));
                break;

            // progress while saving
            case 6:
                // Non-cancelable, so the user cannot dismiss it while the save thread runs; the
                // only reference to it is loadingDialog.
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessage("请稍等...");
                loadingDialog.setIndeterminate(false);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                return;

        }
        dialog.show();

    }


    /**
     * Appends one item per non-empty Insert extra to an existing contactInfo, so contactInfo, its
     * name item and its lists must be non-null. Nothing is deduplicated: when loadContact calls
     * this for a loaded contact, the items are added after the loaded ones.
     */
    void fillFromIntent(Intent intent) {
        String name = intent.getStringExtra(Insert.NAME);
        if (!TextUtils.isEmpty(name)) {
            contactInfo.getNameItem().setData1(name);
        }
        String notes = intent.getStringExtra(Insert.NOTES);
        if (!TextUtils.isEmpty(notes)) {
            ContactsItem item = new ContactsItem();
            item.setTag(getResources().getString(R.string.noteBtn));
            item.setData1(notes);
            contactInfo.getDescription_list().add(item);
        }
        String address = intent.getStringExtra(ContactsContract.Intents.Insert.POSTAL);
        int addressType = intent.getIntExtra(ContactsContract.Intents.Insert.POSTAL_TYPE,
                StructuredPostal.TYPE_HOME);
        if (!TextUtils.isEmpty(address)) {
            ContactsItem item = new ContactsItem();
            int it = 0;
            final String[] types = getResources().getStringArray(R.array.contact_address_select_item);
            // A postal type maps to index type - 1 only when it is smaller than the array length;
            // TYPE_HOME (1) gives types[0] and TYPE_WORK (2) gives types[1]. Larger types keep
            // index 0, and so does a type of 0 or below.
            if (addressType > 0 && types.length > addressType) {
                it = addressType - 1;
            }
            item.setTag(types[it]);
            item.setData1(address);

            contactInfo.getAddress_list().add(item);
        }
        String company = intent.getStringExtra(Insert.COMPANY);
        if (!TextUtils.isEmpty(company)) {
            ContactsItem item = new ContactsItem();
            item.setTag(getResources().getString(R.string.addContacts_Company_Name));
            item.setData1(company);
            // Company goes into both data1 and data4; fillOrganizationRow shows data4 in the
            // department field, so the same text appears in both fields.
            item.setData4(company);
            contactInfo.getOrganization_list().add(item);
        }
        String email = intent.getStringExtra(Insert.EMAIL);
        if (!TextUtils.isEmpty(email)) {
            ContactsItem item = new ContactsItem();
            item.setTag(getResources().getString(R.string.contact_method_email));
            item.setData1(email);
            contactInfo.getEmail_list().add(item);
        }
        // Of the Insert.DATA rows, only phone-type rows are read; rows of other MIME types are
        // skipped.
        ArrayList<ContentValues> values = intent.getParcelableArrayListExtra(Insert.DATA);
        if (values != null && values.size() > 0) {
            for (int i = 0, count = values.size(); i < count; i++) {
                ContentValues value = values.get(i);
                // Skips null rows and rows without a MIME type before comparing the type string.
                if (value != null && value.getAsString(ContactsContract.Data.MIMETYPE) != null) {
                    if (value.getAsString(ContactsContract.Data.MIMETYPE).equals(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                        // Rows may use the Data columns or, as ContactsUtils.insertContactIntent
                        // sends them, the Insert.PHONE and Insert.PHONE_TYPE keys.
                        String number = value.getAsString(Phone.NUMBER);
                        if (TextUtils.isEmpty(number)) {
                            number = value.getAsString(Insert.PHONE);
                        }

                        if (!TextUtils.isEmpty(number)) {
                            ContactsItem item = new ContactsItem();
                            item.setData1(number);
                            Integer typeValue = value.getAsInteger(Phone.TYPE);
                            if (typeValue == null) {
                                typeValue = value.getAsInteger(Insert.PHONE_TYPE);
                            }
                            int phoneType = typeValue != null ? typeValue : Phone.TYPE_MOBILE;
                            final String[] types = getResources().getStringArray(R.array.contact_numer_select_item);
                            item.setData2(String.valueOf(phoneType));
                            // Same mapping as for the insert-intent phone: type 2 gives types[1],
                            // and anything at or below TYPE_HOME or at or past the array length
                            // gives types[6]. A row without a type is read as TYPE_MOBILE.
                            if (Phone.TYPE_HOME < phoneType && phoneType < types.length)
                            {
                                item.setTag(types[phoneType - 1]);
                            } else
                            {
                                item.setTag(types[6]);
                            }

                            contactInfo.getPhone_list().add(item);
                        }
                    }
                }
            }
        }
    }


    /**
     * Shows the group list in a focusable popup tied to v. The height is estimated before layout
     * as itemHeight*(n+1) + divider*n; with 48px rows, a 1px divider and 4 groups that is 48*5+4 =
     * 244. The popup drops down when there is more screen below v's top than above it; otherwise
     * it is placed above.
     */
    protected void showTypePopup(View v) {
        final View popupView = getLayoutInflater().inflate(R.layout.type_popup_layout, null);
        typePopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                true);
        typePopup.setOutsideTouchable(true);
        typePopup.setTouchable(true);
        typePopup.setTouchInterceptor(new DismissOnTouchListener(this));
        final ListView list = (ListView) popupView.findViewById(R.id.type_list);
        list.setAdapter(new GroupListAdapter(this));
        list.setOnItemClickListener(new GroupItemClickListener(this));
        typePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.type_popup_bg));
        // A throwaway list row is measured because the popup's list is not laid out yet, so its
        // rows have no height to read.
        View ref = getLayoutInflater().inflate(R.layout.group_list_item, null, false);
        ref.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        list.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final int itemHeight = ref.getMeasuredHeight();
        final int dividerHeight = list.getDividerHeight();
        final int height = itemHeight * (listItems.length + 1) + dividerHeight * listItems.length;
        // The popup is as wide as the anchor view.
        typePopup.setWidth(v.getWidth());
        final int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        final int offset = 2;
        if (getWindow().getDecorView().getHeight() - xy[1] > xy[1]) {
            typePopup.showAsDropDown(v);
        } else {
            // With v's top at y=200 and height 244, y is 200-244+2 = -42, so the popup height is
            // cut to 200 minus half of v's height and the popup is placed at the top of the
            // screen.
            int y = xy[1] - height + offset;
            if (y < 0) {
                typePopup.setHeight(xy[1] - v.getHeight() / 2);
                y = 0;
            }
            // Gravity 0 with the anchor's absolute screen position places the popup at raw
            // coordinates.
            typePopup.showAtLocation(v, 0, xy[0], y);
        }
    }


    /**
     * Maps a display label to the kind key that addFieldRow, the row builders and buildContactInfo
     * branch on. Email is matched against the literal "Email" that addEmailRow's callers pass. A
     * label that matches nothing leaves the content description as the layout set it.
     */
    public void setFieldTypeTag(Button sectionTag, String tag) {
        if (getString(R.string.mobile_number_row).equals(tag))
        {
            sectionTag.setContentDescription("phone");
        } else if ("Email".equals(tag))
        {
            sectionTag.setContentDescription("email");
        } else if (getString(R.string.web_http_row).equals(tag))
        {
            sectionTag.setContentDescription("website");
        } else if (getString(R.string.address_row).equals(tag))
        {
            sectionTag.setContentDescription("address");
        } else if (getString(R.string.nav_17).equals(tag))
        {
            sectionTag.setContentDescription("birthday");
        } else if (getString(R.string.org_row).equals(tag))
        {
            sectionTag.setContentDescription("organization");
        } else if (getString(R.string.noteBtn).equals(tag))
        {
            sectionTag.setContentDescription("description");
        } else if (getString(R.string.addContacts_label_group_row).equals(tag))
        {
            sectionTag.setContentDescription("group");
        } else if (getString(R.string.nav_02).equals(tag))
        {
            sectionTag.setContentDescription("ring");
        }

    }


    /**
     * Starts the crop activity for the file; the cropped bitmap returns under CROP_PIC. Any
     * exception while the intent is built or started ends in a toast.
     */
    protected void cropPhoto(File file) {
        try {
            final Uri photoUri = Uri.fromFile(file);
            final Intent intent = ContactEditHelper.createCropIntent(photoUri);
            startActivityForResult(intent, CROP_PIC);
        } catch (final Exception e) {
            Toast.makeText(this, R.string.toast_photo_cropped_fail, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Ring, group and birthday rows use the three-part layout whose value is a Button
     * (accociate_tag); the other kinds get an EditText row. After the kind key is set, the key
     * decides input type, label click behaviour and default label.
     */
    public void addFieldRow(String tag, ContactsItem item) {
        LinearLayout fieldRowLayout = null;
        Button sectionTag;
        if (getString(R.string.nav_02).equals(tag) || getString(R.string.addContacts_label_group_row).equals(tag)
                || getString(R.string.nav_17).equals(tag))
        {
            fieldRowLayout = (LinearLayout) inflater.inflate(R.layout.contact_add_more_row_3, null);
            final LinearLayout editTextLayout_a = (LinearLayout) fieldRowLayout
                    .findViewById(R.id.edittext_layout);
            sectionTag = (Button) fieldRowLayout.findViewById(R.id.section_tag);
            final Button button = (Button) fieldRowLayout.findViewById(R.id.accociate_tag);
            final ImageView deleteButton_a = (ImageView) fieldRowLayout
                    .findViewById(R.id.delete_button);

            // The first group row becomes groupButton and gets its click listener. A later group
            // row with an item appends that item's data1 to groupButton's text instead.
            if (getString(R.string.addContacts_label_group_row).equals(tag))
            {
                button.setText("添加群组");
                if (groupButton == null) {
                    groupButton = button;
                    groupButton.setOnClickListener(new EditContactsClickListener(EditContactsActivity.this));
                } else if (item != null) {
                    groupButton.setText(groupButton.getText().toString() + ","
                            + item.getData1());
                }
                deleteButton_a.setVisibility(View.GONE);

            } else if (getString(R.string.nav_17).equals(tag))
            {
                // The edit-text layout's tag points at the date button. Re-adding a birthday row
                // clears a pending delete flag on the birthday item, so the item is saved again.
                editTextLayout_a.setTag(button);
                if (contactInfo != null && contactInfo.getBirthDay().isDelete()) {
                    contactInfo.getBirthDay().setDelete(false);
                }
                button.setOnClickListener(new BirthdayClickListener(EditContactsActivity.this));
                deleteButton_a.setOnClickListener(new DeleteContactRowListener(EditContactsActivity.this));
            } else if (getString(R.string.nav_02).equals(tag))
            {
                button.setText(R.string.addContacts_default_ring);
                // Stored so that refreshRingtoneLabel can update this button; the click listener
                // is put on the whole layout, not on the button.
                ringtoneButton = button;
                editTextLayout_a.setOnClickListener(new RingtoneClickListener(EditContactsActivity.this));
            }
            button.setFocusable(true);
            button.setFocusableInTouchMode(true);
            button.requestFocus();
            // A non-null tag tells buildContactInfo to update this item in place; a null tag makes
            // it append a new item.
            sectionTag.setTag(item);
            if (item != null) {
                // For a row built from an item, the item's text replaces the placeholder text set
                // above, and its data2 goes into the content description.
                button.setText(item.getData1());
                button.setContentDescription(item.getData2());
                sectionTag.setText(item.getTag());
            }
        } else
        {
            // Rows other than organization get a delete button wired to MarkRowDeletedListener.
            if (!getString(R.string.org_row).equals(tag))
            {
                fieldRowLayout = (LinearLayout) inflater.inflate(R.layout.contact_add_more_row, null);
                final ImageView deleteButton = (ImageView) fieldRowLayout
                        .findViewById(R.id.delete_button);
                deleteButton.setOnClickListener(new MarkRowDeletedListener(EditContactsActivity.this));
            }

            sectionTag = (Button) fieldRowLayout.findViewById(R.id.section_tag);
            final EditText detailData = (EditText) fieldRowLayout.findViewById(R.id.detail_data_edit);

            sectionTag.setTag(item);

            // A new blank row takes focus and shows a hint. A row built from an item is filled
            // from it and gets an ItemTextWatcher bound to that same item.
            if (item == null) {
                detailData.setFocusable(true);
                detailData.setFocusableInTouchMode(true);
                detailData.requestFocus();
                detailData.setHint(R.string.hint_contact_edit_4);
            } else {
                sectionTag.setText(item.getTag());
                detailData.setText(item.getData1());
                detailData.addTextChangedListener(new ItemTextWatcher(item));

            }
        }

        // Must run before the checks below, which all read the kind key it writes.
        setFieldTypeTag(sectionTag, tag);


        if ("phone".equals(sectionTag.getContentDescription())) {
            ((EditText) fieldRowLayout.findViewById(R.id.detail_data_edit))
                    .setInputType(InputType.TYPE_CLASS_PHONE);
        }

        if ("description".equals(sectionTag.getContentDescription())) {
            sectionTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Ring, nickname, description, about_contact, group and jiguan rows get no label-type
        // picker, and description rows are also made non-clickable. Birthday labels open the date
        // picker; every other kind opens the type chooser.
        if ("ring".equals(sectionTag.getContentDescription())
                || "nickname".equals(sectionTag.getContentDescription())
                || "description".equals(sectionTag.getContentDescription())
                || "about_contact".equals(sectionTag.getContentDescription())
                || "group".equals(sectionTag.getContentDescription())
                || "jiguan".equals(sectionTag.getContentDescription())) {
            if ("description".equals(sectionTag.getContentDescription()))
            {
                sectionTag.setClickable(false);
            }
        } else if ("birthday".equals(sectionTag.getContentDescription()))
        {
            sectionTag.setOnClickListener(new BirthdayPickerClickListener(this));
        } else
        {
            sectionTag.setOnClickListener(new TypeButtonClickListener(this));
        }

        // A blank row gets the next label of its kind that is not already used in fieldContainer;
        // this reads the content description, so the kind key must be set by then.
        if (item == null) {
            // Set the default value
            final String defaultLabel = ContactEditHelper.getNextUnusedLabel(sectionTag
                    .getContentDescription().toString(), fieldContainer);
            sectionTag.setText(defaultLabel);
        }

        fieldContainer.addView(fieldRowLayout);

    }


    /**
     * Matches the type string against "1".."n" as position i+1. "2" gives types[1] and "1" gives
     * types[0]; a value such as "0" or "99" matches nothing and gets the custom label. The number
     * is stored on both paths.
     */
    void fillPhoneItem(ContactsItem item, String type, String number) {
        item.setData2(type);
        final String[] types = getResources().getStringArray(R.array.contact_numer_select_item);

        for (int i = 0; i < types.length; i++)
        {
            if ((i + 1 + "").equals(type))
            {
                item.setTag(types[i]);
                item.setData1(number);
                return;
            }
        }
        item.setTag(getString(R.string.contact_method_custom));
        item.setData1(number);
    }


    /**
     * Same pattern as the text rows of addFieldRow, but the row always goes into phoneContainer,
     * its delete uses RemoveSecondaryRowListener, and its label opens PhoneFieldClickListener.
     * Default labels are chosen among the phone rows only.
     */
    public void addPhoneRow(String tag, ContactsItem item) {

        final LinearLayout phoneRowLayout = (LinearLayout) inflater.inflate(
                R.layout.contact_add_more_row, null);
        final ImageView deleteButton = (ImageView) phoneRowLayout
                .findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new RemoveSecondaryRowListener(EditContactsActivity.this));
        final Button sectionTag = (Button) phoneRowLayout.findViewById(R.id.section_tag);
        final EditText detailData = (EditText) phoneRowLayout.findViewById(R.id.detail_data_edit);
        sectionTag.setTag(item);
        if (item == null) {
            detailData.setFocusable(true);
            detailData.setFocusableInTouchMode(true);
            detailData.requestFocus();
            detailData.setHint(R.string.hint_contact_hold_empty);
        } else {
            sectionTag.setText(item.getTag());
            detailData.setText(item.getData1());
            detailData.addTextChangedListener(new ItemTextWatcher(item));

        }
        setFieldTypeTag(sectionTag, tag);
        if ("phone".equals(sectionTag.getContentDescription())) {
            ((EditText) phoneRowLayout.findViewById(R.id.detail_data_edit))
                    .setInputType(InputType.TYPE_CLASS_PHONE);
        }
        if ("description".equals(sectionTag.getContentDescription())) {
            sectionTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        sectionTag.setOnClickListener(new PhoneFieldClickListener(this));
        if (item == null) {
            // Set the default value
            final String defaultLabel = ContactEditHelper.getNextUnusedLabel(sectionTag
                    .getContentDescription().toString(), phoneContainer);
            sectionTag.setText(defaultLabel);
        }

        phoneContainer.addView(phoneRowLayout);
    }


    /**
     * Email variant of addPhoneRow, using emailContainer, RemoveAltRowListener and
     * EmailFieldClickListener.
     */
    public void addEmailRow(String tag, ContactsItem item) {
        final LinearLayout emailRowLayout = (LinearLayout) inflater.inflate(
                R.layout.contact_add_more_row, null);
        final ImageView deleteButton = (ImageView) emailRowLayout
                .findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new RemoveAltRowListener(EditContactsActivity.this));
        final Button sectionTag = (Button) emailRowLayout.findViewById(R.id.section_tag);
        final EditText detailData = (EditText) emailRowLayout.findViewById(R.id.detail_data_edit);
        sectionTag.setTag(item);
        if (item == null) {
            detailData.setFocusable(true);
            detailData.setFocusableInTouchMode(true);
            detailData.requestFocus();
            detailData.setHint(R.string.hint_contact_edit_5);
        } else {
            sectionTag.setText(item.getTag());
            detailData.setText(item.getData1());
            detailData.addTextChangedListener(new ItemTextWatcher(item));
        }
        setFieldTypeTag(sectionTag, tag);
        if ("phone".equals(sectionTag.getContentDescription())) {
            ((EditText) emailRowLayout.findViewById(R.id.detail_data_edit))
                    .setInputType(InputType.TYPE_CLASS_PHONE);
        }
        if ("description".equals(sectionTag.getContentDescription())) {
            sectionTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        sectionTag.setOnClickListener(new EmailFieldClickListener(this));
        if (item == null) {
            // Set the default value
            final String defaultLabel = ContactEditHelper.getNextUnusedLabel(sectionTag
                    .getContentDescription().toString(), emailContainer);
            sectionTag.setText(defaultLabel);
        } else {
            // For a row built from an item, the label set from item.getTag() above is replaced
            // here by the hint_contact_edit_5 string, and buildContactInfo writes the label text
            // back as the item's tag.
            sectionTag.setText(R.string.hint_contact_edit_5);


        }
        emailContainer.addView(emailRowLayout);
    }


    /**
     * Address variant of addPhoneRow, using addressContainer, RemoveAddressRowListener and
     * AddressFieldClickListener.
     */
    public void addAddressRow(String tag, ContactsItem item) {
        final LinearLayout addressRowLayout = (LinearLayout) inflater.inflate(
                R.layout.contact_add_more_row, null);
        final ImageView deleteButton = (ImageView) addressRowLayout
                .findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new RemoveAddressRowListener(EditContactsActivity.this));
        final Button sectionTag = (Button) addressRowLayout.findViewById(R.id.section_tag);
        final EditText detailData = (EditText) addressRowLayout.findViewById(R.id.detail_data_edit);
        sectionTag.setTag(item);
        if (item == null) {
            detailData.setFocusable(true);
            detailData.setFocusableInTouchMode(true);
            detailData.requestFocus();
            detailData.setHint(R.string.hint_contact_edit_7);
        } else {
            sectionTag.setText(item.getTag());
            detailData.setText(item.getData1());
            detailData.addTextChangedListener(new ItemTextWatcher(item));
        }
        setFieldTypeTag(sectionTag, tag);
        if ("phone".equals(sectionTag.getContentDescription())) {
            ((EditText) addressRowLayout.findViewById(R.id.detail_data_edit))
                    .setInputType(InputType.TYPE_CLASS_PHONE);
        }
        if ("description".equals(sectionTag.getContentDescription())) {
            sectionTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        sectionTag.setOnClickListener(new AddressFieldClickListener(this));

        if (item == null) {
            // Set the default value
            final String defaultLabel = ContactEditHelper.getNextUnusedLabel(sectionTag
                    .getContentDescription().toString(), addressContainer);
            sectionTag.setText(defaultLabel);
        }

        addressContainer.addView(addressRowLayout);
    }


    /**
     * Shows the organization section in place of its add button. Both fields are tagged with the
     * same item, and buildContactInfo reads the item back from companyEdit. With several
     * organization items the last call wins. item must be non-null.
     */
    void fillOrganizationRow(String tag, ContactsItem item) {
        orgEditContainer.setVisibility(View.VISIBLE);
        addOrgButton.setVisibility(View.GONE);
        companyEdit.setText(item.getData1());
        companyEdit.setTag(item);
        departmentEdit.setText(item.getData4());
        departmentEdit.setTag(item);
    }


    /**
     * Must run after setContentView and before loadContact, which uses the containers, titleView
     * and inflater set here. The right-hand header stub has to be inflated before head_right can
     * be found.
     */
    public void initViews() {
        if (getIntent().getStringExtra("id") != null)
            isExistingContact = true;
        fieldContainer = (LinearLayout) findViewById(R.id.field_container);
        phoneContainer = (LinearLayout) findViewById(R.id.phone_container);
        emailContainer = (LinearLayout) findViewById(R.id.email_container);
        addressContainer = (LinearLayout) findViewById(R.id.address_container);
        addOrgButton = (LinearLayout) findViewById(R.id.add_org_button);
        addPhoneButton = (LinearLayout) findViewById(R.id.add_phone_button);
        addEmailButton = (LinearLayout) findViewById(R.id.add_email_button);
        addAddressButton = (LinearLayout) findViewById(R.id.add_address_button);
        orgEditContainer = (LinearLayout) findViewById(R.id.org_edit_section);
        companyEdit = (EditText) findViewById(R.id.company_edit);
        departmentEdit = (EditText) findViewById(R.id.department_edit);
        sectionLayout = (LinearLayout) findViewById(R.id.additional_section);

        nameEdit = (EditText) findViewById(R.id.name_edit);

        titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText(R.string.cancelContact);
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        photoView = (PhotoEditorView) findViewById(R.id.photo_editorview);

        ((ViewStub) findViewById(R.id.head_right_stub)).inflate();
        saveButton = findViewById(R.id.head_right);
        cancelLayout = ((RelativeLayout) findViewById(R.id.head_left));


        scrollView = (ScrollView) findViewById(R.id.scrollView);
        contentDivider = findViewById(R.id.content_divider);

        // Touches on the scroll area go to HideKeyboardTouchListener, and name edits to
        // ContactNameWatcher; the other views use this activity's onClick.
        scrollView.setOnTouchListener(new HideKeyboardTouchListener(this));
        nameEdit.addTextChangedListener(new ContactNameWatcher(this));
        photoView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        sectionLayout.setOnClickListener(this);
        addOrgButton.setOnClickListener(this);
        addPhoneButton.setOnClickListener(this);
        addEmailButton.setOnClickListener(this);
        addAddressButton.setOnClickListener(this);
        inflater = LayoutInflater.from(this);

    }


    public ContactsInfo buildContactInfo() {
        // A contact without a name is not saved: the editor closes (120). An e-mail that is not an
        // address keeps the editor open with its message (130). Both are checked before the form
        // is read into contactInfo, so the save after a correction reads each row once.
        if (TextUtils.isEmpty(nameEdit.getText())) {
            handler.sendEmptyMessage(120);
            return null;
        }
        for (int i = 0; i < emailContainer.getChildCount(); i++) {
            EditText email = (EditText) emailContainer.getChildAt(i).findViewById(R.id.detail_data_edit);
            if (!TextUtils.isEmpty(email.getText()) && !StringUtils.isEmail(email.getText().toString())) {
                handler.sendEmptyMessage(130);
                return null;
            }
        }
        // Maps kind keys to contactInfo's own list objects, so map.get(type).add(item) grows
        // contactInfo directly. Every key accepted by the fieldContainer loop below has an entry
        // here.
        Map<String, List<ContactsItem>> map = new HashMap<String, List<ContactsItem>>();
        if (contactInfo == null) {
            contactInfo = new ContactsInfo();
        }
        contactInfo.setGroupUpdate(groupChanged);
        map.put("phone", contactInfo.getPhone_list());
        map.put("email", contactInfo.getEmail_list());
        map.put("internet", contactInfo.getInternet_list());
        map.put("address", contactInfo.getAddress_list());
        map.put("nickname", contactInfo.getNickname_list());
        map.put("jiguan", contactInfo.getJiguan_list());
        map.put("description", contactInfo.getDescription_list());
        map.put("website", contactInfo.getWebsite_list());

        ContactsItem item = null;
        // fillViews tags nameEdit with the loaded name item; without a tag, a new item becomes
        // contactInfo's name item.
        if (nameEdit.getTag() != null) {
            item = (ContactsItem) nameEdit.getTag();
        } else {
            item = new ContactsItem();
            contactInfo.setNameItem(item);
        }
        item.setData1(nameEdit.getText().toString());
        // The photo item is written only when the editor holds a photo; otherwise the loaded photo
        // item is left as it is.
        if (photoView.hasSetPhoto()) {
            contactInfo.getPhotoItem().setPhoto(photoView.getHead());
            contactInfo.getPhotoItem().setUpdate(photoView.hasSetPhoto());
        }
        // The organization list is cleared and then holds exactly one item: the loaded one, marked
        // for update, or a new one. When both fields are empty that item is flagged for deletion
        // instead of being filled.
        if (companyEdit.getTag() != null) {
            item = (ContactsItem) companyEdit.getTag();
            item.setUpdate(true);
        } else {
            item = new ContactsItem();

        }
        String company = companyEdit.getText().toString();
        String department = departmentEdit.getText().toString();

        contactInfo.getOrganization_list().clear();


        if (TextUtils.isEmpty(company) && TextUtils.isEmpty(department)) {
            item.setDelete(true);
        } else {
            item.setData1(company);
            item.setData4(department);
            item.setDelete(false);

        }
        contactInfo.getOrganization_list().add(item);
        // Each non-empty phone row updates its tagged item or appends a new one. The label text
        // becomes the item's tag. A row whose field is empty is skipped, and any item tagged on it
        // keeps its earlier data.
        for (int i = 0; i < phoneContainer.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) phoneContainer.getChildAt(i);
            Button tag = (Button) layout.findViewById(R.id.section_tag);
            EditText edit = (EditText) layout.findViewById(R.id.detail_data_edit);
            if (TextUtils.isEmpty(edit.getText()))
                continue;
            if (tag.getTag() != null) {
                item = (ContactsItem) tag.getTag();

            } else {
                item = new ContactsItem();
                map.get("phone").add(item);
            }
            item.setData1(edit.getText().toString());
            item.setMimetype("phone");
            item.setTag(tag.getText().toString());
        }

        for (int i = 0; i < emailContainer.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) emailContainer.getChildAt(i);
            Button tag = (Button) layout.findViewById(R.id.section_tag);
            EditText edit = (EditText) layout.findViewById(R.id.detail_data_edit);
            if (TextUtils.isEmpty(edit.getText()))
                continue;
            if (tag.getTag() != null) {
                item = (ContactsItem) tag.getTag();

            } else {
                item = new ContactsItem();
                map.get("email").add(item);
            }
            item.setData1(edit.getText().toString());
            item.setMimetype("email");
            item.setTag(tag.getText().toString());
        }

        for (int i = 0; i < addressContainer.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) addressContainer.getChildAt(i);
            Button tag = (Button) layout.findViewById(R.id.section_tag);
            EditText edit = (EditText) layout.findViewById(R.id.detail_data_edit);
            if (TextUtils.isEmpty(edit.getText()))
                continue;
            if (tag.getTag() != null) {
                item = (ContactsItem) tag.getTag();
            } else {
                item = new ContactsItem();
                map.get("address").add(item);
            }
            item.setData1(edit.getText().toString());
            item.setMimetype("address");
            item.setTag(tag.getText().toString());
        }

        // Rows here are told apart by kind key: text kinds follow the container pattern above,
        // ring reads the Uri from the button's content description, birthday reads the button
        // text, and group rebuilds the group map.
        for (int i = 0; i < fieldContainer.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) fieldContainer.getChildAt(i);
            Button tag = (Button) layout.findViewById(R.id.section_tag);
            EditText edit = (EditText) layout.findViewById(R.id.detail_data_edit);
            Button associateTag = (Button) layout.findViewById(R.id.accociate_tag);
            String type = tag.getContentDescription().toString();
            if ("phone".equals(type) || "internet".equals(type) || "address".equals(type)
                    || "nickname".equals(type) || "jiguan".equals(type)
                    || "description".equals(type) || "website".equals(type)) {
                if (TextUtils.isEmpty(edit.getText()))
                    continue;
                if (tag.getTag() != null) {
                    item = (ContactsItem) tag.getTag();

                } else {
                    item = new ContactsItem();
                    map.get(type).add(item);
                }
                item.setData1(edit.getText().toString());
                item.setMimetype(type);
                item.setTag(tag.getText().toString());
            } else if ("email".equals(type))
            {
                TextUtils.isEmpty(edit.getText());
            } else if ("ring".equals(type))
            {
                // An empty content description, meaning the default ringtone, is stored as an
                // empty data1.
                if (!TextUtils.isEmpty(associateTag.getContentDescription())) {
                    contactInfo.getRingItem().setData1(
                            associateTag.getContentDescription().toString());
                } else {
                    contactInfo.getRingItem().setData1("");
                }

            } else if ("birthday".equals(type))
            {
                contactInfo.getBirthDay().setUpdate(birthdayChanged);
                contactInfo.getBirthDay().setData1(associateTag.getText().toString());
                contactInfo.getBirthDay().setTag(getString(R.string.nav_17));
            } else if ("organization".equals(type))
            {
                // organization is taken from the company and department fields above
            } else if ("group".equals(type))
            {
                // For a contact that already exists, every current membership is first marked
                // deleted, then each selected id is revived (delete and update false) or added new
                // with update true. For example, map {5,9} and selection ids "9,12" leave 5
                // deleted, keep 9 and add 12. Names and ids are split in parallel, since fillViews
                // and updateGroupText write them in the same order.
                if (isExistingContact) {
                    if (contactInfo.getGroup_map() != null && !contactInfo.getGroup_map().isEmpty())
                    {
                        Set<Integer> ids = contactInfo.getGroup_map().keySet();
                        for (Integer id : ids) {
                            contactInfo.getGroup_map().get(id).setDelete(true);
                        }
                    }
                    if (groupButton != null
                            && !TextUtils.isEmpty(groupButton.getContentDescription()))
                    {
                        String[] titles = groupButton.getText().toString().split(",");
                        String[] ids = groupButton.getContentDescription().toString().split(",");
                        for (int i2 = 0; i2 < titles.length; i2++) {
                            if (contactInfo.getGroup_map().get(Integer.valueOf(ids[i2])) == null)
                            {
                                ContactsItem item2 = new ContactsItem();
                                item2.setId(Integer.valueOf(ids[i2]));
                                item2.setData1(titles[i2]);
                                item2.setUpdate(true);
                                contactInfo.getGroup_map().put(Integer.valueOf(ids[i2]), item2);
                            } else
                            {
                                contactInfo.getGroup_map().get(Integer.valueOf(ids[i2]))
                                        .setDelete(false);
                                contactInfo.getGroup_map().get(Integer.valueOf(ids[i2]))
                                        .setUpdate(false);
                            }
                        }
                    }
                }
                else if (groupButton != null && !TextUtils.isEmpty(groupButton.getContentDescription()))
                {
                    String[] titles = groupButton.getText().toString().split(",");
                    String[] ids = groupButton.getContentDescription().toString().split(",");

                    for (int i2 = 0; i2 < titles.length; i2++) {
                        if (contactInfo.getGroup_map().get(Integer.valueOf(ids[i2])) == null)
                        {
                            final ContactsItem item2 = new ContactsItem();
                            item2.setId(Integer.valueOf(ids[i2]));
                            item2.setData1(titles[i2]);
                            item2.setUpdate(true);
                            contactInfo.getGroup_map().put(Integer.valueOf(ids[i2]), item2);
                        }
                    }
                }
            }
        }


        return contactInfo;
    }


    /**
     * Shows the blocking progress dialog first, then runs SaveContactRunnable on a new thread, so
     * the save work stays off the UI thread.
     */
    public void saveContact() {
        showChoiceDialog(6, null);
        new Thread(new SaveContactRunnable(this)).start();

    }

    /**
     * A field initializer, so it exists from the moment the activity is constructed;
     * buildContactInfo sends its validation codes here.
     */
    Handler handler = new EditContactsHandler(EditContactsActivity.this);


    /**
     * Creates the camera folder, names a temporary file and asks the camera app to write into it.
     * The result arrives as TAKE_PHOTO, which crops the file. Only a missing camera activity is
     * caught.
     */
    protected void takePhoto() {
        try {
            CAMERA_DIR.mkdirs();
            tempPhotoFile = new File(CAMERA_DIR, ContactEditHelper.createImageFileName());
            final Intent intent = ContactEditHelper.createCaptureIntent(tempPhotoFile);
            startActivityForResult(intent, TAKE_PHOTO);
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(this, R.string.toast_photo_cropped_fail, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The picker result comes back under CROP_PIC, so it takes the same path as a cropped bitmap.
     */
    protected void pickPhoto() {
        try {
            final Intent intent = ContactEditHelper.createPickImageIntent();
            startActivityForResult(intent, CROP_PIC);
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Picks the source in order: a raw contact id (or the first merge id), ACTION_INSERT,
     * ACTION_EDIT with a data Uri, otherwise a blank form with one empty phone, email and address
     * row plus a group row. isExistingContact is set true first; only the blank branch clears it.
     */
    void loadContact() {
        isExistingContact = true;
        String rawContactId = getIntent().getStringExtra("raw_contact_id");
        // A merge group's Edit (come_from "meger") opens the group's contact, the first of its
        // contacts_ids; the save hands merger_pos back.
        if ("meger".equals(getIntent().getStringExtra("come_from"))) {
            rawContactId = String.valueOf(getIntent().getIntegerArrayListExtra("contacts_ids").get(0));
        }
        if (rawContactId != null)
        {
            contactInfo = ContactEditHelper.loadContactInfoById(rawContactId, this);
            // For the person MIME type, a "phone" extra is added as one more phone item; its type
            // comes from the Insert phone-type extra, with mobile as the default.
            if ("vnd.android.cursor.item/person".equals(getIntent().getType()))
            {
                ContactsItem item = new ContactsItem();
                String number = getIntent().getStringExtra("phone");

                if (!TextUtils.isEmpty(number)) {
                    int phoneType = getIntent().getIntExtra(
                            ContactsContract.Intents.Insert.PHONE_TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                    fillPhoneItem(item, phoneType + "", number);
                    contactInfo.getPhone_list().add(item);
                }
            }
            titleView.setText(R.string.title_edit_contact);
            // Insert extras are merged onto the loaded contact before the rows are built, so they
            // show up as extra rows.
            fillFromIntent(getIntent());
            fillViews();
        } else if (Intent.ACTION_INSERT.equals(getIntent().getAction()))
        {
            initFromInsertIntent(getIntent());
        } else
        {
            Uri mUri = null;
            // 获取需要进行编辑的联系人的数据
            if (Intent.ACTION_EDIT.equals(getIntent().getAction())) {
                mUri = getIntent().getData();
            }
            if (mUri != null) {
                titleView.setText(R.string.title_edit_contact);

                contactInfo = ContactEditHelper.loadContactInfo(mUri, this);

                fillViews();
            } else {
                isExistingContact = false;
                addPhoneRow(getString(R.string.mobile_number_row), null);

                addEmailRow("Email", null);
                addAddressRow(getString(R.string.address_row), null);
                addFieldRow(getResources().getString(R.string.addContacts_label_group_row), null);
            }
        }
    }


    /**
     * Needs a non-null contactInfo with non-null photo and birthday items. Rows are built in this
     * order: birthday, phones, emails, websites, addresses, organization, notes, then one group
     * row. An empty name marks the name item for insert; a non-empty one marks it for update.
     */
    void fillViews() {
        if (contactInfo.getNameItem() != null) {
            String name = contactInfo.getNameItem().getData1();
            nameEdit.setText(name);
            if (TextUtils.isEmpty(name)) {
                contactInfo.getNameItem().setInsert(true);
            } else {
                contactInfo.getNameItem().setUpdate(true);
            }
            nameEdit.setTag(contactInfo.getNameItem());
        }
        if (contactInfo.getPhotoItem().getPhoto() != null) {
            photoView.setPhotoBitmap(contactInfo.getPhotoItem().getPhoto());
        }
        if (contactInfo.getBirthDay().getData1() != null) {
            addFieldRow(getString(R.string.nav_17), contactInfo.getBirthDay());
        }
        for (Iterator<ContactsItem> iterator = contactInfo.getPhone_list().iterator(); iterator
                .hasNext();) {
            addPhoneRow(getString(R.string.mobile_number_row), iterator.next());

        }
        for (Iterator<ContactsItem> iterator = contactInfo.getEmail_list().iterator(); iterator
                .hasNext();) {
            addEmailRow("Email", iterator.next());

        }
        for (Iterator<ContactsItem> iterator = contactInfo.getWebsite_list().iterator(); iterator
                .hasNext();) {
            addFieldRow(getString(R.string.web_http_row), iterator.next());

        }
        for (Iterator<ContactsItem> iterator = contactInfo.getAddress_list().iterator(); iterator
                .hasNext();) {
            addAddressRow(getString(R.string.address_row), iterator.next());

        }
        for (Iterator<ContactsItem> iterator = contactInfo.getOrganization_list().iterator(); iterator
                .hasNext();) {
            fillOrganizationRow(getString(R.string.org_row), iterator.next());
        }
        for (Iterator<ContactsItem> iterator = contactInfo.getDescription_list().iterator(); iterator
                .hasNext();) {
            addFieldRow(getString(R.string.noteBtn), iterator.next());
        }

        addFieldRow(getResources().getString(R.string.addContacts_label_group_row), null);

        // Joins the group map into groupButton. For the map {5:"A", 9:"B"} the builders hold
        // ",A,B" and ",5,9"; the leading comma is dropped, which gives "A,B" and "5,9" in keySet
        // order.
        if (groupButton != null && contactInfo.getGroup_map() != null && !contactInfo.getGroup_map().isEmpty())
        {
            StringBuilder titles = new StringBuilder();
            StringBuilder ids = new StringBuilder();
            Set<Integer> iterators = contactInfo.getGroup_map().keySet();
            for (Integer id : iterators) {
                titles.append(",").append(contactInfo.getGroup_map().get(id).getData1());
                ids.append(",").append(id);
            }
            if (titles.toString().length() > 0)
            {
                titles.delete(0, 1);
                ids.delete(0, 1);
            }
            groupButton.setText(titles.toString());
            groupButton.setContentDescription(ids.toString());
        }
    }


    /**
     * Rebuilds groupButton from the checks. If index 1 of ids {5,9} is checked, names become "B,"
     * and are trimmed to "B", while the ids stay "9," with the trailing comma. With nothing
     * checked, the choose_group_text label shows and the id string is empty. groupChecked must
     * already exist, so case 4 must have run.
     */
    void updateGroupText() {
        String names = "";
        String groups = "";
        for (int i = 0; i < groupChecked.length; i++) {
            if (groupChecked[i]) {
                names += groupNames.get(groupIds[i]) + ",";
                groups += groupIds[i] + ",";
            }
        }
        if (TextUtils.isEmpty(names)) {
            groupButton.setText(R.string.choose_group_text);
        } else if (names.lastIndexOf(",") != -1) {
            groupButton.setText(names.substring(0, names.lastIndexOf(",")));
        } else {
            groupButton.setText(names);
        }
        groupButton.setContentDescription(groups);

    }

    /**
     * Set when the group picker opens and passed into contactInfo.setGroupUpdate by
     * buildContactInfo.
     */
    boolean groupChanged = false;

    /**
     * Rebuilt alongside listItems in showChoiceDialog case 4, with one name per group in the same
     * order.
     */
    List<String> groupNameList = new ArrayList<String>();

    /**
     * One flag per index of groupIds. It is allocated in case 4 and stays null until the picker
     * first opens.
     */
    boolean[] groupChecked = null;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored. The branches read data without a null check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Puts the first picked name on relationButton and the first picked id on the
                // detail field in the same row.
                case 8:
                    // 回传数据
                    final ArrayList<String> idList = data.getStringArrayListExtra("idList");
                    final ArrayList<String> nameList = data
                            .getStringArrayListExtra("nameList");
                    relationButton.setText(nameList.get(0));
                    final EditText edit = (EditText) ((View) relationButton.getParent())
                            .findViewById(R.id.detail_data_edit);
                    edit.setContentDescription(idList.get(0));
                    break;
                case CROP_PIC:
                    if (cacheManager != null) {
                        StorageUtils cacheUtils = cacheManager.getStorageUtils();
                        if (cacheUtils != null) {
                            // The cache entry is removed only for a saved contact: the id must be
                            // non-null and not "0".
                            if (contactInfo != null && contactInfo.getId() != null && !contactInfo.getId().equals("0"))
                                cacheUtils.remove("contactId" + contactInfo.getId());
                        }
                    }
                    final Bitmap bm = data.getParcelableExtra("data");
                    // Once the photo is set, hasSetPhoto lets buildContactInfo copy this bitmap
                    // into the photo item.
                    photoView.setPhotoBitmap(bm);
                    break;
                case TAKE_PHOTO:
                    // The camera wrote to tempPhotoFile; cropping it sends the final bitmap back
                    // under CROP_PIC.
                    cropPhoto(tempPhotoFile);
                    break;
                // 回传铃声
                case RINGTONE_PICK:
                    final Uri uri = (Uri) data
                            .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    onRingtonePicked(uri);
                    break;
                // Builds an "about_contact" row by hand. Its label shows the first picked
                // contact's name, its detail field carries that contact's id as content
                // description, and the field is focused after the row is added.
                case RELATION_PICK:
                    List<String> idList2 = data
                            .getStringArrayListExtra("idList");
                    List<String> nameList2 = data
                            .getStringArrayListExtra("nameList");
                    LinearLayout fieldRowLayout = (LinearLayout) inflater.inflate(
                            R.layout.contact_add_more_row, null);
                    final ImageView deleteButton = (ImageView) fieldRowLayout
                            .findViewById(R.id.delete_button);
                    contentDivider = fieldRowLayout.findViewById(R.id.content_divider);
                    deleteButton.setOnClickListener(new RemoveRowListener(this));

                    final Button sectionTag = (Button) fieldRowLayout
                            .findViewById(R.id.section_tag);
                    sectionTag.setOnClickListener(new ClearTagListener(this));

                    sectionTag.setText(nameList2.get(0));
                    sectionTag.setContentDescription("about_contact");
                    final EditText detailData_a = (EditText) fieldRowLayout
                            .findViewById(R.id.detail_data_edit);
                    detailData_a.setContentDescription(idList2.get(0));
                    detailData_a.setHint("在此输入关系，如同事、同学");
                    detailData_a.setFocusable(true);
                    detailData_a.setFocusableInTouchMode(true);
                    fieldContainer.addView(fieldRowLayout);
                    detailData_a.requestFocus();
                    break;
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Views matched by identity are handled first; then every click also runs the id switch, which
     * acts only on the four add buttons.
     */
    @Override
    public void onClick(View v) {
        if (v == sectionLayout) {
            showChoiceDialog(1, null);
        } else if (v == photoView) {
            Bundle extra = new Bundle();
            // The photo-source choices depend on whether the editor already holds a photo.
            if (!photoView.hasSetPhoto()) {
                extra.putInt("array", R.array.selectPhotos);
                showChoiceDialog(5, extra);
            } else {
                extra.putInt("array", R.array.selectPhotos2);
                showChoiceDialog(5, extra);
            }
        } else if (v == saveButton) {
            saveContact();
        } else if (v == cancelLayout) {
            finish();
        }

        switch (v.getId()) {
            // 手机
            case R.id.add_phone_button:
                addPhoneRow(getString(R.string.mobile_number_row), null);
                break;
            // Email
            case R.id.add_email_button:
                addEmailRow("Email", null);
                break;
            // Adding an organization reveals the company and department fields and focuses the
            // company field; no row is created.
            case R.id.add_org_button:
                orgEditContainer.setVisibility(View.VISIBLE);
                addOrgButton.setVisibility(View.GONE);
                companyEdit.requestFocus();
                break;
            // 住址
            case R.id.add_address_button:
                addAddressRow(getString(R.string.address_row), null);
                break;

        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature has to be requested before setContentView, which Android
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.addcontacts_edit_main);

        // Creates the avatar ImageCache that the CROP_PIC branch clears for this contact.
        cacheManager = ImageConfigs.createAvatarConfig(this, 0.05f, 180);

        initViews();
        // loadContact uses the views and inflater that initViews set, so the order of these two
        // calls matters.
        loadContact();
        nameEdit.requestFocus();
    }


}
