/*
 * Shows, for one contact or one SNS user passed in the launching Intent, the relationships already
 * known on bound networks plus recommended accounts to link. On the contact path, each phone is
 * hashed with phoneCrc32 and the keys are looked up in the relationship DAO; AddSnsRecommendThread
 * is then started, and fetchServerRecommends posts key and phone pairs to the server, appends the
 * answer to recommendList and asks the handler to refresh. Recommendations are cut to the best one
 * per status key, stripped of existing relationships and duplicates, and sorted. They are merged
 * after the relationship rows into the single listItems list the adapter renders. Connecting or
 * logging in returns through onActivityResult, which reloads and sets resultChanged so the caller
 * gets RESULT_OK.
 */
package so.contacts.hub.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.image.task.ImageCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.Recommend;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.http.bean.GetRelationshipRecommendByMobileRequest;
import so.contacts.hub.http.bean.GetRelationshipRecommendByMobileResponse;
import so.contacts.hub.ui.more.AccountSettingActivity;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.helper.AppLog;
import so.contacts.hub.helper.StringSimilarity;

/**
 * 添加推荐人
 */
public class AddSnsActivity extends Activity implements View.OnClickListener {

    /**
     * Its text and colour follow the login and bind state through updateConnectButton; a click
     * opens either the connect screen (request 1) or account settings (request 4).
     */
    private Button connectButton;

    /**
     * Read from the Intent; when non-null it takes precedence over snsUser in loadAll, onClick and
     * updateConnectButton, and its phones drive every lookup.
     */
    ContactsBean contact;

    SnsUser snsUser;

    /**
     * The same list object is handed to RecommendAdapter, so refreshListItems rebuilds it in place
     * rather than replacing it.
     */
    private List<Object> listItems = new ArrayList<Object>();

    /**
     * Relationship rows with viewType 1, or a single placeholder with viewType 0; always placed
     * before the recommendation rows.
     */
    private List<RelationshipBean> relationshipItems = new ArrayList<RelationshipBean>();

    /**
     * Recommendation rows with viewType 2 produced by showRecommends; cleared and refilled on
     * every call.
     */
    private List<Recommend> recommendItems = new ArrayList<Recommend>();

    /**
     * Server recommendations gathered by appendRecommends; null until the first non-empty
     * response, and loadAll only starts the recommend thread while this is null or empty.
     */
    protected List<Recommend> recommendList;

    /**
     * Group relationships collected through addRelationship; selectRecommends turns each one into
     * a recommendation with local_match_result 5.
     */
    private List<RelationshipBean> localRelationships;

    /**
     * Existing relationships keyed by sns_id, holding only those whose sns_type the user has
     * bound; dedupeRecommends drops any recommendation whose s_id is a key here.
     */
    private Map<String, RelationshipBean> relationshipMap;

    /**
     * Normalized phone numbers, index-aligned with phoneKeys; fetchServerRecommends pairs the two
     * lists by position.
     */
    private List<String> phones;

    List<String> phoneKeys;

    /**
     * Registered for the force_refresh_relationship action in initViews and unregistered in
     * onDestroy.
     */
    private RelationshipRefreshReceiver refreshReceiver;

    private ListView listView;

    private RecommendAdapter adapter;

    ImageCache loadingView;

    /**
     * 是否有改变，用于返回结果
     */
    public boolean resultChanged = false;

    /**
     * postRefresh sends an empty message with what 0 to this handler, and AddSnsHandler performs
     * the list update.
     */
    Handler handler = new AddSnsHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addsnsrelationshipactivity);
        // Views and the adapter must exist before loadAll, because loadAll updates connectButton
        // and the list.
        initViews();
        loadAll();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Back is consumed so that the activity always closes through finishWithResult and reports
     * whether anything changed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initViews registered the receiver.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.custom_title_textview)).setText(R.string.addsns_title);

        findViewById(R.id.custom_title_back).setOnClickListener(this);

        adapter = new RecommendAdapter(this, this, listItems);

        listView = (ListView) findViewById(R.id.addsns_listview);
        listView.setAdapter(adapter);

        connectButton = (Button) findViewById(R.id.connect_button);
        connectButton.setOnClickListener(this);

        loadingView = ImageConfigs.createAvatarConfig(this, 0.05f, 180);

        refreshReceiver = new RelationshipRefreshReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Only broadcasts carrying exactly this action reach RelationshipRefreshReceiver.
        filter.addAction("force_refresh_relationship");
        registerReceiver(refreshReceiver, filter);
    }

    /**
     * Order matters: extras are read first so updateConnectButton can pick its text; the contact
     * path then loads local relationships before possibly fetching server recommendations. With
     * neither a contact nor an SNS user, nothing is loaded.
     */
    private void loadAll() {
        readIntentExtras();
        updateConnectButton();

        if (contact != null) {
            loadPhoneRelationships();
            setContactAndRelationships(contact, relationshipMap);

            // The server is asked once per activity, and only while no recommendations have
            // arrived, e.g. recommendList is null or has size 0.
            if (recommendList == null || recommendList.size() == 0) {
                startRecommendTask();
            }
        } else if (snsUser != null) {
            findViewById(R.id.listview_empty).setVisibility(View.VISIBLE);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        contact = (ContactsBean) intent.getSerializableExtra(ConstantsParameter.CONTACTS);
        snsUser = (SnsUser) intent.getSerializableExtra(ConstantsParameter.SNS_USER);
    }

    /**
     * A fresh map and fresh lists are created on every call, so reloadAfterBind replaces the
     * previous state rather than merging into it. A contact without phones leaves them empty,
     * which also makes fetchServerRecommends return early.
     */
    private void loadPhoneRelationships() {
        relationshipMap = new HashMap<String, RelationshipBean>();
        phones = new ArrayList<String>();
        phoneKeys = new ArrayList<String>();
        if (contact == null || contact.getPhonesList() == null
                || contact.getPhonesList().size() <= 0) {
            return;
        }

        for (ObjectItem item : contact.getPhonesList()) {
            // Each number is normalized before hashing, so phones and phoneKeys hold the same
            // entry at the same index.
            String phone = ContactsUtils.normalizePhoneNumber(item.getData1());
            String md5Key = ContactsUtils.phoneCrc32(phone);
            phones.add(phone);
            phoneKeys.add(md5Key);
        }

        // The DAO is queried by the hashed keys, not by the raw numbers.
        List<RelationshipBean> relationships = Config.getDatabaseHelper().getRelationshipDao()
                .findByMobileSummaries(phoneKeys);
        if (relationships == null || relationships.size() <= 0) {
            return;
        }

        for (RelationshipBean bean : relationships) {
            // Relationships on networks the user has not bound are skipped; when two beans share
            // an sns_id, the later one is kept.
            if (Config.getUser().isBind(bean.sns_type)) {
                relationshipMap.put(bean.sns_id, bean);
            }
        }
    }

    /**
     * Does nothing once the activity is finishing, so no thread is started during teardown.
     */
    private void startRecommendTask() {
        if (this == null || isFinishing()) {
            return;
        }
        new AddSnsRecommendThread(this).start();
    }

    /**
     * Builds one "key:phone" entry per phone (key k1 with phone p1 gives "k1:p1") and posts them
     * through Config.requestByPost to the server URL. An IOException is printed and leaves
     * recommendList unchanged with no refresh.
     */
    final void fetchServerRecommends() {
        if (phoneKeys == null || phoneKeys.size() <= 0) {
            return;
        }
        List<String> phoneList = new ArrayList<String>();
        for (int i = 0; i < phoneKeys.size(); i++) {
            phoneList.add(phoneKeys.get(i) + ":" + phones.get(i));
        }
        GetRelationshipRecommendByMobileRequest request = new GetRelationshipRecommendByMobileRequest(
                phoneList);
        GetRelationshipRecommendByMobileResponse response = null;

        try {
            response = request.getObject(Config.requestByPost(
                    Config.getServerUrl(), request.getData()));
            // All checks must pass: a failed, null or empty commend_list appends nothing and posts
            // no refresh.
            if (response != null && response.isSuccess()
                    && response.commend_list != null && response.commend_list.size() > 0) {
                appendRecommends(response.commend_list);
                postRefresh();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list of only the users whose sns_id equals snsId, in input order; an empty
     * input gives an empty list.
     */
    List<SnsUser> filterBySnsId(List<SnsUser> users, int snsId) {
        List<SnsUser> list = new ArrayList<SnsUser>();
        for (SnsUser user : users) {
            if (user.sns_id == snsId) {
                list.add(user);
            }
        }
        return list;
    }

    /**
     * Picks the SNS user that best matches a contact name. Exact equality with a user's name
     * returns at once with local_match_result 3, and exact equality with a remark returns with 1.
     * Otherwise, every fragment in nameSuccessList that appears in a name (result 4) or a remark
     * (result 2) adds a candidate, provided its first character occurs in the xings text. Returns
     * null while finishing, for names shorter than 2, or when no candidate qualifies.
     */
    Recommend matchRecommend(String name, List<SnsUser> users) {
        if (this == null || (this != null && isFinishing())) {
            return null;
        }

        // These four reason strings become the remark shown with the recommendation.
        String sameName = getString(R.string.relevance_reason_name_same);
        String similarName = getString(R.string.relevance_reason_name_like);
        String sameRemark = getString(R.string.relevance_reason_remark_same);
        String similarRemark = getString(R.string.relevance_reason_remark_like);
        Recommend recommend = null;
        String matchedName;

        // Reads the asset on every call. An unreadable asset gives an empty string, so no fragment
        // passes the first-character test and only exact matches can succeed.
        String xings = readSurnameList();
        List<Recommend> matchList = new ArrayList<Recommend>(); // 匹配名单
        List<String> nameSuccessList; // 名字匹配列表

        if (name != null && name.length() > 1) {
            if (StringSimilarity.isWordOnly(name)) {
                // Digits are stripped before fragments are taken, e.g. "ab12" becomes "ab".
                matchedName = name.replaceAll("\\d", "");
                nameSuccessList = StringSimilarity.getLongestWord(matchedName, 4);
            } else {
                // Removes ASCII word characters and spaces, which keeps CJK characters, e.g. "A1
                // 甲乙" becomes "甲乙"; a remainder of 0 or 1 characters returns null.
                matchedName = name.replaceAll("\\w", "").replaceAll(" ", "");
                if (matchedName == null || 1 >= matchedName.length()) {
                    return null;
                }
                nameSuccessList = StringSimilarity.allSubstrings(matchedName, 3);
            }

            if (nameSuccessList != null && nameSuccessList.size() > 0) {
                for (String str : nameSuccessList) {
                    for (SnsUser user : users) {
                        if (user != null && !TextUtils.isEmpty(user.getName())) {
                            if (name.equals(user.getName())) {
                                recommend = new Recommend(user);
                                recommend.remark = sameName;
                                recommend.local_match_result = 3;
                                return recommend;
                            }
                            if (user.getName().indexOf(str) >= 0) {
                                // A fragment only counts when its first character is found in the
                                // xings text; a shared fragment that fails this test adds nothing.
                                if (xings.indexOf(str.substring(0, 1)) >= 0) {
                                    Recommend r = new Recommend(user);
                                    r.remark = similarName;
                                    r.local_match_result = 4;
                                    matchList.add(r);
                                }
                            }
                        }

                        if (user != null && !TextUtils.isEmpty(user.remark)) {
                            if (name.equals(user.remark)) {
                                recommend = new Recommend(user);
                                recommend.remark = sameRemark;
                                recommend.local_match_result = 1;
                                return recommend;
                            }
                            // A similar-remark candidate is only added for users who also have a
                            // non-empty name.
                            if (!TextUtils.isEmpty(user.getName())) {
                                if (user.remark.indexOf(str) >= 0
                                        && xings.indexOf(str.substring(0, 1)) >= 0) {
                                    Recommend r = new Recommend(user);
                                    r.remark = similarRemark;
                                    r.local_match_result = 2;
                                    matchList.add(r);
                                }
                            }

                        }
                    }
                }
            }

            // With several candidates, the one with the highest StringSimilarity against the full
            // name wins, and ties keep the earlier candidate. Because the comparison is strictly
            // greater than the previous best, starting from 0, all-zero rates leave recommend
            // null. For example, rates 0.4, 0.7, 0.7 choose the second candidate.
            if (matchList.size() >= 2) {
                double lastRate = 0d;
                for (Recommend rr : matchList) {
                    double rate = StringSimilarity.similarity(name, rr.sns_name);
                    if (rate > lastRate) {
                        lastRate = rate;
                        recommend = rr;
                    }
                }
            } else if (matchList.size() == 1) {
                recommend = matchList.get(0);
            }
        }

        return recommend;
    }

    /**
     * Null input is treated as empty. The list is reduced by selectRecommends, filtered by
     * dedupeRecommends and sorted by Recommend's own ordering. Each survivor becomes a viewType 2
     * row, and only the first is flagged isTop. recommendItems is cleared first, so even an empty
     * result rebuilds the list without old recommendations.
     */
    void showRecommends(List<Recommend> list) {
        this.recommendItems.clear();

        list = selectRecommends((list == null ? new ArrayList<Recommend>() : list));
        if (list != null && list.size() > 0) {
            list = dedupeRecommends(list);

            if (list != null && list.size() > 0) {
                Collections.sort(list);

                for (int i = 0; i < list.size(); i++) {
                    list.get(i).viewType = 2;
                    list.get(i).isTop = (i == 0);
                    recommendItems.add(list.get(i));
                }
            }
        }
        refreshListItems();
    }

    private void showRelationships(Map<String, RelationshipBean> relationshipMap) {
        this.relationshipItems.clear();

        // When the user is not logged in or has no binding, only the empty view is shown and no
        // rows are added.
        if (Config.getUser() == null || !Config.getUser().isLogin() || !Config.getUser().isBind()) {
            findViewById(R.id.listview_empty).setVisibility(View.VISIBLE);
            return;
        }

        if (relationshipMap != null && relationshipMap.size() > 0) {
            List<RelationshipBean> list = new ArrayList<RelationshipBean>();
            list.addAll(relationshipMap.values());

            // After sorting, the first row is marked isTop; an empty map yields a single viewType
            // 0 placeholder row instead.
            Collections.sort(list);
            for (int i = 0; i < list.size(); i++) {
                list.get(i).viewType = 1;
                list.get(i).isTop = (i == 0);
            }

            this.relationshipItems.addAll(list);
        } else {
            RelationshipBean empty = new RelationshipBean();
            empty.viewType = 0;
            this.relationshipItems.add(empty);
        }
        refreshListItems();
    }

    /**
     * 选择推荐结果，只选取每个绑定社区中匹配度最高的一个
     * 
     * @param list 推荐原始列表
     * @return List<Recommend>
     */
    private List<Recommend> selectRecommends(List<Recommend> list) {
        // Each local group relationship is inserted at index 0 of the passed list itself, so the
        // caller's list gains these entries, in reverse order of localRelationships. Entries are
        // then grouped by getStatusKey, and each group contributes at most one recommendation.
        List<Recommend> returnList = new ArrayList<Recommend>();
        try {
            // 1.本地关系人的群，加入推荐中
            if (localRelationships != null && localRelationships.size() > 0) {
                Recommend localRecommend = null;
                for (RelationshipBean bean : localRelationships) {
                    localRecommend = new Recommend();
                    localRecommend.avatar_url = bean.sns_avatar_url;
                    localRecommend.sns_id = bean.sns_type;
                    localRecommend.s_id = bean.sns_id;
                    localRecommend.sns_name = bean.sns_name;
                    localRecommend.remark = getString(R.string.relevance_reason_group);
                    localRecommend.local_match_result = 5;
                    list.add(0, localRecommend);
                }
            }

            Map<String, List<Recommend>> classifycationMap = new HashMap<String, List<Recommend>>();

            // 2.按照绑定状态进行归类
            if (list != null && list.size() > 0) {
                for (Recommend recommend : list) {
                    if (!classifycationMap.containsKey(recommend.getStatusKey())) {
                        classifycationMap.put(recommend.getStatusKey(), new ArrayList<Recommend>());
                    }
                    classifycationMap.get(recommend.getStatusKey()).add(recommend);
                }
            }

            // 3.排序选取
            if (classifycationMap == null || classifycationMap.size() <= 0) {
                return returnList;
            }

            // Within a group, only entries on bound networks with a non-negative priority index
            // are eligible, and the lowest index wins; on equal indexes the earlier entry stays.
            // For example, indexes -1, 2, 0 select the third entry. A group with no eligible entry
            // adds nothing.
            for (List<Recommend> realList : classifycationMap.values()) {
                Recommend priorRecommend = null;
                if (realList != null && realList.size() > 0) {
                    for (Recommend rd : realList) {
                        if (Config.getUser().isBind(rd.sns_id)) {
                            if (priorRecommend == null) {
                                if (Recommend.getPriorityIndex(rd) >= 0) {
                                    priorRecommend = rd;
                                }
                                continue;
                            }

                            if (Recommend.getPriorityIndex(rd) >= 0
                                    && Recommend.getPriorityIndex(rd) < Recommend
                                            .getPriorityIndex(priorRecommend)) {
                                priorRecommend = rd;
                            }
                        }
                    }
                    if (priorRecommend != null) {
                        returnList.add(priorRecommend);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged, and the entries selected so far are still returned.
            AppLog.error("recommend relationship is error!", e.getMessage());
        }
        return returnList;
    }

    /**
     * 去掉已有关系中的和重复的推荐
     */
    private List<Recommend> dedupeRecommends(List<Recommend> list) {
        // Without a relationship map, the list is returned as is, duplicates included. Otherwise
        // order is kept, and the first recommendation for each s_id survives unless that s_id
        // already has a relationship.
        if (relationshipMap == null) {
            return list;
        }
        List<Recommend> result = new ArrayList<Recommend>();
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < list.size(); i++) {
            Recommend recommend = list.get(i);
            if (!relationshipMap.containsKey(recommend.s_id) && !ids.contains(recommend.s_id)) {
                ids.add(recommend.s_id);
                result.add(recommend);
            }
        }
        return result;
    }

    /**
     * 追加服务器返回的推荐，去掉空的和重复的
     */
    private void appendRecommends(List<Recommend> list) {
        // Empty recommendations and s_id values repeated within this response are dropped, keeping
        // the first. Survivors are appended after any entries already in recommendList, without
        // comparing them to earlier responses.
        if (list == null || list.isEmpty()) {
            return;
        }
        if (recommendList == null) {
            recommendList = new ArrayList<Recommend>();
        }
        List<Recommend> filtered = new ArrayList<Recommend>();
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < list.size(); i++) {
            Recommend recommend = list.get(i);
            if (!recommend.isEmpty() && !ids.contains(recommend.s_id)) {
                ids.add(recommend.s_id);
                filtered.add(recommend);
            }
        }
        if (recommendList.size() > 0) {
            for (Recommend recommend : filtered) {
                recommendList.add(recommend);
            }
            return;
        }
        recommendList.addAll(filtered);
    }

    /**
     * Uses the same matching scheme as matchRecommend, but against contacts' display names only.
     * Exact name equality returns at once with local_match_result 3, fragment matches with a
     * listed first character become result-4 candidates, and several candidates are ranked by
     * similarity to contact_name. Contacts without a display name are skipped.
     */
    final Recommend matchContact(String display_name, List<ContactsBean> contacts) {
        if (this == null || (this != null && isFinishing())) {
            return null;
        }

        String sameName = getString(R.string.relevance_reason_name_same);
        String similarName = getString(R.string.relevance_reason_name_like);
        Recommend recommend = null;
        String matchedName;

        String xings = readSurnameList();
        List<Recommend> matchList = new ArrayList<Recommend>(); // 匹配名单
        List<String> nameSuccessList; // 名字匹配列表

        if (display_name != null && display_name.length() > 1) {
            if (StringSimilarity.isWordOnly(display_name)) {
                matchedName = display_name.replaceAll("\\d", "");
                nameSuccessList = StringSimilarity.getLongestWord(matchedName, 4);
            } else {
                matchedName = display_name.replaceAll("\\w", "").replaceAll(" ", "");
                if (matchedName == null || 1 >= matchedName.length()) {
                    return null;
                }
                nameSuccessList = StringSimilarity.allSubstrings(matchedName, 3);
            }

            if (nameSuccessList != null && nameSuccessList.size() > 0) {
                for (String str : nameSuccessList) {
                    for (ContactsBean includedcontact : contacts) {
                        if (includedcontact.getDisplay_name() == null) {
                            continue;
                        }
                        if (display_name.equals(includedcontact.getDisplay_name())) {
                            recommend = new Recommend(includedcontact);
                            recommend.remark = sameName;
                            recommend.local_match_result = 3;
                            return recommend;
                        }
                        if (includedcontact.getDisplay_name().indexOf(str) >= 0) {
                            if (xings.indexOf(str.substring(0, 1)) >= 0) {// 姓也相同才行
                                Recommend rec = new Recommend(includedcontact);
                                rec.remark = similarName;
                                rec.local_match_result = 4;
                                matchList.add(rec);
                            }
                        }
                    }
                }
            }

            if (matchList.size() >= 2) {
                double lastRate = 0d;
                for (Recommend r : matchList) {
                    double rate = StringSimilarity.similarity(display_name, r.contact_name);
                    if (rate > lastRate) {
                        lastRate = rate;
                        recommend = r;
                    }
                }
            } else if (matchList.size() == 1) {
                recommend = matchList.get(0);
            }
        }

        return recommend;
    }

    /**
     * 从资产文件读取常用到的姓
     * 
     * @return xings txt
     */
    private String readSurnameList() {
        // Lines are joined with no separator, and callers only test single characters against the
        // result with indexOf.
        StringBuffer sb = new StringBuffer();
        try {
            InputStream in = getAssets().open("xings");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String s = null;
            while ((s = reader.readLine()) != null) {
                sb.append(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * RESULT_OK is reported only after reloadAfterBind has set resultChanged.
     */
    private void finishWithResult() {
        setResult(resultChanged ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /**
     * Marks the result as changed, re-queries relationships for the current phones, redraws them
     * and posts a refresh through the handler.
     */
    final void reloadAfterBind() {
        resultChanged = true;
        loadPhoneRelationships();
        showRelationships(relationshipMap);
        postRefresh();
    }

    /**
     * Relationship rows always come before recommendation rows. The adapter's list is cleared and
     * refilled in place, then notifyDataSetChanged redraws it. It is synchronized on the activity,
     * like addRelationship.
     */
    private synchronized void refreshListItems() {
        listItems.clear();
        listItems.addAll(relationshipItems);
        if (recommendItems != null) {
            listItems.addAll(recommendItems);
        }
        adapter.notifyDataSetChanged();
    }

    public void postRefresh() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Replaces the contact and the map and immediately redraws the relationship rows;
     * recommendations are left untouched.
     */
    public void setContactAndRelationships(ContactsBean contact,
            Map<String, RelationshipBean> relationshipMap) {
        this.contact = contact;
        this.relationshipMap = relationshipMap;
        showRelationships(relationshipMap);
    }

    /**
     * Skips a relationship whose sns_type and sns_id both equal those of an existing entry, so
     * each group is kept once.
     */
    public synchronized void addRelationship(RelationshipBean localRel) {
        if (localRelationships == null) {
            localRelationships = new ArrayList<RelationshipBean>();
        }

        for (RelationshipBean bean : localRelationships) {
            if (bean.sns_type == localRel.sns_type && bean.sns_id.equals(localRel.sns_id)) {
                return;
            }
        }

        localRelationships.add(localRel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed child activity changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Return from the connect screen. For a contact, a non-empty profile image URL is
            // stored and everything reloads. For an SNS user, the child's result Intent is passed
            // straight back to this activity's caller and the activity closes.
            case 1:
                if (contact != null) {
                    if (intent != null) {
                        String profile_image_url = intent.getStringExtra("profile_image_url");
                        if (!TextUtils.isEmpty(profile_image_url)) {
                            contact.setProfile_image_url(profile_image_url);
                        }
                    }
                    reloadAfterBind();
                } else if (snsUser != null) {
                    if (intent != null) {
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            // Return from account settings: the button is restyled and the data reloaded only if
            // the user is now bound.
            case 4:
                if (Config.getUser().isBind()) {
                    updateConnectButton();
                    reloadAfterBind();
                }
                break;
            default:
                break;
        }
    }

    /**
     * When logged in and bound, the button shows orange connect text for the contact or SNS user
     * and the empty view is hidden; otherwise it becomes a gray login prompt.
     */
    private void updateConnectButton() {
        if (Config.getUser().isLogin() && Config.getUser().isBind()) {
            connectButton.setTextColor(getResources().getColor(R.color.orange_color));
            if (contact != null) {
                connectButton.setText(R.string.relationship_connect_with);
            } else if (snsUser != null) {
                connectButton.setText(R.string.relationship_connect_with_renren);
            }

            findViewById(R.id.listview_empty).setVisibility(View.GONE);
        } else {
            connectButton.setText(R.string.connect_irfriends_login);
            connectButton.setTextColor(getResources().getColor(R.color.gray_color));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.custom_title_back:
                finishWithResult();
                break;
            case R.id.connect_button:
                // A contact without phones cannot be connected, so a toast is shown and nothing
                // starts; the SNS user path passes the user without such a check.
                if (Config.getUser().isLogin() && Config.getUser().isBind()) {
                    intent = new Intent(this, ConnectFriendsActivity.class);
                    if (contact != null) {
                        if (contact.getPhonesList() == null || contact.getPhonesList().size() <= 0) {
                            Toast.makeText(this, R.string.connect_irfriends_no_phone,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        intent.putExtra(ConstantsParameter.CONTACTS, contact);
                    } else if (snsUser != null) {
                        intent.putExtra(ConstantsParameter.SNS_USER, snsUser);
                    }
                    startActivityForResult(intent, 1);
                } else {
                    // The forward extra is set to force_close for the settings screen, and its
                    // result arrives as request code 4.
                    intent = new Intent(this, AccountSettingActivity.class);
                    intent.putExtra("forward", "force_close");
                    startActivityForResult(intent, 4);
                }
                break;
            default:
                break;
        }
    }
}
