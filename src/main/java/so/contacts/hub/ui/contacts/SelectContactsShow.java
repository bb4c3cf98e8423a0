/*
 * Lets the user choose whether bound social accounts and their own entry appear in the contact
 * list, and drives contact import and export between the phone's contacts provider, two SIM slots
 * and .vcf files. Each settings toggle updates a ShowContactsBean and saves it at once as JSON on
 * the current user. Import and export run on worker threads started by the start* methods, each
 * paired with a modal dialog stored in the shared progressDialog field. Incoming data from SIM
 * reads or parsed vCards is written through ContentProviderOperation batches. Local ContactsBean
 * lists go out to SIM accounts or a dated .vcf file. Pressing back finishes with RESULT_OK only
 * when a setting was toggled.
 */
package so.contacts.hub.ui.contacts;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.obvezo.core.image.task.StorageUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.ShowContactsBean;
import so.contacts.hub.businessbean.SimContact;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.User;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.widget.AlertDialog;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import vcardlib.android.pim.data.VCardDataBuilder;
import vcardlib.android.pim.data.VCardNode;
import vcardlib.android.pim.data.vcard.ContactMethodEntry;
import vcardlib.android.pim.data.vcard.ContactPropertyParseException;
import vcardlib.android.pim.data.vcard.PhoneEntry;
import vcardlib.android.pim.data.vcard.VCardComposer;
import vcardlib.android.pim.data.vcard.VCardContact;
import vcardlib.android.pim.data.vcard.VCardParser;
import so.contacts.hub.R;

/**
 * Implements OnCheckedChangeListener itself, so every settings checkbox and the show-me toggle
 * report to the single onCheckedChanged below.
 */
public class SelectContactsShow extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * One instance is used both to read the saved showsetting JSON in initViews and to write it
	 * back in onCheckedChanged.
	 */
	private Gson gson;
	/**
	 * Each account checkbox stays null unless the user is bound to that account, because initViews
	 * only looks it up and wires it inside the matching isBind check.
	 */
	private CheckBox sinaCheckBox;
	private CheckBox tencentCheckBox;
	private CheckBox renrenCheckBox;
	/**
	 * Looked up and wired only when the user is logged in; otherwise it stays null and its row is
	 * hidden.
	 */
	private ToggleButton showMeToggle;
	private LinearLayout showMeLayout;
	/**
	 * In-memory copy of the display settings; every toggle changes one flag and then saves the
	 * whole object again.
	 */
	private ShowContactsBean showSettings;
	/**
	 * Set by any toggle and read on exit to decide whether the caller receives RESULT_OK.
	 */
	private boolean changed = false;

	Boolean sim2Selected = false;
	Boolean sim1Selected = false;
	/**
	 * A Vector, whose individual calls are synchronized; showVcfChooserList builds one label per
	 * entry from it, in list order.
	 */
	public List<VcfFileItem> vcfFiles = new Vector<VcfFileItem>();

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts_config);

		changed = false;

		// A single long-duration Toast with empty text, kept in the toast field.
		toast = Toast.makeText(this, "", Toast.LENGTH_LONG);

		// Must follow setContentView, since initViews finds every view in the inflated
		// contacts_config layout.
		initViews();
	}

	/********** View ************/

	private void initViews() {
		gson = new Gson();
		findViewById(R.id.back_layout).setOnClickListener(
				new OptionClickListener(this));
		((TextView)findViewById(R.id.title)).setText(R.string.show_contacts);
		showMeLayout = (LinearLayout) findViewById(R.id.import_from_sim_card);
		showMeLayout.setOnClickListener(layoutClickListener);
		// A missing or empty saved string falls back to a fresh ShowContactsBean with its default
		// flags.
		String showsetting = Config.getUser().showsetting;
		if( !TextUtils.isEmpty(showsetting)){
			showSettings = gson.fromJson(showsetting, ShowContactsBean.class);
		}else{
			showSettings = new ShowContactsBean();
		}
		
		// Any binding at all shows the social-accounts block; each account row inside it is then
		// revealed separately below.
		User user = Config.getUser();
		if(user.isBind()){
			findViewById(R.id.ly_all_sns).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ly_all_sns).setVisibility(View.GONE);
		}
		
		// Rows for unbound accounts are left with the visibility the layout gives them, and their
		// checkbox is never given a listener.
		if(user.isBindSina()){
			findViewById(R.id.sinaLayout).setVisibility(View.VISIBLE);
			sinaCheckBox = (CheckBox) findViewById(R.id.sina_config);
			// setChecked runs before the listener is attached, so restoring the saved state does
			// not call onCheckedChanged or mark the screen as changed.
			sinaCheckBox.setChecked(showSettings.showSina);
			sinaCheckBox.setOnCheckedChangeListener(this);
		}
		if(user.isBindTencent()){
			findViewById(R.id.tencentLayout).setVisibility(View.VISIBLE);
			tencentCheckBox = (CheckBox) findViewById(R.id.tencent_config);
			tencentCheckBox.setChecked(showSettings.showTencent);
			tencentCheckBox.setOnCheckedChangeListener(this);
		}
		if(user.isBindRenren()){
			findViewById(R.id.renrenLayout).setVisibility(View.VISIBLE);
			renrenCheckBox = (CheckBox) findViewById(R.id.renren_config);
			renrenCheckBox.setChecked(showSettings.showRenren);
			renrenCheckBox.setOnCheckedChangeListener(this);
		}
		
		if(user.isLogin() ){
			findViewById(R.id.ly_show_me).setVisibility(View.VISIBLE);
			showMeToggle = (ToggleButton) findViewById(R.id.tb_show_me);
			showMeToggle.setChecked(showSettings.showMe);
			showMeToggle.setOnCheckedChangeListener(this);
		}else{
			findViewById(R.id.ly_show_me).setVisibility(View.GONE);
		}
		
		 
		 // When the local contact store returns null or no contacts, the import row's label is
		 // replaced with the empty-contacts text.
		 List<ContactsBean> contactsBeanAll = DataManager.getInstance(getApplicationContext()).getContactsAll();
		 if(contactsBeanAll == null || contactsBeanAll.size() <= 0){
			 ((TextView)findViewById(R.id.import_from_sim_card_text)).setText(R.string.contacts_empty_from_sim);
		 }
	}

	/**
	 * A field initializer runs during construction, before onCreate, so this listener already
	 * exists when initViews attaches it to the import row.
	 */
	View.OnClickListener layoutClickListener = new SelectContactsBackClickListener(
			this);

	/**
	 * Only a setting change reports RESULT_OK with an empty Intent; otherwise the activity
	 * finishes with the default result, so callers can tell whether anything changed.
	 */
	final void finishWithResult() {
		System.out.println("setChange----" + changed);
		if (changed) {
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		} else {
			finish();
		}

	}

	/************ progress dialog **********/
	AlertDialog progressDialog;
	Toast toast;
	/**
	 * show loading the contacts progress dialog
	 */
	private void showLoadingDialog() {
		// Every dialog builder in this class assigns a new dialog to progressDialog, so code
		// reaching the dialog through the field sees only the most recent one.
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);

		// This second setType call replaces the first, so the window ends up typed
		// TYPE_SYSTEM_ALERT; the same pair recurs in each dialog builder.
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		View progressDialogView = getLayoutInflater().inflate(
				R.layout.alert_dialog_progress, null);
		TextView titleTextView = (TextView) progressDialogView
				.findViewById(R.id.title);
		Button cancleButton = (Button) progressDialogView
				.findViewById(R.id.negativeButton);
		titleTextView.setText(getResources().getString(
				R.string.exporting_to_vcard));
		progressDialogView.findViewById(R.id.progress).setVisibility(
				View.VISIBLE);
		// Each dialog variant wires its cancel button to a distinct listener class that receives
		// this activity.
		cancleButton.setOnClickListener(new NinthListSelectClickListener(this));
		progressDialog.setContentView(progressDialogView);
		progressDialog.show();
	}

	/**
	 * show scan sdcard for vcf file progress dialog
	 */
	private void showScanDialog() {
		// Same progress layout as the loading dialog, titled for the storage scan; startVcfScan
		// shows it just before starting the scan thread.
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);

		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		View progressDialogView = getLayoutInflater().inflate(
				R.layout.alert_dialog_progress, null);
		TextView titleTextView = (TextView) progressDialogView
				.findViewById(R.id.title);
		Button cancleButton = (Button) progressDialogView
				.findViewById(R.id.negativeButton);
		titleTextView.setText(getResources().getString(
				R.string.scan_sdcard));
		progressDialogView.findViewById(R.id.progress).setVisibility(
				View.VISIBLE);
		cancleButton.setOnClickListener(new TenthListSelectClickListener(this));
		progressDialog.setContentView(progressDialogView);
		progressDialog.show();
	}


	/**
	 * Show no sdcard alert dialog
	 */
	final void showNoSdcardDialog() {
		// Hides the spinner and shows the message line instead, so the progress layout serves as a
		// plain notice with one button.
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);

		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		View progressDialogView = getLayoutInflater().inflate(
				R.layout.alert_dialog_progress, null);
		TextView titleTextView = (TextView) progressDialogView
				.findViewById(R.id.title);
		TextView messageTextView = (TextView) progressDialogView
				.findViewById(R.id.message);
		Button cancleButton = (Button) progressDialogView
				.findViewById(R.id.negativeButton);
		titleTextView.setText(getResources().getString(
				R.string.sdcard_not_found));
		messageTextView.setText(getResources().getString(
				R.string.sdcard_exsit_or_not));
		messageTextView.setVisibility(View.VISIBLE);
		progressDialogView.findViewById(R.id.progress).setVisibility(
				View.GONE);
		cancleButton.setOnClickListener(new ConfirmDialogClickListener(this));
		progressDialog.setContentView(progressDialogView);
		progressDialog.show();
	}

	/**
	 * Show confirm import all contacts from vcf dialog
	 */
	final void showConfirmImportDialog() {
		// The count in the message is simContacts.size(), so simContacts must already hold the
		// contacts that were read before this dialog is shown.
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		View progressDialogView = getLayoutInflater().inflate(
				R.layout.alert_dialog, null);
		TextView titleTextView = (TextView) progressDialogView
				.findViewById(R.id.title);
		TextView messageTextView = (TextView) progressDialogView
				.findViewById(R.id.message);
		Button okButton = (Button) progressDialogView
				.findViewById(R.id.positiveButton);
		Button cancelButton = (Button) progressDialogView
				.findViewById(R.id.negativeButton);

		titleTextView.setText(getResources().getString(
				R.string.import_from_sim_card_confirm_title));
		messageTextView.setText(String.format(
				getResources().getString(R.string.import_from_sim_card_confirm),
				simContacts.size() + ""));
		okButton.setText("确定");
		okButton.setOnClickListener(new ExportContactsClickListener(this));
		cancelButton.setOnClickListener(new ExitDialogClickListener(this));
		progressDialog.setContentView(progressDialogView);
		progressDialog.show();
	}

	/**
	 * @description : Get the app's vcf dir. Uses the internal cache dir when
	 *              the sdcard is not mounted and internal storage is
	 *              available, otherwise the sdcard
	 */
	public static File getVcfDir(Context context) {
		// The cache dir is chosen only when external storage is not mounted and internal storage
		// is available; in every other case the external contactshub/vcf path is used, even when
		// external storage is not mounted.
		String vcfDirPath;
		if (!Environment.MEDIA_MOUNTED
				.equals(android.os.Environment.getExternalStorageState())
				&& StorageUtils2.isInternalStorageAvailable()) {
			vcfDirPath = context.getCacheDir().getAbsolutePath();
		} else {
			vcfDirPath = android.os.Environment.getExternalStorageDirectory()
					+ "/contactshub/vcf/";

		}
		File vcfDir = new File(vcfDirPath);
		// The result of mkdirs is not checked; the File is returned either way.
		if (!vcfDir.exists()) {
			vcfDir.mkdirs();
		}
		return vcfDir;
	}

	/**
	 * @description : write the contacts to a new dated vcf file and return
	 *              its file name
	 */
	String writeVcfFile(List<ContactsBean> needChoseContactsList)
			throws Exception {

		// Each contact becomes one vCard in a new file under getVcfDir; only the file name is
		// returned, and the caller joins it with the directory itself.
		File vcfDir = getVcfDir(this);
		// Calendar.MONTH is zero-based, hence the +1. Parts are not zero-padded, so month 3, day 7
		// give a name ending in -3-7.
		String fileName = Calendar.getInstance().get(Calendar.YEAR) + "-"
				+ (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-"
				+ Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		String filePath;
		String fileNameTemp = fileName + ".vcf";
		File vcfFileTemp = new File(vcfDir, fileNameTemp);
		// num numbers the fallback names: the first try is base.vcf, then base-1.vcf, base-2.vcf
		// and so on until a name that does not exist is found.
		int num = 1;

		// The loop ends either by returning after a write or, once the directory no longer exists,
		// by throwing.
		while (vcfDir.exists()) {
			if (!vcfFileTemp.exists()) {
				OutputStreamWriter writer = new OutputStreamWriter(
						new FileOutputStream(vcfFileTemp), "UTF-8");
				VCardComposer vcardWriter = new VCardComposer();
				for (int i = 0; i < needChoseContactsList.size(); i++) {
					VCardContact vcard = new VCardContact();
					// phoneSize stays 0 when the phone list is null, so such a contact is written
					// with its name only.
					int phoneSize = 0;
					vcard.name = needChoseContactsList.get(i).getDisplay_name();
					if (needChoseContactsList.get(i).getPhonesList() != null)
						phoneSize = needChoseContactsList.get(i).getPhonesList()
								.size();
					if (phoneSize > 0) {
						for (int j = 0; j < phoneSize; j++) {
							// The type code defaults to 2. data2 is parsed as an integer and
							// anything outside 1..7 or unparseable becomes 2: "3" stays 3, "12"
							// becomes 2, and null makes parseInt throw, so it also stays 2.
							int progress = 2;
							try {
								progress = Integer.parseInt(needChoseContactsList
										.get(i).getPhonesList().get(j)
										.getData2());
								if (progress < 1 || progress > 7) {
									progress = 2;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							vcard.addPhone(progress, needChoseContactsList.get(i)
									.getPhonesList().get(j).getData1(), null,
									true);
						}
					}
					 // Cards are written one after another, each followed by a newline, so
					 // parseVcfFile can split them again line by line.
					 writer.write(vcardWriter.createVCard(vcard, 2));
					 writer.write("\n");

				}
				 writer.close();
				return fileNameTemp;
			}
			fileNameTemp = fileName + "-" + num + ".vcf";
			filePath = vcfDir.getAbsolutePath() + File.separator + fileNameTemp;
			vcfFileTemp = new File(filePath);
			num++;
		}
		throw new Exception();
	}

	/**
	 * @description : insert the contacts to phone
	 */
	public static void insertContacts(List<SimContact> contacts, Context context) {
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < contacts.size(); i++) {
			// index is the position the raw-contact insert will take in the batch. The name and
			// phone rows back-reference it and attach to the id that insert creates. Each contact
			// adds three operations, so two contacts use indexes 0 and 3.
			int index = operationList.size();
			// Null account type and name create a raw contact not tied to a sync account;
			// withYieldAllowed lets the provider yield between operations during the long batch.
			operationList.add(ContentProviderOperation
					.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
					.withYieldAllowed(true).build());

			// Name
			operationList
					.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
									index)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
									contacts.get(i).getName())
							.withYieldAllowed(true).build());

			// Phone
			operationList
					.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
									index)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									contacts.get(i).getPhone())
							.withValue(
									ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
							.withYieldAllowed(true).build());
		}

		// All contacts go into one applyBatch call. RemoteException and
		// OperationApplicationException are only logged, so the caller gets no signal of failure.
		// An empty list gives an empty batch.
		try {
			context.getContentResolver().applyBatch(
					ContactsContract.AUTHORITY, operationList);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reused for whichever list dialog is open: the import/export chooser or the vcf file chooser.
	 */
	CommonDialog listDialog = null;
	/**
	 * Holds the labels of the list currently shown: the filtered import/export labels from
	 * showItemChooser or the file names from showVcfChooserList.
	 */
	String[] items = null;
	/**
	 * showConfirmImportDialog and showProgressDialog both show its size, so it must be filled
	 * before either is opened.
	 */
	List<SimContact> simContacts = new ArrayList<SimContact>();

	/**
	 * this method is used to get the card state: 2 for both cards, 0 for
	 * card one only, 1 for card two only, -1 for no card
	 */
	int getCardState() {
		// Example: only slot two has a card, so card1Ready is false, cardOneIndex becomes 1, sum
		// is 1 and the result is 0+1 = 1. Only slot one: cardOneIndex stays 0, so the result is 0.
		// Both: 2. Neither: -1.
		int cardOneIndex = 0;
		int cardType = 0;
		// Slots are reached through the service names "phone0" and "phone1"; any exception thrown
		// here is caught by filterItemsByCard.
		TelephonyManager telephonyManager1 = (TelephonyManager) getApplicationContext()
				.getSystemService("phone0");
		boolean card1Ready = telephonyManager1.hasIccCard();
		int sum = 0;
		if (card1Ready) {
			sum++;
		} else {
			cardOneIndex = 1;
		}

		TelephonyManager telephonyManager2 = (TelephonyManager) getApplicationContext()
				.getSystemService("phone1");
		boolean card2Ready = telephonyManager2.hasIccCard();
		if (card2Ready) {
			sum++;
		}

		if (2 == sum) {
			cardType = 2;
		} else if (1 == sum) {
			cardType += cardOneIndex;
		} else {
			cardType = -1;
		}

		return cardType;
	}

	private String[] filterItemsByCard(String[] items) {
		// 10 marks a failed card check. It survives only when getCardState throws, and then keeps
		// the same two entries as the no-card case.
		int cardState = 10;
		try {
			cardState = getCardState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] resultsItems = null;
		// State 0 keeps positions 0, 2, 3 and 5; state 1 keeps 1, 2, 4 and 5; no card or a failed
		// check keeps 2 and 5. Both cards, or any other value, return the same array that was
		// passed in. indexOfItem uses this 0–5 numbering for the labels.
		switch (cardState) {
		case -1:
			resultsItems = new String[2];
			resultsItems[0] = items[2];
			resultsItems[1] = items[5];
			break;
		case 0:
			resultsItems = new String[4];
			resultsItems[0] = items[0];
			resultsItems[1] = items[2];
			resultsItems[2] = items[3];
			resultsItems[3] = items[5];
			break;
		case 1:
			resultsItems = new String[4];
			resultsItems[0] = items[1];
			resultsItems[1] = items[2];
			resultsItems[2] = items[4];
			resultsItems[3] = items[5];
			break;
		case 2:
			resultsItems = items;
			break;
		case 10:
			resultsItems = new String[2];
			resultsItems[0] = items[2];
			resultsItems[1] = items[5];
			break;
		default:
			resultsItems = items;
			break;
		}

		// With no local contacts, the matches that countMatchingItems finds are removed by cutting
		// that many entries off the end and keeping the leading ones in order. Example: four
		// filtered entries and one match give newItemsCount 3, so entries 0–2 are returned.
		List<ContactsBean> contactsLocal = DataManager.getInstance(
				getApplicationContext()).getContactsAll();
		if (contactsLocal != null && contactsLocal.size() > 0) {
			return resultsItems;
		} else {
			int itemsCount = resultsItems.length;
			int itemNoPhone = countMatchingItems(resultsItems);
			int newItemsCount = 0;
			if (itemNoPhone > 0) {
				newItemsCount = itemsCount - itemNoPhone;
			} else {
				newItemsCount = itemsCount;
			}
			String[] returnItems = new String[newItemsCount];
			for (int i = 0; i < newItemsCount; i++) {
				returnItems[i] = resultsItems[i];
			}
			return returnItems;
		}
	}

	/**
	 * Counts entries equal to the SIM1, SIM2 or vCard export label. A null or empty array, or a
	 * non-empty local contact store, gives 0. Null or empty entries are skipped rather than
	 * compared.
	 */
	private int countMatchingItems(String[] items) {
		int itemNoPhone = 0;
		if ((items == null) || (items.length == 0)) {
			return 0;
		}
		List<ContactsBean> contactsLocal = DataManager.getInstance(
				getApplicationContext()).getContactsAll();
		if (contactsLocal != null && contactsLocal.size() > 0) {
			return 0;
		}
		for (int i = 0; i < items.length; i++) {
			if (!TextUtils.isEmpty(items[i])) {
				if (items[i].equals(getResources().getString(
						R.string.export_sim1))) {
					itemNoPhone++;
				} else if (items[i].equals(getResources().getString(
						R.string.export_sim2))) {
					itemNoPhone++;
				} else if (items[i].equals(getResources().getString(
						R.string.export_vcard))) {
					itemNoPhone++;
				}
			}
		}
		return itemNoPhone;
	}

	/**
	 * Labels are compared by exact equality with the resource strings, in this order. A label
	 * matching none gives -1, and a null content throws NullPointerException.
	 */
	protected int indexOfItem(String content) {
		if (content
				.equals(getResources().getString(R.string.import_sim1))) {
			return 0;
		}
		if (content.equals(getResources().getString(R.string.import_sim2))) {
			return 1;
		}
		if (content
				.equals(getResources().getString(R.string.import_vcard))) {
			return 2;
		}
		if (content.equals(getResources().getString(
				R.string.export_sim1))) {
			return 3;
		}
		if (content.equals(getResources().getString(
				R.string.export_sim2))) {
			return 4;
		}
		if (content.equals(getResources().getString(R.string.export_vcard))) {
			return 5;
		}
		return -1;
	}

	List<ContactEntry> parseVcfFile(String path)
			throws ContactPropertyParseException, IOException {
		// Returns one ContactEntry per parsed vCard node, carrying its name, phone numbers with
		// type codes, and emails.
		List<ContactEntry> contactEntryList = new ArrayList<ContactEntry>();
		VCardParser parser = new VCardParser();
		File vcfFile = new File(path);
		BufferedReader bufReader = new BufferedReader(new InputStreamReader(
				new FileInputStream(vcfFile), "UTF-8"));
		StringBuilder vCard;
		String singleLine;
		vCard = new StringBuilder();
		// Lines are buffered until one starts with END:VCARD, compared after upper-casing, so
		// end:vcard also counts. Each chunk is parsed alone, and a chunk whose parse returns false
		// adds nothing. Lines after the last END:VCARD are never parsed.
		while (true) {
			singleLine = bufReader.readLine();
			if (singleLine == null) {
				break;
			}
			vCard.append(singleLine).append("\n");
			if (singleLine.toUpperCase().startsWith("END:VCARD")) {
				// A new builder per chunk keeps nodeList limited to the nodes of that chunk.
				VCardDataBuilder vcardDoc = new VCardDataBuilder();
				if (parser.parse(vCard.toString(), "UTF-8", vcardDoc)) {

					for (VCardNode contact : vcardDoc.nodeList) {
						VCardContact vcard2 = VCardContact.fromNode(contact, 1);
						List<PhoneEntry> numberEntriesTemp = vcard2.phoneList;
						List<ImportProgress> numberEntries = new ArrayList<ImportProgress>();
						if ((numberEntriesTemp != null)
								&& (numberEntriesTemp.size() > 0)) {
							for (int j = 0; j < numberEntriesTemp.size(); j++) {
								ImportProgress impProgress = new ImportProgress(this);
								impProgress.message = numberEntriesTemp.get(j).number;
								// In each ImportProgress, message carries the number and progress
								// its type code; a type of 0 is stored as 2, the same default
								// writeVcfFile uses.
								int progress  = numberEntriesTemp.get(j).type;
								if(progress == 0){
									progress = 2;
								}
								impProgress.progress = progress;
								numberEntries.add(impProgress);
							}
						}

						// email
						List<ContactMethodEntry> numberEntriesEmailTemp = vcard2.contactMethodList;
						List<EmailItem> numberEntriesEmail = new ArrayList<EmailItem>();
						if (numberEntriesEmailTemp != null) {
							for (ContactMethodEntry emailTemp : numberEntriesEmailTemp) {
								// Only contact methods with kind 1 are kept. data becomes the
								// value and type becomes entryId, which insertVcfContacts writes
								// as Email.TYPE.
								if (1 == emailTemp.kind) {
									EmailItem emailItem = new EmailItem(this);
									emailItem.value = emailTemp.data;
									emailItem.entryId = emailTemp.type;
									numberEntriesEmail.add(emailItem);
								}
							}
						}

						// A node with no phones or emails still yields an entry, with empty lists
						// rather than nulls.
						contactEntryList.add(new ContactEntry(this, vcard2.name)
								.setNumbers(numberEntries).setEmails(
										numberEntriesEmail));
					}
				}
				// The buffer is reset after every END:VCARD, whether or not the parse succeeded,
				// so a bad card does not spill into the next one.
				vCard = new StringBuilder();
			}
		}
		bufReader.close();
		return contactEntryList;
	}

	/**
	 * contactsCount is only displayed; the confirm listener gets the activity, not the count.
	 */
	void showSim1ReadResult(int contactsCount) {
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		View progressDialogView = getLayoutInflater().inflate(
				R.layout.alert_dialog, null);
		TextView titleTextView = (TextView) progressDialogView
				.findViewById(R.id.title);
		TextView messageTextView = (TextView) progressDialogView
				.findViewById(R.id.message);
		Button confirmButton = (Button) progressDialogView
				.findViewById(R.id.positiveButton);
		Button cancelButton = (Button) progressDialogView
				.findViewById(R.id.negativeButton);
		titleTextView.setText("导入SIM1卡联系人");
		messageTextView.setText("读取到" + contactsCount + "个SIM1卡联系人，请确认导入");
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(new ImportFromSimClickListener(this));
		cancelButton.setOnClickListener(new ClosePopupClickListener(this));
		progressDialog.setContentView(progressDialogView);
		progressDialog.show();
	}

	protected VcfFileImportThread contactsAdapter;
	Handler handler = new SelectContactsHandler(this);
	ContactsStatisticsThread loadContactsThread;
	VcfFileScanThread importVcfThread;
	ContactsCapacityCheckThread exportSim2Thread;
	ContactImportThread exportSim1Thread;
	/**
	 * Assigned only by showProgressDialog, so these stay null until that dialog has been shown at
	 * least once.
	 */
	FrameLayout progressLeftFrame;
	FrameLayout progressRightFrame;
	TextView countText;
	/**
	 * Same layout and flow as showSim1ReadResult, for slot two, with its own confirm and cancel
	 * listeners.
	 */
	protected void showSim2ReadResult(int simCount) {
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		View progressDialogView = getLayoutInflater().inflate(
				R.layout.alert_dialog, null);
		TextView titleTextView = (TextView) progressDialogView
				.findViewById(R.id.title);
		TextView messageTextView = (TextView) progressDialogView
				.findViewById(R.id.message);
		Button confirmButton = (Button) progressDialogView
				.findViewById(R.id.positiveButton);
		Button cancelButton = (Button) progressDialogView
				.findViewById(R.id.negativeButton);
		titleTextView.setText("导入SIM2卡联系人");
		messageTextView.setText("读取到" + simCount + "个SIM2卡联系人，请确认导入");
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(new StartImportClickListener(this));
		cancelButton.setOnClickListener(new DismissDialogClickListener(this));
		progressDialog.setContentView(progressDialogView);
		progressDialog.show();
	}

	/**
	 * Shows a spinner dialog titled with the import_from_vcard_importing text, cancelled through
	 * FirstListSelectClickListener.
	 */
	protected void showNoSim1Dialog() {
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);

		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		View progressDialogView = getLayoutInflater().inflate(
				R.layout.alert_dialog_progress, null);
		TextView titleTextView = (TextView) progressDialogView
				.findViewById(R.id.title);
		Button cancleButton = (Button) progressDialogView
				.findViewById(R.id.negativeButton);
		titleTextView.setText(getResources().getString(
				R.string.import_from_vcard_importing));
		progressDialogView.findViewById(R.id.progress).setVisibility(
				View.VISIBLE);
		cancleButton.setOnClickListener(new FirstListSelectClickListener(this));
		progressDialog.setContentView(progressDialogView);
		progressDialog.show();
	}

	/**
	 * Shows a spinner dialog titled with the import_from_sim1_importing text.
	 */
	protected void showNoSim2Dialog() {
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);

		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		View progressDialogView = getLayoutInflater().inflate(
				R.layout.alert_dialog_progress, null);
		TextView titleTextView = (TextView) progressDialogView
				.findViewById(R.id.title);
		Button cancleButton = (Button) progressDialogView
				.findViewById(R.id.negativeButton);
		titleTextView.setText(getResources().getString(
				R.string.import_from_sim1_importing));
		progressDialogView.findViewById(R.id.progress).setVisibility(
				View.VISIBLE);
		cancleButton
				.setOnClickListener(new SecondListSelectClickListener(this));
		progressDialog.setContentView(progressDialogView);
		progressDialog.show();
	}

	/**
	 * Shows a spinner dialog titled with the import_from_sim2_importing text.
	 */
	protected void showSimReadFailDialog() {
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);

		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		View progressDialogView = getLayoutInflater().inflate(
				R.layout.alert_dialog_progress, null);
		TextView titleTextView = (TextView) progressDialogView
				.findViewById(R.id.title);
		Button cancleButton = (Button) progressDialogView
				.findViewById(R.id.negativeButton);
		titleTextView.setText(getResources().getString(
				R.string.import_from_sim2_importing));
		progressDialogView.findViewById(R.id.progress).setVisibility(
				View.VISIBLE);
		cancleButton
				.setOnClickListener(new ThirdListSelectClickListener(this));
		progressDialog.setContentView(progressDialogView);
		progressDialog.show();
	}

	/**
	 * Spinner shown while startSim1Export's thread runs; its cancel button goes to
	 * FourthListSelectClickListener.
	 */
	protected void showExportSim1Dialog() {
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		View progressDialogView = getLayoutInflater().inflate(
				R.layout.alert_dialog_progress, null);
		TextView titleTextView = (TextView) progressDialogView
				.findViewById(R.id.title);
		Button cancleButton = (Button) progressDialogView
				.findViewById(R.id.negativeButton);
		titleTextView.setText("正在导出联系人到SIM1");
		progressDialogView.findViewById(R.id.progress).setVisibility(
				View.VISIBLE);
		cancleButton
				.setOnClickListener(new FourthListSelectClickListener(this));
		progressDialog.setContentView(progressDialogView);
		progressDialog.show();
	}

	/**
	 * Spinner shown while startSim2Export's thread runs; its cancel button goes to
	 * FifthListSelectClickListener.
	 */
	protected void showExportSim2Dialog() {
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		View progressDialogView = getLayoutInflater().inflate(
				R.layout.alert_dialog_progress, null);
		TextView titleTextView = (TextView) progressDialogView
				.findViewById(R.id.title);
		Button cancleButton = (Button) progressDialogView
				.findViewById(R.id.negativeButton);
		titleTextView.setText("正在导出联系人到SIM2");
		progressDialogView.findViewById(R.id.progress).setVisibility(
				View.VISIBLE);
		cancleButton
				.setOnClickListener(new FifthListSelectClickListener(this));
		progressDialog.setContentView(progressDialogView);
		progressDialog.show();
	}

	private void showSim1ReadingDialog() {
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		View progressDialogView = getLayoutInflater().inflate(
				R.layout.alert_dialog_progress, null);
		TextView titleTextView = (TextView) progressDialogView
				.findViewById(R.id.title);
		Button cancleButton = (Button) progressDialogView
				.findViewById(R.id.negativeButton);
		titleTextView.setText("正在读取SIM1卡联系人");
		progressDialogView.findViewById(R.id.progress).setVisibility(
				View.VISIBLE);
		cancleButton
				.setOnClickListener(new EighthListSelectClickListener(this));
		progressDialog.setContentView(progressDialogView);
		progressDialog.show();
	}

	private void showSim2ReadingDialog() {
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		View progressDialogView = getLayoutInflater().inflate(
				R.layout.alert_dialog_progress, null);
		TextView titleTextView = (TextView) progressDialogView
				.findViewById(R.id.title);
		Button cancleButton = (Button) progressDialogView
				.findViewById(R.id.negativeButton);
		titleTextView.setText("正在读取SIM2卡联系人");
		progressDialogView.findViewById(R.id.progress).setVisibility(
				View.VISIBLE);
		cancleButton
				.setOnClickListener(new SeventhListSelectClickListener(this));
		progressDialog.setContentView(progressDialogView);
		progressDialog.show();
	}

	
	/**
	 * Unlike the spinner dialogs, this one shows the message line and the finished and maxlength
	 * frames and keeps them in fields so other code can update them. The count starts at 0/N, with
	 * N = simContacts.size().
	 */
	void showProgressDialog() {
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		View progressDialogView = getLayoutInflater().inflate(
				R.layout.alert_dialog_progress, null);
		TextView titleTextView = (TextView) progressDialogView
				.findViewById(R.id.title);
		countText = (TextView) progressDialogView
				.findViewById(R.id.message);
		progressLeftFrame = (FrameLayout) progressDialogView
				.findViewById(R.id.finished);
		progressRightFrame = (FrameLayout) progressDialogView
				.findViewById(R.id.maxlength);
		countText.setVisibility(View.VISIBLE);
		progressLeftFrame.setVisibility(View.VISIBLE);
		progressRightFrame.setVisibility(View.VISIBLE);
		Button cancleButton = (Button) progressDialogView
				.findViewById(R.id.negativeButton);
		titleTextView.setText(getResources().getString(
				R.string.import_from_sim_card_importing));
		countText.setText("0/" + simContacts.size());
		cancleButton.setOnClickListener(new DialogCancelClickListener(this));
		progressDialog.setContentView(progressDialogView);
		progressDialog.show();
	}


/**
 * Uses the same batch layout as insertContacts, but each contact can add any number of phone and
 * email rows, so back-reference indexes are not evenly spaced. Example: contact A with two numbers
 * and one email takes operations 0–4 (raw, name, two phones, email), so contact B's raw insert
 * sits at index 5.
 */
public static void insertVcfContacts(List<ContactEntry> contacts,
			Context context) {
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < contacts.size(); i++) {
			int index = operationList.size();
			operationList.add(ContentProviderOperation
					.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
					.withYieldAllowed(true).build());

			// Name
			String dispalyName = contacts.get(i).getName();
			operationList
					.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
									index)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
									dispalyName).withYieldAllowed(true).build());

			// Phone
			if (contacts.get(i).getNumbers().size() > 0) {
				// Each number keeps the type code parsed from the vCard, not a fixed mobile type.
				for (int j = 0; j < contacts.get(i).getNumbers().size(); j++) {
					operationList
							.add(ContentProviderOperation
									.newInsert(
											ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(
											ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
											index)
									.withValue(
											ContactsContract.Data.MIMETYPE,
											ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
									.withValue(
											ContactsContract.CommonDataKinds.Phone.NUMBER,
											contacts.get(i).getNumbers().get(j).message)
									.withValue(
											ContactsContract.CommonDataKinds.Phone.TYPE,
											contacts.get(i).getNumbers().get(j).progress)
									.withYieldAllowed(true).build());
				}
			}

			// Email: the parsed address and its type
			for (EmailItem email : contacts.get(i).getEmails()) {
				operationList.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, index)
						.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Email.DATA, email.value)
						.withValue(ContactsContract.CommonDataKinds.Email.TYPE, email.entryId)
						.withYieldAllowed(true).build());
			}
		}

		try {
			context.getContentResolver().applyBatch(
					ContactsContract.AUTHORITY, operationList);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Context.TELEPHONY_SERVICE is "phone", so slots 0 and 1 request "phone0" and "phone1", the
	 * names getCardState uses. Only GPRS maps to SIM; EDGE, UMTS and HSPA map to USIM; any type
	 * not listed leaves the empty string.
	 */
	final String getSimCardType(int slot) {
		String simCardType = "";

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE
				+ String.valueOf(slot));
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			simCardType = "UNKOWN";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			simCardType = "SIM";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			simCardType = "USIM";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			simCardType = "USIM";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			simCardType = "Either IS95A or IS95B Card";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			simCardType = "EVDO revision 0 Card";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			simCardType = "EVDO revision A Card";
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			simCardType = "1xRTT Card";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			simCardType = "HSDPA Card";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			simCardType = "HSUPA Card";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			simCardType = "USIM";
			break;
		}

		return simCardType;
	}

	public void exportToSim1(List<ContactsBean> contacts,
			ImportResult importResult,Context context) {
		// A USIM label selects the usim account type; every other label, including the empty one,
		// keeps the sim account type.
		String simCardType = getSimCardType(0);
		String accountType = "sprd.com.android.account.sim";
		if (simCardType != null) {
			if ("USIM".equals(simCardType)) {
				accountType = "sprd.com.android.account.usim";
			}
		}

		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		int failCount = 0;
		int successCount = 0;
		// Each contact gets its own batch, emptied by clear(), so back-reference 0 always points
		// at that contact's raw insert, and one failing contact does not stop the rest.
		for (int i = 0; i < contacts.size(); i++) {
			operationList.clear();
			operationList.add(ContentProviderOperation
					.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE,
							accountType)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME,
							"SIM1").withYieldAllowed(true).build());

			// Name
			operationList
					.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
									0)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
									contacts.get(i).getDisplay_name())
							.withYieldAllowed(true).build());

			// Phone
			String phone = null;
			// Only the first phone is exported. A null or empty phone list throws here, and the
			// number becomes an empty string.
			try {
				phone = contacts.get(i).getPhonesList().get(0).getData1();
			} catch (Exception e) {
				e.printStackTrace();
				phone = "";
			}
			operationList
					.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
									0)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									phone)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
							.withYieldAllowed(true).build());
			try {
				ContentProviderResult[] res = context.getContentResolver()
						.applyBatch(ContactsContract.AUTHORITY, operationList);
				// A non-empty result array counts as success. Any exception, or an empty result,
				// adds to failCount.
				if (res != null && res.length != 0) {
					successCount++;
				} else {
					failCount++;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				failCount++;
			} catch (OperationApplicationException e) {
				e.printStackTrace();
				failCount++;
			} catch (Exception e) {
				failCount++;
			}
		}
		// totalCount receives the failure count, not a total; both export-result dialogs read it
		// that way, treating 0 as everything exported.
		importResult.importedCount = successCount;
		importResult.totalCount = failCount;
	}

	/**
	 * Example: importedCount 5 and totalCount 2 give the mixed message with 5 succeeded and 2
	 * failed; totalCount 0 gives the all-exported message.
	 */
	protected void showSim2ExportResult(ImportResult importResult) {
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.setCancelable(false);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		View progressDialogView = getLayoutInflater().inflate(
				R.layout.finished_alert_dialog, null);
		TextView titleTextView = (TextView) progressDialogView
				.findViewById(R.id.title);
		TextView messageTextView = (TextView) progressDialogView
				.findViewById(R.id.message);
		Button confirmButton = (Button) progressDialogView
				.findViewById(R.id.positiveButton);
		titleTextView.setText("导出完成");
		if (importResult.totalCount == 0) {
			messageTextView.setText("已全部导出共"
					+ importResult.importedCount + "个卡联系人到SIM2");
		} else {
			messageTextView.setText("导出联系人到SIM2已完成，成功"
					+ importResult.importedCount
					+ "个，失败" + importResult.totalCount + "个");
		}
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(new CloseDialogClickListener(this));
		progressDialog.setContentView(progressDialogView);
		progressDialog.show();
	}

	/**
	 * Mirrors exportToSim1 for slot 1 and account name SIM2. The only difference is the fallback
	 * number "no number", which stays when the first-phone lookup throws.
	 */
	public void exportToSim2(List<ContactsBean> contacts,
			ImportResult importResult,Context context) {
		String simCardType = getSimCardType(1);

		String accountType = "sprd.com.android.account.sim";
		if (simCardType != null) {
			if ("USIM".equals(simCardType)) {
				accountType = "sprd.com.android.account.usim";
			}
		}

		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		int failCount = 0;
		int successCount = 0;
		for (int i = 0; i < contacts.size(); i++) {
			operationList.clear();
			operationList.add(ContentProviderOperation
					.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE,
							accountType)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME,
							"SIM2").withYieldAllowed(true).build());

			// Name
			operationList
					.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
									0)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
									contacts.get(i).getDisplay_name())
							.withYieldAllowed(true).build());

			// Phone
			String phone = "no number";
			try {
				phone = contacts.get(i).getPhonesList().get(0).getData1();
			} catch (Exception e) {
				e.printStackTrace();
			}
			operationList
					.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
									0)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									phone)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
							.withYieldAllowed(true).build());
			try {
				ContentProviderResult[] res = context.getContentResolver()
						.applyBatch(ContactsContract.AUTHORITY, operationList);
				// Same counting as exportToSim1: a non-empty result counts as success, while an
				// empty result or any exception counts as a failure.
				if (res != null && res.length != 0) {
					successCount++;
				} else {
					failCount++;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				failCount++;
			} catch (OperationApplicationException e) {
				e.printStackTrace();
				failCount++;
			} catch (Exception e) {
				failCount++;
			}
		}
		importResult.importedCount = successCount;
		importResult.totalCount = failCount;
	}

	/**
	 * Unlike most dialogs here, cancelable is left at its default; the confirm button goes to
	 * HideDialogClickListener.
	 */
	protected void showSim1ExportResult(ImportResult importResult) {
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		View progressDialogView = getLayoutInflater().inflate(
				R.layout.finished_alert_dialog, null);
		TextView titleTextView = (TextView) progressDialogView
				.findViewById(R.id.title);
		TextView messageTextView = (TextView) progressDialogView
				.findViewById(R.id.message);
		Button confirmButton = (Button) progressDialogView
				.findViewById(R.id.positiveButton);
		titleTextView.setText("导出完成");
		if (importResult.totalCount == 0) {
			messageTextView.setText("已全部导出共"
					+ importResult.importedCount + "个卡联系人到SIM1");
		} else {
			messageTextView.setText("导出联系人到SIM1已完成，成功"
					+ importResult.importedCount
					+ "个，失败" + importResult.totalCount + "个");
		}
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(new HideDialogClickListener(this));
		progressDialog.setContentView(progressDialogView);
		progressDialog.show();

	}

	/**
	 * The title is prefixed with summaryText and the message uses totalCount; there is no failure
	 * branch.
	 */
	protected void showSdExportResult(ContactsSummary contactsSummary) {
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		View progressDialogView = getLayoutInflater().inflate(
				R.layout.finished_alert_dialog, null);
		TextView titleTextView = (TextView) progressDialogView
				.findViewById(R.id.title);
		TextView messageTextView = (TextView) progressDialogView
				.findViewById(R.id.message);
		Button confirmButton = (Button) progressDialogView
				.findViewById(R.id.positiveButton);

		titleTextView.setText(contactsSummary.summaryText + " 导出完成");
		messageTextView.setText("已全部导出共" + contactsSummary.totalCount
				+ "个卡联系人到内存卡");
		confirmButton.setText("确定");
		confirmButton
				.setOnClickListener(new CancelDialogClickListener2(this));
		progressDialog.setContentView(progressDialogView);
		progressDialog.show();
	}

	/**
	 * The filtered labels stay in items after the dialog opens, replacing the full resource array.
	 */
	protected void showItemChooser() {
		items = getResources().getStringArray(R.array.import_export_array);
		items = filterItemsByCard(items);

		listDialog = CommonDialogFactory
				.getListCommonDialog(this);
		listDialog.setTitle(R.string.import_export);
		listDialog.setCanceledOnTouchOutside(true);
		listDialog.setListViewDatas(items);
		listDialog
				.setListViewItemClickListener(new ContactsOptionItemClickListener(
						this));
		listDialog.show();
	}

	/**
	 * The worker starts before its progress dialog is built, the same order as the other SIM start
	 * methods.
	 */
	protected void startSim2Export() {
		exportSim2Thread = new ContactsCapacityCheckThread(this);
		exportSim2Thread.start();
		showExportSim2Dialog();
	}

	protected void startSim2Read() {
		readSim2Thread = new SimContactsFetchThread(this);
		readSim2Thread.start();
		showSim2ReadingDialog();
	}

	protected void startSim1Read() {
		readSim1Thread = new SimContactsQueryThread(this);
		readSim1Thread.start();
		showSim1ReadingDialog();
	}

	SimContactsQueryThread readSim1Thread;
	SimContactsFetchThread readSim2Thread;
	protected void startSim1Export() {
		exportSim1Thread = new ContactImportThread(this);
		exportSim1Thread.start();
		showExportSim1Dialog();
	}

	/**
	 * Here the dialog is shown before the worker starts, the reverse of the SIM start methods.
	 */
	protected void startVcfLoad() {
		showLoadingDialog();
		loadContactsThread = new ContactsStatisticsThread(this);
		loadContactsThread.start();
	}

	SimContactsLoadThread syncThread;
	SimContactsReloadThread checkThread;
	/**
	 * Scans from the external storage root, not from getVcfDir. A root that is missing, not a
	 * directory or unreadable shows only the no-sdcard notice, and no thread starts.
	 */
	protected void startVcfScan() {
		File vcfFileDir = Environment.getExternalStorageDirectory();
		if (vcfFileDir.exists() && vcfFileDir.isDirectory()
				&& vcfFileDir.canRead()) {

			showScanDialog();
			importVcfThread = new VcfFileScanThread(this,vcfFileDir);
					importVcfThread.start();
		} else {
			showNoSdcardDialog();
		}
	}

	/**
	 * Notice for when no vCard file is found: the spinner is hidden and a message is shown with
	 * one button.
	 */
	protected void showVcfChooser() {
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);

		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		View progressDialogView = getLayoutInflater().inflate(
				R.layout.alert_dialog_progress, null);
		TextView titleTextView = (TextView) progressDialogView
				.findViewById(R.id.title);
		TextView messageTextView = (TextView) progressDialogView
				.findViewById(R.id.message);
		Button cancleButton = (Button) progressDialogView
				.findViewById(R.id.negativeButton);
		titleTextView.setText(getResources().getString(
				R.string.vcard_not_found));
		messageTextView.setText(getResources().getString(
				R.string.vcard_exsit_or_not));
		messageTextView.setVisibility(View.VISIBLE);
		progressDialogView.findViewById(R.id.progress).setVisibility(
				View.GONE);
		cancleButton
				.setOnClickListener(new ConfirmSelectClickListener(this));
		progressDialog.setContentView(progressDialogView);
		progressDialog.show();
	}

	/**
	 * With an empty vcfFiles nothing is shown, and items keeps its previous contents.
	 */
	protected void showVcfChooserList() {
		int vcfFileCount = vcfFiles.size();
		if (vcfFileCount > 0) {
			items = new String[vcfFileCount];
			String fileName;
			for (int i = 0; i < vcfFileCount; i++) {
				fileName = vcfFiles.get(i).getFileName();
				items[i] = fileName;
			}
			listDialog = CommonDialogFactory
					.getListCommonDialog(this);
			listDialog.setTitle(R.string.import_export);
			listDialog.setCanceledOnTouchOutside(true);
			listDialog.setListViewDatas(items);
			listDialog
					.setListViewItemClickListener(new ContactSelectItemClickListener(
							this));
			listDialog.show();
		}
	}

	/**
	 * Back is consumed here, so leaving always goes through finishWithResult; other keys fall
	 * through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Paired with MobclickAgent.onResume so the analytics library can measure the time spent
		// on this screen.
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any toggle marks the screen changed, even one flipped back to its first state. The event
		// name recorded depends on the new checked state.
		changed = true;
		switch (buttonView.getId()) {
		case R.id.sina_config:
			showSettings.showSina = isChecked;
			MobclickAgent.onEvent(this, isChecked?"mene_show_contacts_check_sina":"mene_show_contacts_cancel_sina");
			break;
		case R.id.tencent_config:
			showSettings.showTencent = isChecked;
			MobclickAgent.onEvent(this, isChecked?"mene_show_contacts_check_tencent":"mene_show_contact_cancel_tencent");
			break;
		case R.id.renren_config:
			showSettings.showRenren = isChecked;
			MobclickAgent.onEvent(this, isChecked?"mene_show_contacts_check_renren":"mene_show_contacts_cancel_renren");
			break;
		case R.id.tb_show_me:
			showSettings.showMe = isChecked;
			MobclickAgent.onEvent(this, isChecked?"mene_show_contacts_show_myself_check":"mene_show_contacts_show_myself_cancel");
			break;
		default:
			break;
		}
		// The whole bean is saved on every toggle, so all four flags stay together in one stored
		// string that initViews reads back.
		String saveTxt = gson.toJson(showSettings);
		Config.getUser().setShowContacts(saveTxt);
	}
}
