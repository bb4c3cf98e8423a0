/*
 * Shows and edits one chat circle's profile: its name, picture, two visibility flags, a per-room
 * switch kept in preferences, and a grid of members. onCreate takes the circle's local id, name
 * and CircleInfo from the parent activity's intent, binds views, and fills them through
 * refreshCircle. Name and flag changes are applied locally first and then posted as an edit
 * request with Config.asynPost. The picture editor and the invite screen report back through
 * onActivityResult, and the invite screen's result triggers a reload from the database. The public
 * editing flag is cleared by a tap on the background, the Back or Home key, or a tab pause.
 */
package so.contacts.hub.ui.circle;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smackx.muc.MultiUserChat;

import com.obvezo.core.image.task.ImageCache;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.adapter.CircleMemberAdapter;
import so.contacts.hub.businessbean.CircleConfig;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.helper.MessagePushListener;
import so.contacts.hub.http.bean.EditCircleRequestData;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

public class RoomFileActivity
  extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Set by the constructor, so it holds the most recently constructed activity; it is null before
   * any has been created.
   */
  private static RoomFileActivity instance;
  CircleConfig circleConfig;
  long circleLocalId;
  String circleName;
  ContactsApp app;
  private CircleMemberAdapter memberAdapter;
  private Button actionButton;
  private ToggleButton roomSwitch;
  private TextView titleView;
  EditText nameEdit;
  public GridView memberGrid;
  public List<ImageView> imageViews = new ArrayList();
  /**
   * Member edit mode. Each place that clears it also redraws the member grid, except onTabPause.
   */
  public volatile boolean editing = false;
  ToggleButton showCardToggle;
  ToggleButton showCircleToggle;
  ImageView circlePicView;
  LinearLayout containerLayout;
  public ImageCache imageLoader;
  ImageView inviteView;
  /**
   * Set to true by refreshCircle when the current user's member entry has is_owner == 1; no shown
   * code sets it back to false. It switches the quit dialog to the delete-circle text.
   */
  public volatile boolean isOwner = false;
  /**
   * True until the contacts are loaded; RoomFileHandler clears it when the contacts-inited
   * broadcast arrives and redraws.
   */
  boolean isLoading = true;
  /**
   * Working copy of circleInfo's member list that backs the adapter; refreshCircle refills it in
   * place, so the adapter keeps the same list object.
   */
  private List<CircleInfo.CircleMember> members = new ArrayList();

  public CircleInfo circleInfo;
  public int mode;
  RoomFileCircleReceiver circleReceiver;
  private ExecutorService threadPool;
  SharedPreferences prefs;
  Handler handler = new RoomFileHandler(this);

  /**
   * Can return an instance that has already been destroyed, because nothing clears the static
   * field.
   */
  public static RoomFileActivity getInstance()
  {
    return instance;
  }
  /**
   * Must run after prefs and circleInfo are set, because it reads the room switch through
   * circleInfo.getRoom_id().
   */
  private void bindViews() {
    this.containerLayout = ((LinearLayout)findViewById(R.id.profile_layout));

    this.memberGrid = ((GridView)findViewById(R.id.room_member_gridview));

    this.actionButton = ((Button)findViewById(R.id.quit_room_btn));

    this.circlePicView = ((ImageView)findViewById(R.id.qz_head));

    this.nameEdit = ((EditText)findViewById(R.id.room_host_text));

    this.showCircleToggle = ((ToggleButton)findViewById(R.id.dont_show_me_card_config));
    this.showCardToggle = ((ToggleButton)findViewById(R.id.show_me_card_config));

    this.roomSwitch = ((ToggleButton)findViewById(R.id.voice_shock_setting_config));
    this.inviteView = ((ImageView)findViewById(R.id.save_circle_name));
    this.titleView = ((TextView)findViewById(R.id.circle_member));

    this.circlePicView.setOnClickListener(this);
    this.actionButton.setOnClickListener(this);
    this.showCircleToggle.setOnClickListener(this);
    this.showCardToggle.setOnClickListener(this);
    this.inviteView.setOnClickListener(this);
    this.roomSwitch.setOnClickListener(this);

    this.containerLayout.setOnClickListener(this);

    // the room switch is stored per room under "<room id>vs"
    boolean flag = this.prefs.getBoolean(this.circleInfo.getRoom_id() + "vs", false);
    this.roomSwitch.setChecked(flag);
  }

  /**
   * Only a flag of exactly 1 checks the toggle; 0, 2 or any other value leaves it unchecked.
   */
  final void setToggleState(ToggleButton toggle, int flag)
  {
    toggle.setChecked(flag == 1);
  }

  private void bindListeners()
  {
    this.nameEdit.addTextChangedListener(new NameTextWatcher(this));
    this.nameEdit.setOnFocusChangeListener(new RoomFileFocusListener(this));
  }

  public void onClick(View v)
  {
    switch (v.getId()) {
    case R.id.show_me_card_config:
      // Flips the flag before the request is sent: 1 becomes 0, and any other value, including 2,
      // becomes 1.
      this.circleConfig.is_show_card = (1 != this.circleConfig.is_show_card ? 1 : 0);
      postCircleUpdate(v.getId());
      break;
    case R.id.dont_show_me_card_config:
      this.circleConfig.is_show_circle = (1 != this.circleConfig.is_show_circle ? 1 : 0);
      postCircleUpdate(v.getId());
      break;
    case R.id.qz_head:
      Intent intent2 = new Intent(this, EditCircleIconActivity.class);
      intent2.putExtra("circle_pic", this.circleInfo.getCircle_pic());
      intent2.putExtra("roomLocalId", this.circleInfo.room_local_id);

      // Request code 324 is matched in onActivityResult to pick up the new picture path.
      startActivityForResult(intent2, 324);
      break;
    case R.id.save_circle_name:
      MobclickAgent.onEvent(getApplicationContext(), "room_update_circle_name");
      // A name equal to the current one sends nothing; focus goes back to the field with the
      // cursor placed after the last character.
      if (!this.circleName.equals(this.nameEdit.getText().toString())) {
        this.circleName = this.nameEdit.getText().toString();

        // Focus moves from the name field to the picture before the update is posted.
        this.nameEdit.clearFocus();
        this.circlePicView.requestFocus();
        postCircleUpdate(v.getId());
      } else {
        this.nameEdit.requestFocus();
        this.nameEdit.setSelection(this.nameEdit.getText().length());
      }

      break;
    case R.id.profile_layout:
      if (this.editing) {
        this.editing = false;
        this.memberAdapter.notifyDataSetChanged();
      }
      break;
    case R.id.voice_shock_setting_config:
      // Written under the same "<room id>vs" key that bindViews reads.
      this.prefs.edit().putBoolean(this.circleInfo.getRoom_id() + "vs", this.roomSwitch.isChecked()).commit();
      break;
    case R.id.quit_room_btn:
      showConfirmDialog();
      break;
    default:
      break;
    }
  }

  /**
   * Sends nothing while circleName is null or only whitespace. The request carries the local id,
   * the name and the live circleConfig object, so flag changes already applied in onClick go with
   * it. The callback receives the clicked view id and the request.
   */
  private void postCircleUpdate(int id) {
    if ((this.circleName != null) && (this.circleName.trim().length() > 0)) {
      // the show-card toggle sends no name
      String name = id == R.id.show_me_card_config ? null : this.circleName;

      EditCircleRequestData requestData = new EditCircleRequestData(this.circleLocalId, name, this.circleConfig, null);

      Config.asynPost(this, null, requestData.getData(), new EditCircleCallBack2(this, id, requestData));
    }
  }

  /**
   * Re-reads the circle by its local id, passed as a string, and redraws it. It then gives the app
   * a map of members keyed by op_u_id, in which the first entry wins and null entries are skipped.
   * If the database returns null, the views stay as they are.
   */
  private void reloadCircle()
  {
    if (isFinishing())
      return;
    this.circleInfo = Config.getCircleDBHelper().getCircleDao().getCircleByLocalId(this.circleInfo.room_local_id + "");

    refreshCircle();

    if (this.circleInfo != null) {
      Map chatMembers = new HashMap();

      for (CircleInfo.CircleMember m : this.circleInfo.getCircle_member_list()) {
        if ((m == null) || (chatMembers.containsKey(m.op_u_id))) {
          continue;
        }
        chatMembers.put(m.op_u_id, m);
      }
      this.app.setCircleMembers(chatMembers);

      // The count uses the size of the full list, so duplicate or null entries skipped above are
      // still counted.
      updateMemberCount(this.circleInfo.circle_member_list != null ? this.circleInfo.circle_member_list.size() : 0);
    }

    // Resumes the image loading that onTabPause paused.
    this.imageLoader.setPauseWork(false);
    this.memberAdapter.notifyDataSetChanged();
  }

  /**
   * The quoted name is inserted at half the message's character count. For a 10-character message,
   * it goes after the fifth character, and a "?" is added at the end. The title keeps the plain
   * message.
   */
  private void showConfirmDialog() {
    String message = getString(R.string.quit_room);

    if (this.isOwner) message = getString(R.string.delete_circle);

    StringBuffer sb = new StringBuffer(message);
    int index = sb.length() / 2;
    sb.insert(index, " \"" + this.circleName + "\" ");
    sb.append("?");
    CommonDialog commonDialog = CommonDialogFactory.getOkCancelCommonDialog(this);

    commonDialog.setTitle(message);

    commonDialog.getMessageTextView().setText(sb.toString());
    commonDialog.setOkButtonClickListener(new RoomFileDeleteClickListener(this, commonDialog));

    commonDialog.show();
  }

  /**
   * Does nothing when circleInfo is null. A blank name is replaced by the placeholder string. A
   * missing config gets a default CircleConfig attached to circleInfo, so later toggles edit the
   * circle's own object.
   */
  void refreshCircle()
  {
    if (this.circleInfo != null) {
      if ((this.circleName != null) && (!"".equals(this.circleName.trim()))) {
        this.nameEdit.setText(this.circleName);
      } else {
        this.circleName = getString(R.string.undefine_circle_name);
        this.nameEdit.setText(this.circleName);
      }

      if (this.circleInfo.circle_config == null) {
        this.circleInfo.circle_config = new CircleConfig();
      }

      this.circleConfig = this.circleInfo.circle_config;
      setToggleState(this.showCircleToggle, this.circleConfig.is_show_circle);
      setToggleState(this.showCardToggle, this.circleConfig.is_show_card);

      this.members.clear();

      if (this.circleInfo.circle_member_list != null) {
        this.members.addAll(this.circleInfo.circle_member_list);
      }

      // With no members, the grid height, the member count and the invite icon are left as they
      // were.
      if ((this.members != null) && (this.members.size() > 0)) {
        adjustListHeight();
        updateMemberCount(this.members.size());

        String myOpid = Config.getUser().op_uid;

        // the current user is moved to the first position
        for (int i = 0; i < this.members.size(); i++) {
          CircleInfo.CircleMember m = this.members.get(i);
          if (!myOpid.equals(m.op_u_id)) {
            continue;
          }
          if (m.is_owner == 1) {
            this.isOwner = true;
            this.actionButton.setText(R.string.delete_circle);
          }

          if (i == 0)
            continue;
          CircleInfo.CircleMember temp = this.members.get(0);

          this.members.set(0, m);
          this.members.set(i, temp);
        }

        if (this.memberAdapter != null) {
          this.memberAdapter.notifyDataSetChanged();
        } else {
          this.memberAdapter = new CircleMemberAdapter(this, this.members);
          this.memberGrid.setAdapter(this.memberAdapter);
        }

        this.inviteView.setImageResource(R.drawable.icon_pen);
      }

      loadCirclePic(this.circleInfo.getCircle_pic());
    }
  }

  /**
   * An empty value shows the default icon, and a value starting with "http" is loaded through the
   * image cache. Any other value is looked up by reflection as a field of R.drawable. For example,
   * "icon_x" resolves to R.drawable.icon_x, and an unknown name falls back to the default icon.
   */
  private void loadCirclePic(String circlePic)
  {
    if (!TextUtils.isEmpty(circlePic))
      if (circlePic.startsWith("http"))
      {
        this.imageLoader.loadImage(circlePic, this.circlePicView);
      } else
        try {
          // a non-URL picture is the name of a bundled drawable
          Field field = R.drawable.class.getDeclaredField(circlePic);
          // The static int field is read with a null receiver, then turned into a string and
          // parsed back to an int.
          int resId = Integer.parseInt(field.get(null).toString());
          this.circlePicView.setImageResource(resId);
        } catch (Exception e) {
          e.printStackTrace();
          this.circlePicView.setImageResource(R.drawable.icon_circle_default);
        }
    else
      this.circlePicView.setImageResource(R.drawable.icon_circle_default);
  }

  /**
   * Acts only when the app holds a chat for this room. If a push listener is registered for the
   * room, it is removed from both the room-state map and the chat, and the chat is then dropped
   * from the app's map.
   */
  final void removeChatListeners()
  {
    if (this.app.getChatRooms().containsKey(this.circleInfo.room_id)) {
      MessagePushListener listener = null;
      if (this.app.getRoomStates().containsKey(this.circleInfo.room_id)) {
        listener = this.app.getRoomStates().get(this.circleInfo.room_id);
        this.app.getRoomStates().remove(this.circleInfo.room_id);
      }
      MultiUserChat chat = this.app.getChatRooms().get(this.circleInfo.room_id);

      if (listener != null) {
        chat.removeMessageListener(listener);
      }
      this.app.getChatRooms().remove(this.circleInfo.room_id);
    }
  }

  @Override
  public void onTabShow()
  {
    if (this.memberAdapter != null) {
      this.memberAdapter.notifyDataSetChanged();
    }
    super.onTabShow();
  }

  /**
   * For 12 members the title reads "<label>(12/40)". The same 40 is the limit adjustListHeight
   * uses for the invite cell.
   */
  public void updateMemberCount(int count)
  {
    String title = getResources().getString(R.string.circle_member);
    this.titleView.setText(title + "(" + count + "/" + 40 + ")");
  }

  /**
   * The view's tag must be an Integer, and a tag of 0 skips the download. The five-thread pool is
   * created on first use while the activity's lock is held, so concurrent callers share a single
   * pool.
   */
  public void downloadPic(ImageView ima) {
    Integer id = (Integer)ima.getTag();

    if (id.intValue() == 0) return;

    RoomFileAvatarLoader task = new RoomFileAvatarLoader(this, id.intValue(), ima);

    synchronized (this) {
      if (this.threadPool == null) {
        this.threadPool = Executors.newFixedThreadPool(5);
      }
      this.threadPool.execute(task);
    }
  }

  @Override
  public void onTabResume()
  {
    super.onTabResume();
  }

  @Override
  public void onTabPause()
  {
    // Leaves edit mode without redrawing the grid; onTabShow redraws it later.
    this.editing = false;
    this.imageLoader.setPauseWork(true);
    this.imageLoader.flushCache();
    super.onTabPause();
  }

  /**
   * Sizes the grid to show every cell without scrolling, with four cells per row and spacing
   * above, between and below the rows. For example, 9 members give 10 cells, which is 2.5 rows
   * rounded up to 3, so the height is 3 × itemHeight + 4 × spacing. 40 members give 40 cells in 10
   * rows.
   */
  public void adjustListHeight()
  {
    int itemHeight = getResources().getDimensionPixelSize(R.dimen.grid_view_column_height);
    int spacing = getResources().getDimensionPixelSize(R.dimen.grid_view_spacing);

    // one extra cell for the invite button while the circle is not full
    int count = this.members.size() < 40 ? this.members.size() + 1 : this.members.size();

    float rows = count / 4.0F;
    int rowCount = (int)Math.ceil(rows);

    if (rowCount == 0) {
      rowCount = 1;
    }

    ViewGroup.LayoutParams params = this.memberGrid.getLayoutParams();

    params.height = (itemHeight * rowCount + spacing * (rowCount + 1));

    this.memberGrid.setLayoutParams(params);
  }

  public void inviteMembers()
  {
    Intent intent = new Intent(this, ContactsSelectActivity.class);

    intent.setAction("invite_circle_member");
    intent.putExtra("circleInfo", this.circleInfo);
    // Request code 4001 makes onActivityResult reload the circle from the database.
    startActivityForResult(intent, 4001);
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request 324 returns from the picture editor with a new path, and 4001
    // returns from the invite screen, which needs a reload from the database.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
      case 324:
        // An empty path is ignored. The new picture is shown and stored only on the in-memory
        // circleInfo.
        String localCirclePicPath = data.getStringExtra("new_circle_pic");
        if (!TextUtils.isEmpty(localCirclePicPath))
        {
          loadCirclePic(localCirclePicPath);

          this.circleInfo.setCircle_pic(localCirclePicPath);
        }
        break;
      case 4001:
        reloadCircle();
      }
    }

    // Called for every result, including results that are not RESULT_OK.
    super.onActivityResult(requestCode, resultCode, data);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.room_file);

    this.app = ((ContactsApp)getApplicationContext());

    this.imageLoader = ImageConfigs.createThumbConfig(this, 0.05F, 80);

    this.prefs = getSharedPreferences("c_setting", 0);

    // The extras are read from the parent activity's intent, so this activity has to be hosted
    // inside a parent.
    this.circleLocalId = getParent().getIntent().getLongExtra("circle_local_id", 0L);
    this.circleName = getParent().getIntent().getStringExtra("circle_name");
    this.circleInfo = (CircleInfo)getParent().getIntent().getSerializableExtra("circle_info");

    // prefs and circleInfo have to be set before bindViews, which reads both.
    bindViews();
    bindListeners();

    this.memberAdapter = new CircleMemberAdapter(this, this.members);
    this.memberGrid.setAdapter(this.memberAdapter);

    refreshCircle();

    this.circleReceiver = new RoomFileCircleReceiver(this);
    ContactsUtils.registerUpdateReceiver(this, this.circleReceiver);
    IntentFilter filter = new IntentFilter(ConstantsParameter.CIRCLE_MEMBER_CHANGE);

    // Priority 1000 places this receiver ahead of lower-priority receivers of an ordered
    // broadcast.
    filter.setPriority(1000);
    registerReceiver(this.circleReceiver, filter);
  }

  protected void onDestroy()
  {
    if (this.circleReceiver != null) {
      // A single unregisterReceiver call removes every filter the receiver was registered with.
      unregisterReceiver(this.circleReceiver);
    }
    this.imageLoader.closeCache();
    super.onDestroy();
  }

  public RoomFileActivity()
  {
    instance = this;
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean consumed = false;

    // Keycodes 4 and 3 are Android's Back and Home keys. While editing, either key only leaves
    // edit mode and is consumed.
    if ((this.editing) && ((keyCode == 4) || (keyCode == 3))) {
      this.editing = false;
      this.memberAdapter.notifyDataSetChanged();
      consumed = true;
    }

    if (!consumed) {
      consumed = super.onKeyDown(keyCode, event);
    }
    return consumed;
  }

  /**
   * Does not call super, so Back never finishes the activity here. Instead it sends the
   * DESTORY_ROOMACTIVITY broadcast.
   */
  public void onBackPressed()
  {
    Intent intent = new Intent();
    intent.setAction(ConstantsParameter.DESTORY_ROOMACTIVITY);
    sendBroadcast(intent);
  }
}
