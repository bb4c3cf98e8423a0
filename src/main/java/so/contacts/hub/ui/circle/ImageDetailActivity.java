/*
 * Shows circle pictures full size in a swipeable pager, loading either a circle's pictures
 * (circle_local_id extra) or one user's pictures (opUserId extra), chosen once in onCreate. Load,
 * detail and like requests go to CirclePicService with a handler and a message code, so each reply
 * can be matched to its request; further pages go through Config.asynPost with a PicListCallback.
 * picList and currentIndex are shared state: showPage sets currentIndex, and saving, liking, the
 * love state, the comment count and the menu all act on picList.get(currentIndex), so picList must
 * be filled and showPage run before them. Ids of deleted pictures collect in deletedPicIds and go
 * back to the caller as the activity result on back press.
 */
package so.contacts.hub.ui.circle;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.image.task.StorageUtils;
import com.obvezo.core.image.task.StorageUtils2;
import com.obvezo.core.util.IntentFactory;
import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.CircleInfo.CircleMember;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.circle.CirclePicService;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.http.bean.CirclePic;
import so.contacts.hub.http.bean.GetPicListByOverIdRequest;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.QuickAction;

/**
 * 查看大图activity
 */
public class ImageDetailActivity extends FragmentActivity implements View.OnClickListener {

    /** 传进来的circeled id */
    String circleLocalId;

    /** PIC 的ID  */
    long circlePicId = 0;
    /**
     * Whose pictures are loaded when no circle local id was passed in.
     */
    private String opUserId;

    /** 消息code */
    private final int loadLocalListCode = 1002;
    /**
     * Each request sends one of these codes along with it, so replies posted to the handler can be
     * told apart.
     */
    private final int loadInfoCode = 1003;
    private final int deletePicCode = 1004;
    private final int loadMoreCode = 1005;
    private final int loadUserListCode = 1102;

    /**
     * Backing list for the pager; currentIndex indexes into it.
     */
    List<CirclePic> picList = new ArrayList<CirclePic>();

    /** 已删除的PIC 的ID 列表 */
    List<String> deletedPicIds = new ArrayList<String>();

    LinearLayout contentLayout;
    View actionButton;
    private TextView authorText;
    private TextView timeText;

    /** UI 元素 */
    ViewPager viewPager;
    LinearLayout toolbar;
    private ImageView loveIcon;
    private TextView loveCountText;
    ImageView moreIcon;
    TextView indexText;
    ProgressBar progressBar;
    private RelativeLayout loveLayout;

    private ImageCache imageLoader;
    QuickAction moreMenu;
    
    /**
     * Keyed by op_u_id; onCreate replaces this empty map with the members held by ContactsApp.
     */
    Map<String, CircleInfo.CircleMember> memberMap = new HashMap<String, CircleInfo.CircleMember>();
    
    ContactsApp app;

    int currentIndex = 0;
    ImagePagerAdapter pagerAdapter;
    boolean autoLoad = true;

    /**
     * Receives the replies of every CirclePicService call made here, keyed by the codes above.
     */
    Handler handler = new ImageDetailHandler(this);

    @TargetApi(11)
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_pic_show_details);

        circlePicId = getIntent().getLongExtra("circlePic_id", 0);
        circleLocalId = getIntent().getStringExtra("circle_local_id");
        opUserId = getIntent().getStringExtra("opUserId");

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Caps decoded images at half the longer screen side, e.g. 1080x1920 gives 1920 / 2 = 960.
        int maxSize = height > width ? height / 2 : width / 2;
        imageLoader = ImageConfigs.createImageConfig(this, 0.2f, maxSize);
        app = (ContactsApp) getApplication();
        memberMap = app.getCircleMembers();
        initViews();
        bindListeners();
        // A circle id wins over a user id; if both are empty nothing loads and the pager stays
        // empty.
        if (!TextUtils.isEmpty(circleLocalId)) {
            loadPicsByLocalId();
        } else if (!TextUtils.isEmpty(opUserId)) {
            loadPicsByUser();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache is created in onCreate and closed only here, so it must not be used after
        // destroy.
        imageLoader.closeCache();
    }
    
	@Override
    protected void onPause() {
		MobclickAgent.onPause(this);
        super.onPause();
        // Image work is paused while hidden and the cache is flushed so pending entries are
        // written out.
        imageLoader.setPauseWork(true);
        imageLoader.flushCache();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Lets image work that was paused in onPause continue.
        imageLoader.setPauseWork(false);
        MobclickAgent.onResume(this);
	}

	private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.pic_loading_progressBar);
        toolbar = (LinearLayout) findViewById(R.id.bottom_bar);
        loveIcon = (ImageView) findViewById(R.id.loveButton);
        loveCountText = (TextView) findViewById(R.id.loveCount);
        loveLayout = (RelativeLayout) findViewById(R.id.love_area);
        moreIcon = (ImageView) findViewById(R.id.menuButton);
        indexText = (TextView) findViewById(R.id.pic_index);
        actionButton = findViewById(R.id.pic_exit);
        contentLayout = (LinearLayout) findViewById(R.id.backView);
        authorText = (TextView) findViewById(R.id.nameLable);
        timeText = (TextView) findViewById(R.id.time_lable);
        actionButton.setOnClickListener(new CloseImageClickListener(this));
        viewPager = (ViewPager) findViewById(R.id.pics_pager);
        // Keeps one page on each side alive, so neighbours are ready when swiping.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageMargin(40);
    }

    /*
     * 绑定各个UI 的监听器
     */
    private void bindListeners() {

        loveLayout.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new PicPageChangeListener(this));
    }

    private void loadPicsByUser() {
        CirclePicService.prefetchPics(getApplicationContext(), opUserId, handler, loadUserListCode);
    }

    /*
	 * 保存图片到本地目录
	 */
	
	final void savePicToLocal() {
		// Needs a valid currentIndex; the memory cache is tried first and the disk cache second,
		// and the save fails with a toast if neither has the bitmap.
		String pic_source_url = picList.get(currentIndex).pic_source_url;
		StorageUtils storageUtils = imageLoader.getStorageUtils();
		if (storageUtils == null) {
			return;
		}
		Bitmap bitmap = storageUtils.getCachedBitmap(pic_source_url);
		if(bitmap == null){
			bitmap = storageUtils.loadDiskBitmap(pic_source_url);
		}
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(), R.string.room_pic_detail_save_failure, Toast.LENGTH_LONG).show();
			return;
		}
        File mediaStorageDir = null;
        // Target folder under the external storage root; it is created below if it does not exist.
        String savePath = Environment.getExternalStorageDirectory() + "/contactshub/save/";
        
		// The folder is used when external storage is mounted or cannot be taken out;
		// otherwise the permission message is shown.
		if ((Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) || !StorageUtils2.isExternalStorageRemovable())
            mediaStorageDir = new File(savePath);
        if (mediaStorageDir == null) {
        	Toast.makeText(getApplicationContext(), R.string.risk_permission_denied_send_text, Toast.LENGTH_LONG).show();
            return;
        }
        File folder = new File(savePath);
        if (!folder.exists())
        {
        	folder.mkdirs();
        }

		// The millisecond timestamp in the name gives each save a new file; quality 100 has no
		// effect on PNG, which is lossless.
		File file = new File(folder, System.currentTimeMillis() + ".png");
		try {
            FileOutputStream out = new FileOutputStream(file);
            // The "saved" toast shows only when compress succeeds, but the media scan below is
            // sent either way.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.flush();
                out.close();
                 Toast.makeText(this, "已保存到："+file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
             }
           // Asks the media scanner to index the file so gallery apps can see it.
           getApplicationContext().sendBroadcast(IntentFactory.createMediaScanIntent(file.getAbsolutePath()));
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
      	   Toast.makeText(getApplicationContext(), R.string.room_pic_detail_save_failure, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
    	   Toast.makeText(getApplicationContext(), R.string.room_pic_detail_save_failure, Toast.LENGTH_LONG).show();
        }

	}

    /*
     * 如果有图片被删除，将被删除图片的ID 回传给outside
     */
    protected void returnDeletedPics() {
        Intent intent = new Intent();
        // The cast holds because deletedPicIds is created as an ArrayList.
        intent.putStringArrayListExtra("deletePicList", (ArrayList<String>) deletedPicIds);
        setResult(RESULT_OK, intent);
    }

    /*
     * 滑动到某一页
     * 
     * @param index 页的index
     */
    protected void showPage(int index) {

        progressBar.setProgress(index + 1);
        // Pages are shown 1-based: index 0 of 5 pictures reads "1/5".
        indexText.setText((index + 1) + "/" + pagerAdapter.getCount());

        currentIndex = index;

        // Index must be within picList, or get throws.
        CirclePic pic = picList.get(index);

        // 初始化更多菜单内容
        createMoreMenu();
        
        // The raw user id is a fallback, replaced below by "我", a resolved name or the phonebook
        // string.
        authorText.setText(pic.op_u_id);
        timeText.setText(pic.c_time_s);

    	if (pic.op_u_id.equals(Config.getUser().op_uid)) {
    		authorText.setText("我");
    	} else {

            //获取详尽的成员信息(包括电话簿中的名称)
            CircleMember member = memberMap.get(picList.get(index).op_u_id);
            if(member != null){
                List<String> names = member.mobiles;
                String name = names.get(0);
                List<String> phoneNumbs = member.mobile_summarys;
                Map<String, Map<Integer, String>> contactMap = DataManager.getInstance(this).getContactsMap();
                if(contactMap != null){
                    Map<Integer, String> contactInfoMap = contactMap.get(phoneNumbs.get(0));
                    if(contactInfoMap != null){
                        // Only the first entry of the inner map is considered; the rest are
                        // ignored.
                        Integer contactType = contactInfoMap.keySet().iterator().next();
                        String contactNumber = contactInfoMap.values().iterator().next();
                        if(!TextUtils.isEmpty(""+contactType) && contactType > 0){
                            Map<String, ObjectItem> items = app.getObjectItems();
                            if(items != null){
                                ObjectItem item = items.get(ContactsUtils.formatPhoneNumber(contactNumber));
                                if(item != null){
                                    name = item.getData1();
                                }
                            }
                        }
                    }
                }
                
                authorText.setText(name);
            }else{
            	authorText.setText(R.string.share_from_phonebook);
            }
    	}

        // 如果喜欢图片，显示“爱心”图标
        updateLoveState(pic.isLoved, false);

        // 更新内容部分的评论数量
        updateCommentCount(pic.count);

        // The page index goes with the request so the reply can be applied to the right picture.
        CirclePicService.getPicInfo(pic.id, Config.getUser().op_uid, handler, loadInfoCode, index);
    }

    /*
     * 加载更多
     * 
     * @param fromId 起始图片的ID
     */
    public void loadPicPage(long fromId) {

        // Requests pictures after fromId; circleLocalId must parse as a long, else parseLong
        // throws NumberFormatException.
        GetPicListByOverIdRequest request = new GetPicListByOverIdRequest(fromId, Long
                .parseLong(circleLocalId));
        Config.asynPost(request.getData(), new PicListCallback(this, request));
    }

    public void loadPicsByLocalId() {
        CirclePicService.refreshPics(this, circleLocalId, handler, loadLocalListCode);
    }

    /*
     * 更新评论数量
     */
    protected void updateCommentCount(int count) {
        // Stores the count on the current picture; zero or negative shows an empty label instead
        // of "0".
        picList.get(currentIndex).count = count;
        if (count <= 0) {
            loveCountText.setText("");
            return;
        }
        loveCountText.setText(count + "");
    }

    public ImageCache getImageLoader() {
        return imageLoader;
    }

    /*
	 * 更新当前对应图片的“喜欢”状态
	 */
    final void updateLoveState(boolean isLoved, boolean isPic) {
        // The flag is stored first; the count shown moves by one, e.g. 3 becomes 4 when loved, and
        // 0 stays 0 when unloved.
        picList.get(currentIndex).isLoved = isLoved;
        int goalCount = picList.get(currentIndex).count;
        if (isLoved) {
            goalCount++;
            loveIcon.setImageResource(R.drawable.music_icon_pressed_demo);
        } else {
            if (goalCount > 0)
                goalCount--;
            loveIcon.setImageResource(R.drawable.music_icon_unpressed_demo);
        }
        
        // Only when isPic is true is the new count written back and shown; otherwise just the icon
        // changes.
        if(isPic){
            updateCommentCount(goalCount);
        }
    }

    /**
	 * 生成更多菜单
	 */
	private void createMoreMenu() {
		// Rebuilt for every page because the delete entry depends on who posted the current
		// picture.
		moreMenu = new QuickAction(moreIcon);
		moreMenu.setOnDismissListener(new MenuDismissListener(this));
		View item3 = getLayoutInflater().inflate(R.layout.album_details_menu_item, null);
		TextView shareText = (TextView) item3.findViewById(R.id.menu_textview);
		shareText.setText(R.string.pic_menu_share_pic);
		shareText.setOnClickListener(new SharePicClickListener(this));
		moreMenu.addItem(item3);

		View item2 = getLayoutInflater().inflate(R.layout.album_details_menu_item, null);
		TextView savePicText = (TextView) item2.findViewById(R.id.menu_textview);
		savePicText.setText(R.string.pic_menu_save_pic);
		savePicText.setOnClickListener(new ImageMenuOneClickListener(this));
		moreMenu.addItem(item2);

		CirclePic pic = picList.get(currentIndex);
		// Deleting is offered only for the signed-in user's own pictures.
		if (pic != null && pic.op_u_id.equals(Config.getUser().op_uid)) {
			View item1 = getLayoutInflater().inflate(R.layout.album_details_menu_item, null);
			TextView deletePicText = (TextView) item1.findViewById(R.id.menu_textview);
			deletePicText.setText(R.string.pic_menu_delete_pic);
			deletePicText.setOnClickListener(new ImageMenuTwoClickListener(this));
			moreMenu.addItem(item1);
		}
	}

    /*
	 * 弹出删除照片的提示框
	 */
	
	protected void showDeleteDialog() {
		String message = "确定要删除照片?";
		String title = getResources().getString(R.string.room_pic_tips);
		// Cancel and OK both get the dialog, so their listeners can dismiss it.
		CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
		dialog.setTitle(title);
		dialog.getMessageTextView().setText(message);
		dialog.setCancelButtonClickListener(new DialogDismissClickListener(this, dialog));
		dialog.setOkButtonClickListener(new DeletePicClickListener(this, dialog));
		dialog.show();
	}

    /*
     * 返回键，返回Intent，之后调用系统Back
     */
    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive the deleted ids.
        returnDeletedPics();
        super.onBackPressed();
    }

    @TargetApi(11)
	@Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.love_area:
            
            CirclePic pic = picList.get(currentIndex);
            
            // The current index is sent along, so the reply updates the picture that was tapped
            // even if the user has swiped since.
            CirclePicService.likePic(pic.id, handler, deletePicCode, currentIndex);

            break;
        case R.id.menuButton:
            // The menu exists only after showPage has run; the check also keeps an already open
            // menu from being shown twice.
            if (moreMenu != null && !moreMenu.isShowing()) {
                moreIcon.setSelected(true);
                moreMenu.show();
            }
            break;
        default:
            break;

        }

    }
}
