/*
 * Builds the name-card screen for one person from one of four sources: an address-book
 * ContactsBean, an SnsUser social profile, a CallLog entry or a CircleMember. The constructor used
 * decides which source field is non-null. onCreateView inflates the layout, caches shared views in
 * initViews and dispatches to showCallLog, showSnsUser or showCircleMember, while a contact is
 * drawn from onResume through showContact. Each show method hides sections that do not apply and
 * calls bind helpers that clear a GroupView, refill it and set its title's visibility by whether
 * rows were added. Social data can be refreshed through syncRelationships, whose asynchronous
 * callbacks are built with this fragment.
 */
package so.contacts.hub.ui.person;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.CallLog;
import so.contacts.hub.businessbean.CircleInfo.CircleMember;
import so.contacts.hub.businessbean.ContactInfo;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.businessbean.impl.RelationshipDBImpl;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.http.bean.BatchContactToSnsUserRequest;
import so.contacts.hub.http.bean.ContactToSnsUser;
import so.contacts.hub.http.bean.QueryContactRequestData;
import so.contacts.hub.http.bean.QueryContactResponseData;
import so.contacts.hub.widget.GroupView;
import so.contacts.hub.widget.parallax.ParallaxScrollView;

/**
 * Fragment showing one person's card; it also serves as the click listener for the "more" row, the
 * follow button and the edit/star button, all dispatched by view id in onClick.
 */
public class NamecardFragment extends Fragment implements OnClickListener
{
    private static final int[] BACKGROUND_COLORS = {-7022250, -216698, -141987, -12140310, -1149957};

    /**
     * Social profile source; when set and neither callLog nor contact is set, onCreateView shows
     * it through showSnsUser.
     */
    SnsUser snsUser;

    /**
     * Social relationships for the person, read by bindWeiboItems, loadLastWeibo and
     * bindContactSnsInfo; null or empty hides those sections instead of failing.
     */
    Map<String, RelationshipBean> relationships;

    /**
     * Address-book source; onCreateView does nothing for it, and each onResume rebuilds the whole
     * card from it with showContact.
     */
    ContactsBean contact;

    /**
     * Only read by bindCircleMember, which wraps it in an SnsUser to fill the social details
     * section.
     */
    ContactInfo contactInfo;

    private CallLog callLog;

    private CircleMember circleMember;

    /**
     * Chooses the branch in bindCircleMember: 1 shows the phone list and a dial button, 0 and -1
     * each set their own label, and any other value clears the label.
     */
    private int memberType;

    LinearLayout lastWeiboLayout;

    TextView nameView;

    TextView followButton;

    private ImageView starButton;

    View headView;

    ImageView photoView;

    ImageCache avatarLoader;

    private ImageCache imageLoader;

    private ImageView callButton;

    private LayoutInflater inflater;

    /**
     * Set by showContact from contact.isSelf; when the user is bound, a true value shows the
     * user's own profile instead of querying relationships.
     */
    private boolean isSelf = false;

    View rootView;

    Bitmap photoBitmap;

    ImageView coverView;

    /**
     * Mobile summaries sent by syncRelationships to find differing relationships and to query
     * contacts; only the ContactsBean constructor sets it.
     */
    private List<String> mobileSummaries;

    /**
     * Handler built with a reference to this fragment so background work can post results back to
     * it.
     */
    Handler uiHandler = new ProfileHandler(this);

    /**
     * No-argument constructor used when the framework re-creates the fragment; every source field
     * is then null, so onCreateView finishes the host activity.
     */
    public NamecardFragment() {

    }

    /**
     * Circle-member mode; relationships and contactInfo are kept for bindWeiboItems and
     * bindSnsUserDetails inside bindCircleMember.
     */
    public NamecardFragment(CircleMember circleMember, int memberType,
            Map<String, RelationshipBean> relationships, ContactInfo contactInfo) {
        this.circleMember = circleMember;
        this.memberType = memberType;
        this.relationships = relationships;
        this.contactInfo = contactInfo;
    }

    public NamecardFragment(SnsUser snsUser, Map<String, RelationshipBean> relationships) {
        this.snsUser = snsUser;
        this.relationships = relationships;
    }

    /**
     * Contact mode; nothing is drawn here because rootView does not exist yet, and onResume calls
     * showContact once the view is built.
     */
    public NamecardFragment(ContactsBean contact, Map<String, RelationshipBean> relationships,
            List<String> mobileSummaries) {
        this.contact = contact;
        this.relationships = relationships;
        this.mobileSummaries = mobileSummaries;
    }

    /**
     * Call-log mode; relationships stays null, so loadLastWeibo hides the last-post layout for
     * this source.
     */
    public NamecardFragment(CallLog callLog) {
        this.callLog = callLog;

    }

    /**
     * Returns a new list with primary items moved to the front and all other items in their
     * original order; null or empty input gives null. Each primary is inserted at index 0, so with
     * input A, P1, B, P2 the result is P2, P1, A, B. LinkedList keeps the repeated front
     * insertions cheap.
     */
    private List<ObjectItem> sortPrimaryFirst(List<ObjectItem> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return null;
        }
        List<ObjectItem> sortedContacts = new LinkedList<ObjectItem>();
        for (ObjectItem item : contacts) {
            if (isPrimaryItem(item)) {
                sortedContacts.add(0, item);
            } else {
                sortedContacts.add(item);
            }
        }

        return sortedContacts;
    }

    /**
     * An item counts as primary only when data4 equals "1"; a null data4 gives false rather than
     * throwing, because the literal is the receiver of equals.
     */
    private boolean isPrimaryItem(ObjectItem item) {
        // is it possible that multiple objects are set as primary?
        return "1".equals(item.getData4());
    }

    Handler handler = new Handler();

    Bitmap iconBitmap = null;

    /**
     * Falls back to the bundled portrait. If decoding that resource runs out of memory, the error
     * is swallowed after a GC request and the photo view keeps whatever it showed before.
     */
    private void setDefaultIcon() {
        try {
            photoView.setImageResource(R.drawable.ui_default_portrait);
        } catch (java.lang.OutOfMemoryError e) {
            System.gc();

        }

    }

    /**
     * Contact mode uses AvatarClickListener on the header; showSnsUser instead installs
     * AvatarClickListener2 through setupFlipAnimation, and each call replaces the previous header
     * listener.
     */
    private void bindHeaderClick() {
        headView.setOnClickListener(new AvatarClickListener(this));
    }

    /**
     * Turns locally changed relationships into an upload batch. Beans with status 0 are skipped;
     * status -1 sends is_relieve 1, status 1 sends is_relieve 0, and any other non-zero status is
     * sent with is_relieve left at its default. Note the field mapping: bean.sns_id goes to s_id
     * and bean.sns_type goes to sns_id. The post is asynchronous, and BatchSnsCallback receives
     * the request and the summaries for the follow-up step.
     */
    private void uploadRelationships(final List<String> mobileSummaries,
            List<RelationshipBean> relationships) {
        List<ContactToSnsUser> contacts = new ArrayList<ContactToSnsUser>();
        for (RelationshipBean bean : relationships) {
            if (bean.status != 0) {
                ContactToSnsUser cts = new ContactToSnsUser();
                cts.s_id = bean.sns_id;
                cts.sns_id = bean.sns_type;
                cts.mobile_summary = bean.mobile_summary;
                if (bean.status == -1) {
                    cts.is_relieve = 1;
                } else if (bean.status == 1) {
                    cts.is_relieve = 0;
                }
                contacts.add(cts);
            }
        }
        BatchContactToSnsUserRequest request = new BatchContactToSnsUserRequest(contacts);
        Config.asynPost(request.getData(), new BatchSnsCallback(this, request, mobileSummaries));
    }

    /**
     * Rebuilds the social-accounts group: chat entries first (when enabled), then one row per
     * relationship. The section title is hidden only when there are no relationships (or the user
     * is not bound) and the chat step added no rows either.
     */
    private void bindWeiboItems(Map<String, RelationshipBean> relationships) {

        GroupView sns_info_group = (GroupView)rootView.findViewById(R.id.ui_namecard_sns_info_group);
        // Clearing first lets this run again on every showContact without duplicating rows, since
        // addWechatEntries adds into the same group.
        sns_info_group.removeAllViews();

        // Mode 0 is MODE_PRIVATE; the same "c_setting" file is read again in addWechatEntries.
        SharedPreferences sp = getActivity().getSharedPreferences("c_setting",
                0);
        boolean is_wechat_able = sp.getBoolean("is_wechat_able", true);
        if (is_wechat_able) {
            addWechatEntries();
        } else {
            View wxfTipsTitle = rootView.findViewById(R.id.ui_namecard_sns_info_group_title);
            if (wxfTipsTitle != null) {
                wxfTipsTitle.setVisibility(View.GONE);
            }
        }

        // Also returns early when the current user has no bound social account, even if
        // relationships are present.
        if (relationships == null || relationships.size() <= 0 || !Config.getUser().isBind()) {
            if (sns_info_group.getChildCount() == 0) {
                rootView.findViewById(R.id.ui_namecard_sns_info_title).setVisibility(View.GONE);
            }
            return;
        }

        rootView.findViewById(R.id.ui_namecard_sns_info_title).setVisibility(View.VISIBLE);
        List<RelationshipBean> relationList = new ArrayList<RelationshipBean>();
        relationList.addAll(relationships.values());

        // Sorting by RelationshipBean's natural order groups rows of the same sns_type, which the
        // name-header rule below depends on.
        Collections.sort(relationList);

        for (int i = 0; i < relationList.size(); i++) {
            // The network name is shown on the first row and wherever sns_type differs from the
            // row before; for sorted types 1, 1, 2 the flags are true, false, true.
            boolean showName = (i > 0 && relationList.get(i).sns_type != relationList.get(i - 1).sns_type) || i <= 0 ;
            sns_info_group.addWeiboItem(getActivity(), relationList.get(i), showName);
        }
    }

    /**
     * Shows the follow button for a social profile and hides the address-book-only sections. When
     * the user is already in DataManager's list (by SnsUser equality), the button reads "done" and
     * is disabled, so onClick is never reached for it.
     */
    private void bindFollowButton(SnsUser snsUser) {
        followButton = (TextView)rootView.findViewById(R.id.ui_namecard_call_follow);

        followButton.setVisibility(View.VISIBLE);
        followButton.setOnClickListener(this);

        if (DataManager.getInstance(getActivity()).getSnsUserAll().contains(snsUser)) {
            followButton.setText(R.string.ui_follow_done);
            followButton.setEnabled(false);
        }

        // Verified badge tracks snsUser.verified; gender stays hidden here until
        // bindSnsUserDetails shows it from the profile's gender.
        rootView.findViewById(R.id.ui_namecard_call_verified).setVisibility(
                snsUser.verified ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.ui_namecard_call_gender).setVisibility(
                View.GONE);
        rootView.findViewById(R.id.ui_namecard_base_title).setVisibility(
                View.GONE);
        rootView.findViewById(R.id.ui_namecard_detail_title).setVisibility(View.GONE);
        rootView.findViewById(R.id.ui_namecard_more).setVisibility(View.GONE);
        rootView.findViewById(R.id.ui_group_title).setVisibility(View.GONE);
    }

    /**
     * Fills the phone group from plain numbers, labelling each with the mobile type; addPhoneItem
     * receives the row index and the total so it can style first and last rows.
     */
    private void bindPhoneList(List<String> phones) {
        GroupView phoneGroup = (GroupView)rootView.findViewById(R.id.ui_namecard_base_group);
        phoneGroup.removeAllViews();

        // Null or empty list hides the base title and leaves the group empty.
        if (phones == null || phones.size() <= 0) {
            rootView.findViewById(R.id.ui_namecard_base_title).setVisibility(View.GONE);
            return;
        }
        rootView.findViewById(R.id.ui_namecard_base_title).setVisibility(View.VISIBLE);
        int i = 0;
        for (String number : phones) {
            ObjectItem object = new ObjectItem();
            object.setData1(number);
            object.setData3(getString(R.string.mobile_type));
            phoneGroup.addPhoneItem(object, getActivity(), i, phones.size());
            ++i;
        }
    }

    /**
     * Call-log mode: hides every section except the number. A number starting with "-" gets no
     * dial button; the number must be non-null here because startsWith is called on it directly.
     */
    private void bindCallLog(CallLog callLog) {
        rootView.findViewById(R.id.ui_namecard_call_verified).setVisibility(View.GONE);
        rootView.findViewById(R.id.ui_namecard_call_gender)
                .setVisibility(View.GONE);

        String number = callLog.getNumber();
        if(!number.startsWith("-")){
            ImageView iv = (ImageView) rootView.findViewById(R.id.ui_namecard_edit);
            iv.setVisibility(View.VISIBLE);
            iv.setImageDrawable(getResources().getDrawable(R.drawable.ui_namecard_call_tel));
            iv.setOnClickListener(new DialNumberListener(this, number));
        }

        rootView.findViewById(R.id.ui_namecard_base_title).setVisibility(View.GONE);
        rootView.findViewById(R.id.ui_namecard_sns_info_title).setVisibility(View.GONE);
        rootView.findViewById(R.id.ui_namecard_detail_title).setVisibility(View.GONE);
        rootView.findViewById(R.id.ui_namecard_sns_basic_title).setVisibility(View.GONE);
        rootView.findViewById(R.id.ui_namecard_more).setVisibility(
                View.GONE);
        rootView.findViewById(R.id.ui_group_title).setVisibility(View.GONE);
    }

    /**
     * Circle-member mode. For members other than type 1, a mobile number is masked to its first 3
     * and the part after index 7: "12345678901" becomes "123****8901". The dial button and phone
     * list are shown only for type 1 with a non-empty number not starting with "-".
     */
    private void bindCircleMember(CircleMember circleMember) {
        String number = null;

        if (circleMember.mobiles != null && circleMember.mobiles.size() > 0) {
            number = circleMember.mobiles.get(0);
            if (memberType != 1
                    && !TextUtils.isEmpty(number) && ContactsUtils.isMobileNumber(number)) {

                // Relies on isMobileNumber having accepted a string of at least 7 characters;
                // substring(7) would throw on anything shorter.
                number = number.substring(0, 3) + "****" + number.substring(7);

            }
        }

        rootView.findViewById(R.id.ui_namecard_call_verified).setVisibility(View.GONE);
        rootView.findViewById(R.id.ui_namecard_call_gender)
                .setVisibility(View.GONE);

        TextView addFriendTextView = (TextView)rootView.findViewById(R.id.ui_namecard_normal_knot);
        if (memberType == 1 && !TextUtils.isEmpty(number) && !number.startsWith("-")) {
        	callButton = (ImageView) rootView.findViewById(R.id.ui_namecard_edit);
            callButton.setVisibility(View.VISIBLE);
            callButton.setImageDrawable(getResources().getDrawable(R.drawable.ui_namecard_call_tel));
            callButton.setOnClickListener(new DialMemberListener(this, circleMember));

            // Passes the full, unmasked mobiles list, since masking only applies to members other
            // than type 1.
            bindPhoneList(circleMember.mobiles);
            
            rootView.findViewById(R.id.ui_namecard_no_call).setVisibility(View.GONE);
        } 
        else if (memberType == 0) {
            addFriendTextView.setText(R.string.ui_relieve_contacts);
            rootView.findViewById(R.id.ui_namecard_no_call).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ui_namecard_base_title).setVisibility(View.GONE);
        } 
        else if (memberType == -1) {
            addFriendTextView.setText(R.string.ui_category_contacts);
            rootView.findViewById(R.id.ui_namecard_no_call).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ui_namecard_base_title).setVisibility(View.GONE);
        } 
        else {
            addFriendTextView.setText(null);
            rootView.findViewById(R.id.ui_namecard_no_call).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ui_namecard_base_title).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.ui_namecard_sns_info_title).setVisibility(View.GONE);
        rootView.findViewById(R.id.ui_namecard_detail_title).setVisibility(View.GONE);
        rootView.findViewById(R.id.ui_namecard_sns_basic_title).setVisibility(View.GONE);
        rootView.findViewById(R.id.ui_namecard_more).setVisibility(
                View.GONE);
        rootView.findViewById(R.id.ui_group_title).setVisibility(View.GONE);

        // Runs after the sections above are hidden; bindWeiboItems may show the social-info title
        // again when relationships exist or chat entries were added.
        bindWeiboItems(relationships);
        // Wraps contactInfo in an SnsUser so the shared detail binder can fill the social basics
        // section.
        bindSnsUserDetails(new SnsUser(contactInfo));
    }

    /**
     * Toggles the "more" row between its busy state (updating text plus progress) and idle. When
     * idle, the label reads "return" if the social basics section is visible and the normal "more"
     * text otherwise, so callers must bind details before calling it with false.
     */
    void updateMoreButton(boolean isUpdate) {
        TextView view = (TextView)rootView.findViewById(R.id.ui_namecard_more_tv);
        if (isUpdate) {
            view.setText(R.string.ui_updating);
            rootView.findViewById(R.id.ui_namecard_more_progerss).setVisibility(View.VISIBLE);
        } else {
            if (rootView.findViewById(R.id.ui_namecard_sns_basic_title).getVisibility() == View.VISIBLE) {
                view.setText(R.string.ui_namecard_more_return);
            } else {
                view.setText(R.string.ui_namecard_more);
            }
            rootView.findViewById(R.id.ui_namecard_more_progerss).setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server for contacts matching the summaries; QueryContactCallback gets the request
     * so the response can be matched and bound back into this fragment.
     */
    void queryContacts(List<String> mobileSummaries) {
        QueryContactRequestData request = new QueryContactRequestData(mobileSummaries,
                -1);
        Config.asynPost(request.getData(), new QueryContactCallback(this, request));
    }

    /**
     * Shows the call log's single number with a type label. Checks run in order: a leading "-" is
     * "other", a leading "0" with length at least 3 is a landline (for example "010…"), then a
     * mobile pattern, else "other". Putting the "0" check before isMobileNumber means a
     * zero-prefixed number is never labelled mobile.
     */
    private void bindCallNumber(CallLog callLog) {
        GroupView phoneGroup = (GroupView)rootView.findViewById(R.id.ui_namecard_base_group);
        phoneGroup.removeAllViews();
        String number = null;
        String numberType = null;
        if (!TextUtils.isEmpty(callLog.getNumber())) {
            rootView.findViewById(R.id.ui_namecard_base_title).setVisibility(View.VISIBLE);
            number = callLog.getNumber();
            if (number.startsWith("-")) {
                numberType = getString(R.string.other_mobile);
            } else if (number.startsWith("0") && number.length() >= 3) {
                numberType = getString(R.string.telephone_mobile);
            } else if (ContactsUtils.isMobileNumber(number)) {
                numberType = getString(R.string.mobile_type);
            } else {
                numberType = getString(R.string.other_mobile);
            }

            ObjectItem object = new ObjectItem();
            object.setData1(number);
            object.setData3(numberType);
            // Index 0 of 1 marks the row as both the first and the last in the group.
            phoneGroup.addPhoneItem(object, getActivity(), 0, 1);
        } else {
            // Null or empty number hides the base title, and the group stays empty because it was
            // cleared above.
            rootView.findViewById(R.id.ui_namecard_base_title).setVisibility(View.GONE);
        }
    }

    /**
     * Caches views shared by all bind helpers; it must run before any show method, which is why
     * onCreateView calls it right after inflating. headView must be a FrameLayout for the parallax
     * cast below to succeed.
     */
    private void initViews() {
        photoView = (ImageView)rootView.findViewById(R.id.ui_namecard_call_icon);

        headView = rootView.findViewById(R.id.ui_namecard_head_background);
        nameView = (TextView)rootView.findViewById(R.id.ui_namecard_call_name);

        coverView = (ImageView)rootView.findViewById(R.id.ui_namecard_call_cover);

        lastWeiboLayout = (LinearLayout)rootView.findViewById(R.id.ui_namecard_last_weibo_layout);
        // Same view as starButton in contact mode; setCallButtonVisible toggles it through this
        // field.
        callButton = (ImageView) rootView.findViewById(R.id.ui_namecard_edit);
        imageLoader = ImageConfigs.createAvatarConfig(getActivity(),
                0.05F, 180);

        mParallaxScrollView = (ParallaxScrollView)rootView.findViewById(R.id.parallax_scrollview);
        mParallaxScrollView.setSpaceBottom(100);
        mParallaxScrollView.setImageViewToParallax((FrameLayout)headView);

    }

    /**
     * Hides the last-post layout when there are no relationships; otherwise LoadStatusTask gets a
     * copied list of the map's values rather than the live map.
     */
    private void loadLastWeibo() {
        Log.v("NamecardFragment", "-->set Last weibo!!!");
        if (relationships == null || relationships.isEmpty()) {
            lastWeiboLayout.setVisibility(View.GONE);
            return;
        } else {
            List<RelationshipBean> list = new ArrayList<RelationshipBean>();
            list.addAll(relationships.values());
            new LoadStatusTask(NamecardFragment.this, getActivity(), list).execute(new Void[0]);
        }
    }

    private ParallaxScrollView mParallaxScrollView;

    /**
     * Adds chat rows to the social-info group and always shows its title first. If the
     * contact-list chat flag is on and the contact has chat data, a row is added per item whose
     * data4 is the chat-profile or the timeline MIME type, and the method returns without adding
     * guide rows. Otherwise two guide rows are added when chat is enabled, the SDK level is above
     * 8 and the guide flag is still set.
     */
    private void addWechatEntries() {
        // 微信相关
        rootView.findViewById(R.id.ui_namecard_sns_info_title).setVisibility(View.VISIBLE);
        GroupView snsGroupView = (GroupView) rootView.findViewById(R.id.ui_namecard_sns_info_group);

        SharedPreferences sp = getActivity().getSharedPreferences("c_setting",
                0);
        boolean is_need_show_weixin_in_contacts_list = sp.getBoolean(
                "is_need_show_weixin_in_contacts_list", false);
        if (is_need_show_weixin_in_contacts_list && contact != null
                && contact.getWechatMap() != null && !contact.getWechatMap().isEmpty()) {

            for (Map.Entry<String, List<ObjectItem>> entry : contact.getWechatMap()
                    .entrySet()) {
                List<ObjectItem> items = entry.getValue();
                for (ObjectItem item : items) {
                    if ("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile".equals(item.getData4())) {
                        // 和Ta微信聊天
                        View guideToWechatMatchView = inflater.inflate(R.layout.ui_wechat_friend_item,
                                null);
                        TextView tv_guide_to_wechat_match = (TextView)guideToWechatMatchView
                                .findViewById(R.id.ui_namecard_detail_item_value);
                        String wechatChatText = "微信聊天";

                        // With more than one chat entry on the contact, data1 is appended after "
                        // | " so the rows can be told apart.
                        if (contact.getWechatMap().size() > 1) {
                            wechatChatText = "微信聊天" + " | " + item.getData1();
                        }

                        tv_guide_to_wechat_match.setText(wechatChatText);

                        guideToWechatMatchView.setOnClickListener(new ObjectItemViewListener(this, item));

                        snsGroupView.addViewForProfileInfo(guideToWechatMatchView);
                    }

                    if ("vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline".equals(item.getData4())) {

                        // Ta的朋友圈
                        View guideToSyncWechat = inflater.inflate(R.layout.ui_wechat_friend_item,
                                null);
                        ImageView ivSyncWehat = (ImageView)guideToSyncWechat
                                .findViewById(R.id.ui_namecard_call_icon);
                        TextView tvSyncWechat = (TextView)guideToSyncWechat
                                .findViewById(R.id.ui_namecard_detail_item_value);
                        // The icon is made INVISIBLE rather than GONE so the text stays aligned
                        // with the chat row above.
                        ivSyncWehat.setVisibility(View.INVISIBLE);
                        tvSyncWechat.setText("微信朋友圈");
                        guideToSyncWechat.setOnClickListener(new ObjectItemEditListener(this, item));
                        snsGroupView.addViewForProfileInfo(guideToSyncWechat);
                    }
                }
            }
            return;
        }

        // WeChat相关的指引
        if (sp.getBoolean("is_wechat_able", true)
                && Build.VERSION.SDK_INT > 8
                && sp.getBoolean("is_need_wechat_guide", true)) {

            // 和Ta微信聊天
            View guideToWechatMatchView = inflater.inflate(R.layout.ui_wechat_friend_item,
                    null);
            TextView tv_guide_to_wechat_match = (TextView)guideToWechatMatchView
                    .findViewById(R.id.ui_namecard_detail_item_value);
            ImageView wechat_match_arrow = (ImageView)guideToWechatMatchView
                    .findViewById(R.id.ui_wechat_match_arrow);
            wechat_match_arrow.setVisibility(View.VISIBLE);
            tv_guide_to_wechat_match.setText("和Ta微信聊天");

            // The listeners receive the preferences so they can act on the guide flags that
            // control whether these rows appear.
            guideToWechatMatchView
                    .setOnClickListener(new NamecardWeixinMatchListener(this, sp));

            snsGroupView.addViewForProfileInfo(guideToWechatMatchView);

            // Ta的朋友圈
            View guideToSyncWechat = inflater.inflate(R.layout.ui_wechat_friend_item,
                    null);
            TextView tvSyncWechat = (TextView)guideToSyncWechat
                    .findViewById(R.id.ui_namecard_detail_item_value);
            ImageView ivSyncWehat = (ImageView)guideToSyncWechat
                    .findViewById(R.id.ui_namecard_call_icon);
            tvSyncWechat.setText("Ta的朋友圈");
            ivSyncWehat.setVisibility(View.INVISIBLE);
            guideToSyncWechat.setOnClickListener(new NamecardSyncMatchListener(this, sp));
            snsGroupView.addViewForProfileInfo(guideToSyncWechat);
        }
    }

    /**
     * Shows the contact's groups as one comma-joined row. Each title is prefixed with a comma and
     * the first character is then removed, so ["A", "B"] becomes ",A,B" and then "A,B". The
     * non-empty check guarantees deleteCharAt(0) has a character to remove; contact must be
     * non-null.
     */
    private void bindGroups() {
        GroupView group_contact_info = (GroupView)rootView
                .findViewById(R.id.ui_group_contact_info);
        group_contact_info.removeAllViews();
        rootView.findViewById(R.id.ui_group_title).setVisibility(View.GONE);
        if (contact.getGroupList() != null && contact.getGroupList().size() > 0) {
            rootView.findViewById(R.id.ui_group_title).setVisibility(View.VISIBLE);

            StringBuilder sb = new StringBuilder();

            for (String groupTitle : contact.getGroupList()) {
                sb.append(",").append(groupTitle);
            }

            sb.deleteCharAt(0);
            View view = inflater.inflate(R.layout.ui_namecard_detail_item, null);
            view.findViewById(R.id.ui_namecard_detail_item_name).setVisibility(View.GONE);
            TextView detailName = (TextView)view.findViewById(R.id.ui_namecard_detail_item_value);
            detailName.setText(sb);
            group_contact_info.addViewForProfileInfo(view);
        }
    }

    /**
     * Sets up a header-tap effect for social profiles: two 500 ms scale animations pivot on the
     * fixed point (33, 33) in pixels, one shrinking to 0 and one growing from 0. The scale-up
     * listener is given the scale-down animation and the scale-down listener hides the shadow
     * view, so the two run in turn once AvatarClickListener2 starts them.
     */
    private void setupFlipAnimation() {
        photoView = (ImageView)rootView.findViewById(R.id.ui_namecard_call_icon);
        final View footExbouderlesView = rootView
                .findViewById(R.id.ui_namecard_sns_info_shadow);
        footExbouderlesView.setVisibility(View.GONE);

        final ImageView footScrollImageView = (ImageView)rootView
                .findViewById(R.id.ui_namecard_more_img);

        Animation scaleDown = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.ABSOLUTE,
                33.0f, Animation.ABSOLUTE, 33.0f);
        Animation scaleUp = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.ABSOLUTE,
                33.0f, Animation.ABSOLUTE, 33.0f);

        scaleUp.setDuration(500);
        scaleDown.setDuration(500);

        scaleUp.setAnimationListener(new FadeInAnimationListener(this, footExbouderlesView, scaleDown));

        scaleDown.setAnimationListener(new HideAfterAnimationListener(this, footExbouderlesView));

        headView.setOnClickListener(new AvatarClickListener2(this, footExbouderlesView, scaleUp,
                footScrollImageView));
    }

    /**
     * 绑定名片中社交网络信息
     */
    private void bindContactSnsInfo() {
        // With no relationships, the "more" row and social basics are hidden and cleared.
        // Otherwise the "more" row becomes clickable and the local contact DAO is queried by raw
        // contact id as a string. On a hit the first stored contact's details are bound and the
        // label reads "return"; on a miss a sync starts only when the network is up and the user
        // is logged in, and the basics title is hidden.
        if(relationships == null || relationships.size() <= 0){
            rootView.findViewById(R.id.ui_namecard_more).setVisibility(View.GONE);
            rootView.findViewById(R.id.ui_namecard_sns_basic_title).setVisibility(View.GONE);
            ((GroupView)rootView.findViewById(R.id.ui_namecard_sns_basic_group)).removeAllViews();
            return;
        }
        rootView.findViewById(R.id.ui_namecard_more).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ui_namecard_more).setOnClickListener(this);
        QueryContactResponseData relationship = Config
                .getDatabaseHelper()
                .getContactDao()
                .queryContact(contact.getRaw_contact_id() + "");
        if (relationship != null && relationship.contacts != null
                && relationship.contacts.size() > 0) {
            // Only the first stored contact is used when several are returned.
            bindSnsUserDetails(new SnsUser(relationship.contacts.get(0)));
            TextView view = (TextView)rootView
                    .findViewById(R.id.ui_namecard_more_tv);
            view.setText(R.string.ui_namecard_more_return);

        } else {

            if(NetworkUtils.isNetworkAvailable(getActivity()) && Config.getUser().isLogin()){
                syncRelationships();
            }

            rootView.findViewById(R.id.ui_namecard_sns_basic_title).setVisibility(View.GONE);
        }
    }

    /**
     * 绑定名片中的额外信息
     */
    private void bindContactDetails() {
        // Rebuilds the extra-details group in a fixed order: organisations, emails, addresses,
        // websites, birthday, note. Each non-empty list turns the section title on even if every
        // entry is then skipped, so the title can show over an empty group.
        GroupView simpleInfoGroupView = (GroupView)rootView
                .findViewById(R.id.ui_namecard_profile_group);
        simpleInfoGroupView.removeAllViews();
        rootView.findViewById(R.id.ui_namecard_detail_title).setVisibility(View.GONE);

        // 公司与职位
        if (contact != null && contact.getOrganizationList() != null && !contact.getOrganizationList().isEmpty()) {
            rootView.findViewById(R.id.ui_namecard_detail_title).setVisibility(View.VISIBLE);
            for (ObjectItem org : contact.getOrganizationList()) {
                // For an organisation, data1 fills the company row and data4 the job row; either
                // can appear alone.
                if (org != null && !TextUtils.isEmpty(org.getData1())) {
                    View item = inflater.inflate(R.layout.ui_namecard_detail_item, null);
                    TextView nameView = (TextView)item
                            .findViewById(R.id.ui_namecard_detail_item_name);
                    TextView valueView = (TextView)item
                            .findViewById(R.id.ui_namecard_detail_item_value);
                    nameView.setText(R.string.title_company_name);
                    valueView.setText(org.getData1());
                    simpleInfoGroupView.addViewForProfileInfo(item);
                }
                if (org != null && !TextUtils.isEmpty(org.getData4())) {
                    View item = inflater.inflate(R.layout.ui_namecard_detail_item, null);
                    TextView nameView = (TextView)item
                            .findViewById(R.id.ui_namecard_detail_item_name);
                    TextView valueView = (TextView)item
                            .findViewById(R.id.ui_namecard_detail_item_value);
                    nameView.setText(R.string.title_job);
                    valueView.setText(org.getData4());
                    simpleInfoGroupView.addViewForProfileInfo(item);
                }
            }
        }

        // 邮件地址
        if (contact != null && contact.getEmailList() != null && !contact.getEmailList().isEmpty()) {
            rootView.findViewById(R.id.ui_namecard_detail_title).setVisibility(View.VISIBLE);
            for (String email : contact.getEmailList()) {
                if (!TextUtils.isEmpty(email)) {
                    View item = inflater.inflate(R.layout.ui_namecard_detail_item, null);
                    TextView nameView = (TextView)item
                            .findViewById(R.id.ui_namecard_detail_item_name);
                    TextView valueView = (TextView)item
                            .findViewById(R.id.ui_namecard_detail_item_value);
                    nameView.setText(R.string.title_email);
                    valueView.setText(email);
                    // The email is stored as the view's tag so EmailClickListener can read it back
                    // from the clicked view.
                    valueView.setTag(email);
                    valueView.setOnClickListener(new EmailClickListener(this));
                    simpleInfoGroupView.addViewForProfileInfo(item);
                }
            }
        }
        
        //联系人地址
        if(contact != null 
                && contact.getAddressList() != null
                && !contact.getAddressList().isEmpty()){
            rootView.findViewById(R.id.ui_namecard_detail_title).setVisibility(View.VISIBLE);
            for(ObjectItem address : contact.getAddressList()){
                // Data3 is the label and data1 the value; an entry is kept when either is
                // non-empty, so a row can carry a label with an empty value.
                if(address != null &&
                        (!TextUtils.isEmpty(address.getData1()) || !TextUtils.isEmpty(address.getData3()))){
                    View item = inflater.inflate(R.layout.ui_namecard_detail_item, null);
                    TextView nameView = (TextView)item
                            .findViewById(R.id.ui_namecard_detail_item_name);
                    TextView valueView = (TextView)item
                            .findViewById(R.id.ui_namecard_detail_item_value);
                    nameView.setText(address.getData3());
                    valueView.setText(address.getData1());
                    valueView.setOnClickListener(new ObjectItemIntentListener(this, address));
                    simpleInfoGroupView.addViewForProfileInfo(item);
                
                }
            
            }
            
        }
        
        //联系人URL
        if(contact != null 
                && contact.getWebsiteList() != null
                && !contact.getWebsiteList().isEmpty()){
            rootView.findViewById(R.id.ui_namecard_detail_title).setVisibility(View.VISIBLE);
            for(ObjectItem site : contact.getWebsiteList()){
                if(site != null && 
                        (!TextUtils.isEmpty(site.getData1()) || !TextUtils.isEmpty(site.getData3()))){
                    View item = inflater.inflate(R.layout.ui_namecard_detail_item, null);
                    TextView nameView = (TextView)item
                            .findViewById(R.id.ui_namecard_detail_item_name);
                    TextView valueView = (TextView)item
                            .findViewById(R.id.ui_namecard_detail_item_value);
                    nameView.setText(site.getData3());
                    valueView.setText(site.getData1());
                    valueView.setOnClickListener(new ObjectItemSimpleIntentListener(this, site));
                    simpleInfoGroupView.addViewForProfileInfo(item);
                }
                
                
                
            }
        }
        // 生日
        if (contact != null && contact.birthday != null && !TextUtils.isEmpty(contact.birthday)) {
            rootView.findViewById(R.id.ui_namecard_detail_title).setVisibility(View.VISIBLE);
            View item = inflater.inflate(R.layout.ui_namecard_detail_item, null);
            TextView nameView = (TextView)item.findViewById(R.id.ui_namecard_detail_item_name);
            TextView valueView = (TextView)item
                    .findViewById(R.id.ui_namecard_detail_item_value);
            nameView.setText(getString(R.string.ui_namecard_birthday));
            valueView.setText(contact.birthday);
            simpleInfoGroupView.addViewForProfileInfo(item);
        }

        // 备注
        if (contact != null && contact.note != null && !TextUtils.isEmpty(contact.note)) {
            rootView.findViewById(R.id.ui_namecard_detail_title).setVisibility(View.VISIBLE);
            View item = inflater.inflate(R.layout.ui_namecard_detail_item, null);
            TextView nameView = (TextView)item.findViewById(R.id.ui_namecard_detail_item_name);
            TextView valueView = (TextView)item
                    .findViewById(R.id.ui_namecard_detail_item_value);
            nameView.setText(getString(R.string.ui_namecard_note));
            valueView.setText(contact.note);
            simpleInfoGroupView.addViewForProfileInfo(item);
        }

    }

    // 绑定SnsUser信息
    private void bindSnsUser() {
        // Binds the profile fields; only sns_id 1 also starts a WeiboLoadThread for further
        // loading.
        bindSnsUserDetails(snsUser);
        if(snsUser.sns_id == 1){
            new WeiboLoadThread(this).start();
        }
    }

    /**
     * Sets the "more" row to busy, then looks for local relationships that differ for these
     * summaries. If any exist they are uploaded first, with the query handled through
     * BatchSnsCallback; otherwise the contact query is sent directly. Both paths are asynchronous,
     * so the busy state stays until a callback resets it.
     */
    private void syncRelationships() {

        updateMoreButton(true);
        // 先在本地数据库中查找不一致的关系
        RelationshipDBImpl dbInstance = new RelationshipDBImpl();
        List<RelationshipBean> diff_relationships = dbInstance
                .findDiffRelationshipByMobileSummaries(mobileSummaries);
        if (diff_relationships != null && diff_relationships.size() > 0) {
            uploadRelationships(mobileSummaries, diff_relationships);
        } else {
            queryContacts(mobileSummaries);
        }
    }

    /**
     * Picks the contact photo in order: embedded photo bytes, then the profile image URL through
     * imageLoader, then the default portrait. For every source other than a contact it falls back
     * to the default, which callers such as showSnsUser may then overwrite with a loaded URL.
     */
    public void loadIcon() {
        BitmapImageView photoImageView = new BitmapImageView(NamecardFragment.this,
                getActivity());

        Log.v("NamecardFragment", "-->you are loading icon img---");

        if (contact != null) {
            if (contact.getPhoto() != null) {
                // BitmapFactory.decodeByteArray returns null on undecodable bytes, and that null
                // is passed straight to the image target.
                photoImageView.setImageBitmap((BitmapFactory.decodeByteArray(contact.getPhoto(), 0,
                        contact.getPhoto().length, null)));
            } else if (imageLoader != null && contact.getProfile_image_url() != null
                    && !"".equals(contact.getProfile_image_url())) {
                imageLoader.loadImage(contact.getProfile_image_url(), photoImageView);
            } else {
                setDefaultIcon();
            }
        } else {
            setDefaultIcon();
        }
    }

    /**
     * Rebuilds the social basics group from any SnsUser and does nothing when the activity is gone
     * or finishing, or when the profile is null. The title is hidden first and each row added
     * turns it back on, so it ends visible only when at least one row exists.
     */
    public void bindSnsUserDetails(SnsUser sp) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (sp == null) {
            return;
        }
        GroupView profileInfo = (GroupView)rootView.findViewById(R.id.ui_namecard_sns_basic_group);
        // 清除上次绑定的
        rootView.findViewById(R.id.ui_namecard_sns_basic_title).setVisibility(View.GONE);
        profileInfo.removeAllViews();
        // 名片中增加社交网络性别信息,男m，女f
        if (!TextUtils.isEmpty(sp.gender) && !sp.gender.equals("n")) {
            ImageView genderImageView = (ImageView)rootView.findViewById(R.id.ui_namecard_call_gender);
            genderImageView.setVisibility(View.VISIBLE);
            if (sp.gender.equals("m")) {
                genderImageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.ui_namecard_tag_male));
            } else {
                genderImageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.ui_namecard_tag_female));
            }
        }
        // 粉丝、关注、微博数
        if (sp.followers_count > 0 || sp.statuses_count > 0 || sp.friends_count > 0) {
            rootView.findViewById(R.id.ui_namecard_sns_basic_title)
                    .setVisibility(View.VISIBLE);
            View view = inflater.inflate(R.layout.ui_namecard_detail_item, null);
            profileInfo.addViewForProfileInfo(view);
            String text1 = null;
            String text2 = null;
            switch (sp.sns_id) {
                case 1:
                    text1 = getString(R.string.sina_weibo);
                    text2 = getString(R.string.weibo_following_title)
                            + sp.friends_count + " / "
                            + getString(R.string.weibo_followed_title)
                            + sp.followers_count + " / "
                            + getString(R.string.weibo_total_title)
                            + sp.statuses_count;
                    break;

                case 2:
                    text1 = getString(R.string.tencent_weibo);
                    text2 = new StringBuilder()
                        .append(getString(R.string.weibo_total_title)).append(sp.statuses_count)
                        .append(" / ")
                        .append(getString(R.string.weibo_following_title)).append(sp.friends_count)
                        .append(" / ")
                        .append(getString(R.string.weibo_followed_title)).append(sp.followers_count)
                        .append(" / ").toString();
                    break;

                case 3:
                    text1 = getString(R.string.renren_weibo);
                    text2 = new StringBuilder()
                        .append(getString(R.string.weibo_total_title)).append(sp.statuses_count)
                        .append(" / ")
                        .append(getString(R.string.weibo_following_title)).append(sp.friends_count)
                        .append(" / ")
                        .append(getString(R.string.weibo_followed_title)).append(sp.followers_count)
                        .append(" / ").toString();
                    break;

                default:
                    break;
            }
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_name)).setText(text1);
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_value)).setText(text2);
        }

        // 标签
        if (!TextUtils.isEmpty(sp.getTags())) {
            rootView.findViewById(R.id.ui_namecard_sns_basic_title)
                    .setVisibility(View.VISIBLE);
            View view = inflater.inflate(R.layout.ui_namecard_detail_item, null);
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_name))
                    .setText(R.string.social_tag);
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_value)).setText(sp
                    .getTags());
            profileInfo.addViewForProfileInfo(view);
        }

        if (!TextUtils.isEmpty(sp.description)) {
            rootView.findViewById(R.id.ui_namecard_sns_basic_title)
                    .setVisibility(View.VISIBLE);
            View view = inflater.inflate(R.layout.ui_namecard_detail_item, null);
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_name))
                    .setText(R.string.social_description);
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_value))
                    .setText(sp.description);
            profileInfo.addViewForProfileInfo(view);
        }

        if (!TextUtils.isEmpty(sp.verified_reason)) {
            rootView.findViewById(R.id.ui_namecard_sns_basic_title)
                    .setVisibility(View.VISIBLE);
            View view = inflater.inflate(R.layout.ui_namecard_detail_item, null);
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_name))
                    .setText(R.string.social_verified_reason);
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_value))
                    .setText(sp.verified_reason);
            profileInfo.addViewForProfileInfo(view);
        }
        if (!TextUtils.isEmpty(sp.company)) {
            rootView.findViewById(R.id.ui_namecard_sns_basic_title)
                    .setVisibility(View.VISIBLE);
            View view = inflater.inflate(R.layout.ui_namecard_detail_item, null);
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_name))
                    .setText(R.string.title_company_name);
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_value))
                    .setText(sp.company);
            profileInfo.addViewForProfileInfo(view);
        }
        if (!TextUtils.isEmpty(sp.school)) {
            rootView.findViewById(R.id.ui_namecard_sns_basic_title)
                    .setVisibility(View.VISIBLE);
            View view = inflater.inflate(R.layout.ui_namecard_detail_item, null);
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_name))
                    .setText(R.string.social_school);
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_value))
                    .setText(sp.school);
            profileInfo.addViewForProfileInfo(view);
        }

        //地址
        if (!TextUtils.isEmpty(sp.address)) {
            rootView.findViewById(R.id.ui_namecard_sns_basic_title)
            .setVisibility(View.VISIBLE);
            View view = inflater.inflate(R.layout.ui_namecard_detail_item, null);
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_name))
            .setText(R.string.social_address);
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_value))
            .setText(sp.address);
            profileInfo.addViewForProfileInfo(view);
        }
        if (!TextUtils.isEmpty(sp.location)) {
            rootView.findViewById(R.id.ui_namecard_sns_basic_title)
                    .setVisibility(View.VISIBLE);
            View view = inflater.inflate(R.layout.ui_namecard_detail_item, null);
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_name))
                    .setText(R.string.social_location);
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_value))
                    .setText(sp.location);
            profileInfo.addViewForProfileInfo(view);
        }
        if (!TextUtils.isEmpty(sp.birthday)) {

            rootView.findViewById(R.id.ui_namecard_sns_basic_title).setVisibility(View.VISIBLE);
            View view = inflater.inflate(R.layout.ui_namecard_detail_item, null);
            ((TextView) view.findViewById(R.id.ui_namecard_detail_item_name))
                    .setText(R.string.ui_namecard_birthday);
            ((TextView) view.findViewById(R.id.ui_namecard_detail_item_value))
                    .setText(sp.birthday);
            profileInfo.addViewForProfileInfo(view);

        }
        if (!TextUtils.isEmpty(sp.email)) {
            rootView.findViewById(R.id.ui_namecard_sns_basic_title)
                    .setVisibility(View.VISIBLE);
            View view = inflater.inflate(R.layout.ui_namecard_detail_item, null);
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_name))
                    .setText(R.string.title_email);
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_value))
                    .setText(sp.email);
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_value))
                    .setTag(sp.email);
            ((TextView)view.findViewById(R.id.ui_namecard_detail_item_value))
                    .setOnClickListener(new MailtoClickListener(this));
            profileInfo.addViewForProfileInfo(view);
        }
    }

    // 绑定SnsUser信息
    public void showSnsUser(SnsUser snsUser, Map<String, RelationshipBean> relationships) {
        // Social-profile mode. The flip animation must be set up before the icon load because it
        // re-reads photoView and replaces the header click. loadIcon shows the default portrait
        // (contact is null here), and the profile image URL, when present, then loads over it.
        this.snsUser = snsUser;
        this.relationships = relationships;

        // 点击翻转
        setupFlipAnimation();

        loadIcon();
        loadLastWeibo();

        if (!TextUtils.isEmpty(snsUser.profile_image_url)) {
            imageLoader.loadImage(snsUser.profile_image_url, photoView);
        }

        bindFollowButton(snsUser);
        bindWeiboItems(relationships);
        bindSnsUser();

    }

    // 绑定CallLog信息
    public void showCallLog(CallLog callLog) {
        // Call-log mode: hides sections, loads the default icon, hides the last-post layout
        // (relationships is null in this mode) and shows the single number.
        this.callLog = callLog;
        bindCallLog(callLog);
        loadIcon();
        loadLastWeibo();
        bindCallNumber(callLog);
    }

    public void showCircleMember(CircleMember circleMember) {
        // Circle-member mode draws the sections and icon but skips the last-post layout.
        this.circleMember = circleMember;
        bindCircleMember(circleMember);
        loadIcon();
    }

    // 绑定联系人信息
    public void showContact(ContactsBean contact, Map<String, RelationshipBean> relationships) {
        // Contact mode, run on every resume. Each helper clears its own group before refilling, so
        // repeated calls do not stack rows. The social tail depends on the bound state: a bound
        // user sees their own profile when viewing themselves, or the stored or synced
        // relationship details otherwise; an unbound user gets the "more" row and social basics
        // hidden.
        this.contact = contact;
        this.relationships = relationships;

        // isSelf needs the activity, so this must run while the fragment is attached.
        isSelf = this.contact.isSelf(getActivity());

        bindHeaderClick();

        // contact头像
        loadIcon();

        // 收藏按钮
        updateStarState(this.contact);
        
        // 电话
        bindPhones();
        // 联系人额外属性
        bindContactDetails();
        // 联系人最后一条微博
        loadLastWeibo();
        // 名片组
        bindGroups();
        // 微信，微博
        bindWeiboItems(relationships);

        // bindWeiboItems above made the same bound check, so with an unbound user both the social
        // list and the details stay hidden.
        if (Config.getUser().isBind()) {
            if (isSelf) {
                rootView.findViewById(R.id.ui_namecard_group).setVisibility(View.VISIBLE);
                bindSnsUserDetails(new SnsUser(Config.getUser()));
                rootView.findViewById(R.id.ui_namecard_more).setVisibility(View.GONE);
            } else {
                bindContactSnsInfo();
            }
        } else {
            rootView.findViewById(R.id.ui_namecard_more).setVisibility(View.GONE);
            rootView.findViewById(R.id.ui_namecard_sns_basic_title).setVisibility(View.GONE);
        }
    }

    /**
     * No-op until initViews has set callButton; visible=false uses GONE, so the button's space
     * collapses.
     */
    public void setCallButtonVisible(boolean visible) {
        if (callButton != null) {
            if (visible) {
                callButton.setVisibility(View.VISIBLE);
            } else {
                callButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新星形按钮的状态
     */
    private void updateStarState(ContactsBean contact2) {
        // Hides the badge and gender views, then shows the starred tag on the edit button only for
        // a starred contact with a non-zero raw id; an unstarred contact gets INVISIBLE so the
        // header keeps its layout. The field contact is read, not the parameter, and a zero raw id
        // leaves starButton unset.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        rootView.findViewById(R.id.ui_namecard_call_verified).setVisibility(View.GONE);
        rootView.findViewById(R.id.ui_namecard_call_gender).setVisibility(View.GONE);
        if (contact.getRaw_contact_id() != 0) {
            starButton = (ImageView) rootView.findViewById(R.id.ui_namecard_edit);
            starButton.setVisibility(View.VISIBLE);
            if (!contact.isStarred()) {
                starButton.setVisibility(View.INVISIBLE);
            } else {
                starButton.setImageDrawable(getResources().getDrawable(
                        R.drawable.ui_contact_tag_starred));
                starButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新手机号
     */
    public void bindPhones() {
        // Shows the contact's phones with primary numbers first; a null or empty list hides the
        // base title. sortPrimaryFirst returns null only for empty input, which the check above
        // already excludes.
        GroupView phoneGroup = (GroupView) rootView.findViewById(R.id.ui_namecard_base_group);
        phoneGroup.removeAllViews();

        if (contact.getPhonesList() == null || contact.getPhonesList().size() <= 0) {
            rootView.findViewById(R.id.ui_namecard_base_title).setVisibility(View.GONE);
            return;
        }

        List<ObjectItem> phones = sortPrimaryFirst(contact.getPhonesList());
        if (phones == null || phones.isEmpty()) {
            return;
        }

        rootView.findViewById(R.id.ui_namecard_base_title).setVisibility(View.VISIBLE);

        int size = phones.size();
        for (int i = 0; i < size; i++) {
            // Each row gets its position and the total count so addPhoneItem can style the first
            // and last rows.
            phoneGroup.addPhoneItem(phones.get(i), getActivity(), i, size);
        }
    }

    /**
     * Tells the parallax view the ratio of photo height to header height, for example 90 / 300 =
     * 0.3. The division is in double, so a zero header height gives Infinity or NaN rather than
     * throwing.
     */
    public void updateParallax(){
        if(mParallaxScrollView != null){
            Log.v("NamecardFragment", "icon.height:"+ photoView.getHeight()
                    + "weiboHead.height:" + headView.getHeight());
            mParallaxScrollView
                    .setViewsBounds((double) photoView.getHeight()
                    / headView.getHeight());
        }
    }

    /**
     * Handles three ids. "More" logs an analytics event and starts a sync. Follow, with a profile
     * and a network, shows the in-progress label and follows through the user's account for that
     * sns_id, except sns_id 3 which runs AddRenrenFriendRunnable on Config's executor; otherwise
     * it shows the network-error toast, even when snsUser is null. Edit toggles the contact's
     * starred state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ui_namecard_more:
                MobclickAgent.onEvent(getActivity(), "contacts_manual_click_snsimg");
                syncRelationships();
                break;
            case R.id.ui_namecard_call_follow:
                MobclickAgent.onEvent(getActivity(), "contacts_follow_sns");
                if (snsUser != null) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        followButton.setText(R.string.ui_namecard_call_follow_ing);

                        // ConnectCallback reports the follow result back to this fragment.
                        if (snsUser.sns_id != 3) {
                            Config.getUser().getWeibo(snsUser.sns_id)
                                    .followUser(snsUser.s_id, new ConnectCallback(NamecardFragment.this));
                        } else {
                            Config.execute(new AddRenrenFriendRunnable(this));
                        }
                    } else {
                        if(getActivity() != null && !getActivity().isFinishing()){
                            Toast.makeText(getActivity(), R.string.ui_message_network_error,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    if(getActivity() != null && !getActivity().isFinishing()){
                        Toast.makeText(getActivity(), R.string.ui_message_network_error,
                                Toast.LENGTH_LONG).show();
                    }
                }

                break;
            case R.id.ui_namecard_edit:
                // starButton is only set by updateStarState for a non-zero raw id, so these
                // branches assume the contact has one. The model's starred flag changes only after
                // ContactsUtils reports success, keeping the icon and the stored state in step; a
                // failure leaves both and shows a toast.
                if (contact != null) {
                    if (!contact.isStarred()) {
                        boolean result = ContactsUtils.starContact(getActivity(),
                                contact.getRaw_contact_id());
                        if (result) {
                            contact.setStarred(true);
                            starButton.setImageDrawable(getResources().getDrawable(
                                    R.drawable.ui_contact_tag_starred));
                        } else {
                            Toast.makeText(getActivity(),
                                    R.string.contat_action_store_failure,
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        boolean result = ContactsUtils.unstarContact(getActivity(),
                                contact.getRaw_contact_id());
                        if (result) {
                            contact.setStarred(false);
                            starButton.setImageDrawable(getResources().getDrawable(
                                    R.drawable.ui_contact_tag_unstarred));
                        } else {
                            Toast.makeText(getActivity(),
                                    R.string.contat_action_unstore_failure,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the inflater for later row inflation, builds the layout and caches views. Dispatch
     * priority is call log, then (when contact is null) social profile, then circle member; with
     * none of them the host activity is finished. A contact is not drawn here because onResume,
     * which follows, draws it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.ui_namecard_detail_normal, container, false);
        initViews();
        if (callLog != null) {
            showCallLog(callLog);
        } else if (contact == null) {
            if (snsUser != null) {
                showSnsUser(snsUser, relationships);
            } else {
                if (circleMember != null) {
                    showCircleMember(circleMember);
                } else {
                    if(getActivity() != null 
                            && !getActivity().isFinishing()){
                        getActivity().finish();
                    }
                }
            }
        }
        return rootView;
    }

    /**
     * Redraws the contact on whatever thread runs it and logs the elapsed milliseconds under the
     * "dev_trace" tag; showContact touches views, so it has to run on the UI thread.
     */
    Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            long start = System.currentTimeMillis();
            showContact(contact, relationships);
            Log.i("dev_trace", "setData:" + (System.currentTimeMillis() - start));
        }
    };

    /**
     * Rebuilds every contact section on each resume, which also covers the first display after
     * onCreateView, and logs how long it took; other sources are drawn only once, in onCreateView.
     */
    @Override
    public void onResume(){
        super.onResume();

        if(contact != null){
            long start = System.currentTimeMillis();
            showContact(contact, relationships);
            Log.i("dev_trace", "setData:" + (System.currentTimeMillis() - start) );

        }

    }

}
