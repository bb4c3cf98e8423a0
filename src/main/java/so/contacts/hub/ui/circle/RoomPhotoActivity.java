/*
 * Lists a circle's shared pictures in groups, with a pull-down refresh from the server. onCreate
 * reads the circle's jid and local id from the parent activity's intent and sizes a page to the
 * window. It then builds the list with a camera header and a hidden load-more footer, and queries
 * the first page from the local store. Query results come back to the handler as message 1002.
 * fetchPicList syncs the store with the server and re-sends the first page. Picked or camera
 * images go to UploadImgActivity, and deletions reported by another screen are removed from the
 * in-memory albums.
 */
package so.contacts.hub.ui.circle;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.obvezo.core.image.task.ImageCache;

import so.contacts.hub.R;
import so.contacts.hub.adapter.CirclePicAdapter;
import so.contacts.hub.circle.CirclePicService;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.http.PicGroup;
import so.contacts.hub.http.bean.CirclePic;
import so.contacts.hub.http.bean.GetPicListByOverIdRequest;
import so.contacts.hub.http.bean.GetPicListByOverResponse;
import so.contacts.hub.widget.pull2refresh.VerticalPullToRefreshLayout;

public class RoomPhotoActivity extends FragmentActivity
{
	View footerView;
	String circleJid;
	String circleLocalId;
	ListView picListView;
	/**
	 * Id of the picture the last page was requested from; 0 requests the first page.
	 */
	public long currentPicId = 0L;
	/**
	 * Used when request 1 returns; if it is still null, that result is ignored.
	 */
	public File cameraFile;
	CirclePicAdapter photoAdapter;
	public List<ImageView> imageViews = new ArrayList<ImageView>();
	List<PicGroup> albums = new ArrayList<PicGroup>();
	RoomPhotoObserver picObserver;
	public ImageCache imageLoader;
	boolean refreshing;
	boolean pendingLoad;
	boolean initialized;
	VerticalPullToRefreshLayout refreshLayout;
	private static RoomPhotoActivity instance;
	Handler handler = new RoomPhotoHandler(this);
	/**
	 * Set to true once a server answer has held at least one picture.
	 */
	boolean hasPicList = false;
	/**
	 * Default page size; onCreate replaces it with a value computed from the window height.
	 */
	private int pageSize = 5;

	public static RoomPhotoActivity getInstance()
	{
		return instance;
	}

	public RoomPhotoActivity()
	{
		instance = this;
	}

	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);

		setContentView(R.layout.activity_circle_main_room_photo);

		circleJid = getParent().getIntent().getStringExtra("circle_jid");
		circleLocalId = getParent().getIntent().getLongExtra("circle_local_id", 0) + "";

		Rect r = new Rect();
		Window w = getWindow();
		w.getDecorView().getWindowVisibleDisplayFrame(r);

		int picHeight = getResources().getDimensionPixelSize(R.dimen.pic_group_height);
		int paddingHeight = getResources().getDimensionPixelSize(R.dimen.pic_group_topbar_height);
		int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.pic_group_header_height);

		// number of picture groups that fit on one screen
		pageSize = ((r.bottom - r.top - paddingHeight - titleBarHeight) / picHeight) - 1;

		initImageLoader();
		initViews();
		bindListeners();

		initialized = true;

		loadPicsFrom(0);

		// The observer is created here but is watched only after registerPicObserver runs.
		picObserver = new RoomPhotoObserver(this, null);
	}

	private void initImageLoader()
	{
		imageLoader = ImageConfigs.createThumbConfig(this, 0.2F, 110);
	}

	private void initViews()
	{
		picListView = ((ListView)findViewById(R.id.PicLisetView));
		refreshLayout = ((VerticalPullToRefreshLayout)findViewById(R.id.refresh_view));

		// The adapter holds the albums list itself, so changes to it appear after
		// notifyDataSetChanged.
		photoAdapter = new CirclePicAdapter(this, albums, circleLocalId, circleJid);

		LayoutInflater inflater = LayoutInflater.from(this);
		View topBar = inflater.inflate(R.layout.pic_group_item_header, null);
		ImageView cameraBtn = (ImageView)topBar.findViewById(R.id.camera);
		cameraBtn.setOnClickListener(new CameraDialogClickListener(this));
		picListView.addHeaderView(topBar);

		footerView = getLayoutInflater().inflate(R.layout.listitem_loadmore, null);
		footerView.setBackgroundColor(getResources().getColor(R.color.screen_bg));
		footerView.setVisibility(View.GONE);
		picListView.addFooterView(footerView);

		picListView.setAdapter(photoAdapter);
	}

	private void bindListeners()
	{
		picListView.setOnScrollListener(new RoomPhotoScrollListener(this));
		refreshLayout.setOnPullDownRefreshListener(new RoomPhotoRefreshListener(this));
	}

	/**
	 * Asks CirclePicService for pageSize pictures starting at id; the result arrives at the
	 * handler with what 1002.
	 */
	public void loadPicsFrom(long id)
	{
		this.currentPicId = id;

		Log.i("roomphoto", "pic_id:" + id);

		CirclePicService.queryPics(pageSize, getApplicationContext(), circleLocalId, id, handler, 1002);
	}

	protected void registerPicObserver()
	{
		// The true flag also reports changes to URIs below PIC_URI.
		getContentResolver().registerContentObserver(ConstantsParameter.PIC_URI, true, picObserver);

		// Sends MEDIA_MOUNTED for the external storage root so that media on it is scanned again;
		// only older platforms allow an app to send this broadcast.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath())));
		}
	}

	/**
	 * Returns only after the server has answered, since the response string is used directly.
	 * Network, parse and store errors are only printed, in which case nothing is deleted or saved.
	 */
	public void fetchPicList(long pic_id)
	{
		GetPicListByOverIdRequest request = new GetPicListByOverIdRequest(pic_id, Long.parseLong(circleLocalId));

		try
		{
			String respose = Config.requestByPost(Config.getServerUrl(), request.getData());
			GetPicListByOverResponse response = request.getObject(respose);

			if (response.isSuccess())
			{
				MobclickAgent.onEvent(getApplicationContext(), "pull_down_refresh_pic");

				// Shared pictures of the answer's range (above pic_id, from its oldest to its newest)
				// that it does not hold were deleted on the server.
				List<CirclePic> held = response.pic_list != null ? response.pic_list : new ArrayList<CirclePic>();
				long oldest = held.isEmpty() ? 0 : held.get(held.size() - 1).id;
				long newest = held.isEmpty() ? Long.MAX_VALUE : held.get(0).id;
				for (CirclePic p : Config.getCircleDBHelper().getPicStore().getPicsByCircle(circleLocalId))
				{
					if (p.id >= oldest && p.id <= newest && p.id != 0 && p.id > pic_id && !held.contains(p))
					{
						Config.getCircleDBHelper().getPicStore().deletePicsByPicId(p.id);
					}
				}
				if (held.size() > 0)
				{
					CirclePicService.savePics(this, circleLocalId, response.pic_list);

					hasPicList = true;
				}
				// Queued 1002 messages are dropped, so an earlier page cannot arrive after the
				// fresh first page.
				handler.removeMessages(1002);
				CirclePicService.sendPicsToHandler(this.pageSize, this, circleLocalId, 0L, handler, 1002);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void onPause()
	{
		super.onPause();
		this.imageLoader.setPauseWork(true);
		this.imageLoader.flushCache();
	}

	protected void onResume()
	{
		super.onResume();
		this.imageLoader.setPauseWork(false);
		photoAdapter.notifyDataSetChanged();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK (-1) is handled, and super is not called.
		switch (resultCode)
		{
		case -1:
			switch (requestCode)
			{
			case 0:
				Uri imageUri = data.getData();

				Intent intent = new Intent(this, UploadImgActivity.class);

				if (imageUri.toString().startsWith("file://"))
				{
					intent.putExtra("path", imageUri.toString().replaceFirst("file://", ""));
				}
				else
				{
					intent.putExtra("uri", imageUri.toString());
				}
				intent.putExtra("circle_local_id", circleLocalId);
				intent.putExtra("circle_jid", circleJid);
				intent.putExtra("from", 0);

				startActivityForResult(intent, 2001);
				break;
			case 1:
				if (this.cameraFile == null) {
					break;
				}

				String path = this.cameraFile.getAbsolutePath();

				Intent intent2 = new Intent(this, UploadImgActivity.class);
				intent2.putExtra("path", path);
				intent2.putExtra("from", 0);

				intent2.putExtra("circle_local_id", circleLocalId);
				intent2.putExtra("circle_jid", circleJid);

				startActivityForResult(intent2, 2001);
				break;
			case 3772:
				// Each id is parsed as an int and removed from every group through a CirclePic
				// carrying only that id, so removal depends on CirclePic.equals.
				ArrayList<String> deletePicList = data.getStringArrayListExtra("deletePicList");

				if ((deletePicList != null) && (deletePicList.size() > 0)) {
					for (PicGroup pic : this.albums) {
						for (String picId : deletePicList) {
							CirclePic cpic = new CirclePic();

							cpic.id = Integer.parseInt(picId);
							pic.pics.remove(cpic);
						}

					}

					this.photoAdapter.notifyDataSetChanged();
				}

				break;
			}

			break;

		}
	}

	protected void onDestroy()
	{
		if (this.picObserver != null)
		{
			// Nulling the field keeps a second onDestroy from unregistering the observer again.
			this.getContentResolver().unregisterContentObserver(this.picObserver);
			this.picObserver = null;
		}

		this.imageLoader.closeCache();
		super.onDestroy();
	}
}
