/*
 * Lets the user edit the profile held by Config.getUser(), changing that shared object through
 * dialogs and saving it when leaving. onCreate inflates the layout and calls initViews, which
 * loads the avatar, the name, the phone rows (loadMobiles) and the remaining fields
 * (refreshUserInfo), and registers this activity as the click listener. onClick matches the
 * clicked view's id and opens a dialog whose EditText is prefilled from the matching user field,
 * with the cursor at the end. Separate listener classes receive the activity and the input to
 * apply the change. For the avatar, takePhoto uses request 3023, and cropImage and pickImage use
 * 3021; onActivityResult sends a 3023 result on to cropImage and shows and saves the bitmap from a
 * 3021 result.
 */
package so.contacts.hub.ui.person;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import com.obvezo.core.MDroidCore;
import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.util.FileUtils;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.AuthMobiles;
import so.contacts.hub.businessbean.UserMobiles;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.User;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.widget.AlertDialog;
import so.contacts.hub.widget.CityView;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Built once when the class loads. takePhoto creates the folder if it is missing and puts each
     * captured photo in it.
     */
    private static final File cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

    private ImageView avatarView;

    private LayoutInflater inflater;

    private LinearLayout mobileContainer;

    private ImageCache avatarLoader;

    /**
     * Set by takePhoto before the camera starts, so that the 3023 result in onActivityResult knows
     * which file to crop.
     */
    private File photoFile;

    /**
     * Read by addMobileRow as each row's height; loadMobiles sets it before adding any row.
     */
    private int itemHeight;

    int state;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_edit_view);
        initViews();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                // Saves the edited user before closing. The back key path in onKeyDown also saves,
                // so edits persist on both ways out.
                Config.getUser().save();
                finish();
                break;

            case R.id.iv_avatar:
                // Offers the photo sources from R.array.photo in a list; AvatarSourceClickListener
                // gets both the activity and the dialog.
                final CommonDialog cd = CommonDialogFactory.getListCommonDialog(this);
                cd.setTitle(R.string.add_photo);
                cd.setListViewDatas(getResources().getStringArray(R.array.photo));
                cd.setListViewItemClickListener(new AvatarSourceClickListener(this, cd));
                cd.setCanceledOnTouchOutside(true);
                cd.show();
                break;

            case R.id.tv_name:
                final View v1 = inflater.inflate(R.layout.create_circle, null);
                String name = Config.getUser().name;
                // An empty or null name becomes "", so the later name.length() cannot throw.
                if (TextUtils.isEmpty(name))
                {
                    name = "";
                }

                EditText et =(EditText) v1.findViewById(R.id.common_et_id);
                et.setText(Config.getUser().name);
                et.setHint(R.string.input_new_name);
                et.setHeight(getResources().getDimensionPixelSize(R.dimen.list_item_height));
                et.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                // Moves the cursor to the end of the prefilled text. For the name "Ann" the
                // selection is set at 3.
                Editable etext = et.getText();
                if (etext instanceof Spannable)
                {
                    Selection.setSelection((Spannable) etext, name.length());
                }

                // NameLengthWatcher watches the name while it is typed; NameSaveClickListener gets
                // the field and the dialog on OK.
                et.addTextChangedListener(new NameLengthWatcher(this));
                final CommonDialog cd1 = CommonDialogFactory.getOkCancelCommonDialog(this);
                cd1.setTitle(R.string.modify_name);
                cd1.getOkButton().setText(android.R.string.ok);
                FrameLayout fl1 = cd1.getExpandFrameLayout();
                fl1.setVisibility(View.VISIBLE);
                cd1.getMessageTextView().setVisibility(View.GONE);
                fl1.addView(v1);
                cd1.setOkButtonClickListener(new NameSaveClickListener(this, et, cd1));
                cd1.show();
                break;
            case R.id.ll_tags:
                View tagsView = inflater.inflate(R.layout.create_circle, null);
                String tags = Config.getUser().tags;
                if (TextUtils.isEmpty(tags))
                {
                    tags = "";
                }

                EditText et1 =(EditText) tagsView.findViewById(R.id.common_et_id);
                et1.setText(tags);
                et1.setHint(R.string.input_new_tags);
                et1.setHeight(getResources().getDimensionPixelSize(R.dimen.list_item_height));
                et1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                Editable etext1 = et1.getText();
                if (etext1 instanceof Spannable)
                {
                    Selection.setSelection((Spannable) etext1, tags.length());
                }

                // TagsInputListener receives the activity and the field; Cancel has no listener.
                new AlertDialog.Builder(this)
                    .setContentView(tagsView)
                    .setTitle(R.string.modify_tags)
                    .setPositiveButton(android.R.string.ok, false, new TagsInputListener(this, et1))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
                break;
            case R.id.ll_remark:
                View remarkView = inflater.inflate(R.layout.create_circle, null);
                String remark = Config.getUser().remark;
                if (TextUtils.isEmpty(remark))
                {
                    remark = "";
                }

                EditText et2 =(EditText) remarkView.findViewById(R.id.common_et_id);
                et2.setText(remark);
                et2.setHint(R.string.input_new_remark);
                et2.setHeight(getResources().getDimensionPixelSize(R.dimen.list_item_height));
                et2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                Editable etext2 = et2.getText();
                if (etext2 instanceof Spannable)
                {
                    Selection.setSelection((Spannable) etext2, remark.length());
                }

                new AlertDialog.Builder(this)
                    .setContentView(remarkView)
                    .setTitle(R.string.modify_remark)
                    .setPositiveButton(android.R.string.ok, false, new RemarkInputListener(this, et2))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
                break;
          
            case R.id.ll_city:
                CityView cv = new CityView(this);
                // The dialog is shown first so that its window exists before its size is changed.
                Dialog d = new AlertDialog.Builder(this)
                    .setContentView(cv.getContentView())
                    .setTitle(R.string.modify_location)
                    .show();
                // size the dialog relative to the screen
                WindowManager.LayoutParams params = d.getWindow().getAttributes();
                // The size is the screen size minus fixed pixel margins. On a 1080×1920 screen
                // this gives 1050×1855.
                params.width = MDroidCore.screenWidth - 30;
                params.height = MDroidCore.screenHeight - 65;
                d.getWindow().setAttributes(params);
                cv.setCallback(new CityPickCallback(this, d));
                break;
            case R.id.ll_birthday:
                Calendar c = Calendar.getInstance();
                // The picker opens on today's date, not on the stored birthday. The Calendar month
                // (0-based) is passed on as the picker expects.
                DatePickerDialog dpd = new DatePickerDialog(this, R.style.panel, new BirthdayDateSetListener(this), c.get(c.YEAR),
                        c.get(c.MONTH), c.get(c.DAY_OF_MONTH));
                dpd.setTitle("选择日期");
                dpd.show();
                break;
            case R.id.ll_email:
                View emailView = inflater.inflate(R.layout.create_circle, null);
                String email = Config.getUser().email;
                if (TextUtils.isEmpty(email))
                {
                    email = "";
                }
                EditText et3 =(EditText) emailView.findViewById(R.id.common_et_id);
                et3.setText(email);
                et3.setHint(R.string.input_new_email);
                et3.setHeight(getResources().getDimensionPixelSize(R.dimen.list_item_height));
                et3.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                Editable etext3 = et3.getText();
                if (etext3 instanceof Spannable)
                {
                    Selection.setSelection((Spannable) etext3, email.length());
                }
                // Email uses a CommonDialog rather than AlertDialog, so EmailSaveClickListener is
                // handed the dialog along with the field.
                final CommonDialog cd2 = CommonDialogFactory.getOkCancelCommonDialog(this);
                FrameLayout fl2 = cd2.getExpandFrameLayout();
                fl2.setVisibility(View.VISIBLE);
                cd2.getMessageTextView().setVisibility(View.GONE);
                fl2.addView(emailView);
                cd2.setTitle(R.string.modify_email);
                cd2.getOkButton().setText(android.R.string.ok);
                cd2.setOkButtonClickListener(new EmailSaveClickListener(this, et3, cd2));
                cd2.show();
                break;
            case R.id.ll_company:
                View companyView = inflater.inflate(R.layout.create_circle, null);
                String company = Config.getUser().company;
                if (TextUtils.isEmpty(company))
                {
                    company = "";
                }
                EditText et4 =(EditText) companyView.findViewById(R.id.common_et_id);
                et4.setText(company);
                et4.setHint(R.string.input_new_company);
                et4.setHeight(getResources().getDimensionPixelSize(R.dimen.list_item_height));
                et4.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                Editable etext4 = et4.getText();
                if (etext4 instanceof Spannable)
                {
                    Selection.setSelection((Spannable) etext4, company.length());
                }
                // Company and school follow the tags pattern: AlertDialog with a listener that
                // gets the activity and its field.
                new AlertDialog.Builder(this)
                    .setContentView(companyView)
                    .setTitle(R.string.modify_company)
                    .setPositiveButton(android.R.string.ok, false, new CompanyInputListener(this, et4))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
                break;
            case R.id.ll_school:
                View schoolView = inflater.inflate(R.layout.create_circle, null);
                String school = Config.getUser().school;
                if (TextUtils.isEmpty(school))
                {
                    school = "";
                }
                EditText et5 =(EditText) schoolView.findViewById(R.id.common_et_id);
                et5.setText(school);
                et5.setHint(R.string.input_new_school);
                et5.setHeight(getResources().getDimensionPixelSize(R.dimen.list_item_height));
                et5.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                Editable etext5 = et5.getText();
                if (etext5 instanceof Spannable)
                {
                    Selection.setSelection((Spannable) etext5, school.length());
                }
                new AlertDialog.Builder(this)
                    .setContentView(schoolView)
                    .setTitle(R.string.modify_school)
                    .setPositiveButton(android.R.string.ok, false, new SchoolInputListener(this, et5))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Saves the user on the back key, then lets the default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Config.getUser().save();
        }
        return super.onKeyDown(keyCode, event);
    }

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

    /**
     * Rebuilds the phone list from scratch, so it can be called again after a change. It clears
     * the container first, then adds the numbers parsed from the user's mobiles JSON with id -1.
     * After those come the user's UserMobiles entries with their own ids, and last the add button
     * is wired.
     */
    final void loadMobiles()
    {

        itemHeight = getResources().getDimensionPixelSize(R.dimen.normal_item_height);
        mobileContainer = (LinearLayout) findViewById(R.id.ll_phone_numbers);
        mobileContainer.removeAllViews();

        Gson json = new Gson();
        User user = Config.getUser();

        AuthMobiles au = json.fromJson(user.mobiles, AuthMobiles.class);
        // A null result from parsing user.mobiles skips the whole first group.
        if (au != null)
        {
            List<String> mobiles = au.mobiles;
            if (mobiles != null && mobiles.size() > 0)
            {
                for (int i = 0; i < mobiles.size(); i++)
                {
                    addMobileRow(-1L, mobiles.get(i));
                }
            }
        }

        UserMobiles um = user.getUserMobiles();
        // Each list entry's id decides below whether its row can be deleted.
        if (um != null && um.upcd_list != null && um.upcd_list.size() > 0)
        {
            for (int i = 0; i < um.upcd_list.size(); i++)
            {
                addMobileRow(um.upcd_list.get(i).id, um.upcd_list.get(i).phone);
            }
        }

        bindAddButton();
    }

    /**
     * Adds a phone number row; only rows with a positive id can be deleted.
     */
    private void addMobileRow(long id, String phone)
    {
        View v = inflater.inflate(R.layout.person_phone_item2, null);
        TextView nameView = ((TextView) v.findViewById(R.id.number_name));
        nameView.setText(phone);

        View delView = v.findViewById(R.id.delete_phone);
        // ProfileItemClickListener gets the row's id, so a delete click can target that entry.
        if (id > 0)
        {
            delView.setVisibility(View.VISIBLE);
            delView.setOnClickListener(new ProfileItemClickListener(this, id));
        }
        else
        {
            delView.setVisibility(View.GONE);
        }

        // The row was just added, so the child count is at least 1 and addDivider always adds a
        // line after every row, including the last one.
        mobileContainer.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        addDivider();
    }

    private void bindAddButton()
    {
        findViewById(R.id.tv_add_phone).setOnClickListener(new SubmitClickListener(this));
    }

    private void initViews()
    {
        // The inflater must be set before loadMobiles and the dialogs use it.
        inflater = getLayoutInflater();
        findViewById(R.id.back).setOnClickListener(this);

        ((TextView) findViewById(R.id.title_tv)).setText(R.string.edit_my_profile);

        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);

        avatarLoader = ImageConfigs.createAvatarConfig((Context) this, 0.05F, 180);

        User u = Config.getUser();
        String avatar;

        // Falls back to the SNS default avatar when no avatar is set. If both are empty nothing is
        // loaded and the view keeps its layout image.
        if (!TextUtils.isEmpty(u.avatar))
        {
            avatar = u.avatar;
        }
        else
        {
            avatar = u.getSnsDefaultAvatar();
        }

        if (!TextUtils.isEmpty(avatar))
        {
            avatarLoader.loadImage(avatar, avatarView);
        }

        TextView nameView = (TextView) findViewById(R.id.tv_name);
        // An empty name shows the is_me string in place of a name.
        if (TextUtils.isEmpty(u.name))
        {
            nameView.setText(R.string.is_me);
        }
        else
        {
            nameView.setText(u.name);
        }
        nameView.setOnClickListener(this);

        loadMobiles();
        refreshUserInfo();

        Calendar c = Calendar.getInstance();
        // Birthday is stored in milliseconds. Calendar months start at 0, hence the +1: 5 March
        // 1990 gives "1990-3-5", with no zero padding. A birthday of 0 shows the epoch date in the
        // local time zone.
        c.setTimeInMillis(Config.getUser().birthday);
        ((TextView) findViewById(R.id.tv_birthday)).setText(c.get(c.YEAR) + "-" + (c.get(c.MONTH) + 1) + "-"
                + c.get(c.DAY_OF_MONTH));
        ((TextView) findViewById(R.id.tv_live_city)).setText(Config.getUser().address);
        ((TextView) findViewById(R.id.tv_email)).setText(Config.getUser().email);
        ((TextView) findViewById(R.id.tv_company)).setText(Config.getUser().company);
        ((TextView) findViewById(R.id.tv_school)).setText(Config.getUser().school);
        // Each row routes its click to onClick, which switches on these ids.
        findViewById(R.id.ll_tags).setOnClickListener(this);
        findViewById(R.id.ll_remark).setOnClickListener(this);
        findViewById(R.id.ll_city).setOnClickListener(this);
        findViewById(R.id.ll_birthday).setOnClickListener(this);
        findViewById(R.id.ll_email).setOnClickListener(this);
        findViewById(R.id.ll_company).setOnClickListener(this);
        findViewById(R.id.ll_school).setOnClickListener(this);
    }

    /**
     * 删除
     */
    protected void showDeleteConfirm(final long id)
    {
        // DeletePhoneClickListener gets the number's id and the dialog; tapping outside cancels.
        final CommonDialog cd = CommonDialogFactory.getOkCancelCommonDialog(this);
        cd.setTitle(R.string.delete);
        cd.getMessageTextView().setText(R.string.delete_phone);
        cd.setOkButtonClickListener(new DeletePhoneClickListener(this, id, cd));
        cd.setCanceledOnTouchOutside(true);
        cd.show();
    }

    protected void cropImage(File file)
    {
        Intent intent;
        try
        {
            // The crop result comes back as 3021, the same code as pickImage, so both paths end in
            // the bitmap branch of onActivityResult.
            intent = ContactEditHelper.createCropIntent(Uri.fromFile(file));
            startActivityForResult(intent, 3021);
        }
        catch (Exception e)
        {
            Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
            return;
        }
    }

    public void addDivider()
    {
        // With no rows there is nothing to separate, so no line is added.
        if (mobileContainer.getChildCount() == 0)
        {
            return;
        }
        FrameLayout l = new FrameLayout(this);
        l.setBackgroundResource(R.drawable.bg_line_light_gray);
        // The divider has no children and wraps its content, so its height comes from the
        // background drawable's minimum size.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mobileContainer.addView(l, lp);
    }

    /**
     * The dialog for a new number starts with empty text. AddPhoneClickListener gets the dialog
     * so it can close it.
     */
    protected void showInputDialog()
    {

        View v = inflater.inflate(R.layout.create_circle, null);
        EditText et = ((EditText) v.findViewById(R.id.common_et_id));
        et.setText("");
        et.setHint(R.string.input_new_phone);
        et.setHeight(getResources().getDimensionPixelSize(R.dimen.list_item_height));
        et.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        final CommonDialog cd = CommonDialogFactory.getOkCancelCommonDialog(this);
        cd.setTitle(R.string.add_new_item);

        cd.getMessageTextView().setVisibility(View.GONE);
        FrameLayout fl = cd.getExpandFrameLayout();
        fl.setVisibility(View.VISIBLE);
        fl.addView(v);
        cd.getOkButton().setText(android.R.string.ok);
        // AddPhoneClickListener reads the number from this field when OK is pressed.
        cd.setOkButtonClickListener(new AddPhoneClickListener(this, et, cd));
        cd.show();
    }

    /**
     * 编辑个人更多信息视图填充
     */
    public void refreshUserInfo()
    {
        // Calls Config.getUser() again on each refresh, so values changed by the dialog listeners
        // show up. onActivityResult calls it for request 1.
        TextView tv_tags = (TextView) findViewById(R.id.tv_tags);
        TextView tv_remark = (TextView) findViewById(R.id.tv_remark);
        TextView tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        TextView tv_live_city = (TextView) findViewById(R.id.tv_live_city);
        TextView tv_email = (TextView) findViewById(R.id.tv_email);
        TextView tv_company = (TextView) findViewById(R.id.tv_company);
        TextView tv_school = (TextView) findViewById(R.id.tv_school);

        User u = Config.getUser();
        tv_tags.setText(u.tags);
        tv_remark.setText(u.remark);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(u.birthday);
        // Same "year-month-day" format as initViews, with the month moved from 0-based to 1-based.
        tv_birthday.setText("" + c.get(c.YEAR) + "-" + (c.get(java.util.Calendar.MONTH) + 1) + "-"
                + c.get(c.DAY_OF_MONTH));
        tv_live_city.setText(u.address);
        tv_email.setText(u.email);
        tv_company.setText(u.company);
        tv_school.setText(u.school);
    }

    protected void takePhoto()
    {
        try
        {
            cameraDir.mkdirs();
            photoFile = new File(cameraDir, ContactEditHelper.createImageFileName());
            // ActivityNotFoundException is the only failure caught; with no camera app a toast is
            // shown instead.
            startActivityForResult(ContactEditHelper.createCaptureIntent(photoFile), 3023);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
        }
    }

    protected void pickImage()
    {
        try
        {
            startActivityForResult(ContactEditHelper.createPickImageIntent(), 3021);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(this, R.string.photoPickerNotFoundText1, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results other than RESULT_OK, such as a cancelled pick or crop, are ignored.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                // Request 1 refreshes the fields and passes RESULT_OK on to this activity's
                // caller; requests 2 and 3 only pass it on.
                case 1:
                    refreshUserInfo();
                    setResult(RESULT_OK);
                    break;
                case 2:
                    setResult(RESULT_OK);
                    break;
                case 3:
                    setResult(RESULT_OK);
                    break;
                case 3021:
                    // The picked or cropped image comes as a Bitmap in the "data" extra. A missing
                    // or recycled bitmap changes nothing.
                    Bitmap b2 = data.getParcelableExtra("data");
                    if (b2 != null && !b2.isRecycled())
                    {
                        avatarView.setImageBitmap(b2);
                        saveAvatar(b2);
                    }
                    break;
                case 3023:
                    // The captured photo is not shown directly; it goes to the crop, which returns
                    // as 3021.
                    cropImage(photoFile);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to the avatar file. uploadPhoto runs only after
     * the flush succeeds. On any exception the error is only logged, while the view already shows
     * the new bitmap. The stream is always closed in finally.
     */
    private void saveAvatar(Bitmap b)
    {
        // FileUtils decides the path of the avatar file; a previous avatar at that path is
        // overwritten.
        File f = FileUtils.getAvatarFile(this);
        BufferedOutputStream bos = null;
        try
        {
            bos = new BufferedOutputStream(new FileOutputStream(f));
            b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            ContactActions.uploadPhoto(this, f.getAbsolutePath());
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // bos stays null when opening the file failed, and then there is nothing to close.
            if (bos != null)
            {
                try
                {
                    bos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

}
