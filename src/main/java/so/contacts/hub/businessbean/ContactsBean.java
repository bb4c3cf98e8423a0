/*
 * Abstract serializable, cloneable model of one address-book contact: ids, names and pinyin,
 * photo, ringtone, phones, emails, addresses, organizations, websites, WeChat data and highlight
 * spans. Subclasses supply readContacts and getContactById. Sorting compares name pinyin
 * case-insensitively with empty pinyin first, while equality and hashing use only raw_contact_id.
 * Search goes through match, which on first use builds two matcher lists from display_name via
 * getMatcher and keeps them, so display_name must be set before the first match call. The sort key
 * also marks special rows such as the radar, friend-update and self entries.
 */
package so.contacts.hub.businessbean;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;

import com.obvezo.core.bean.Indexable;
import com.obvezo.core.util.PinyinHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;

public abstract class ContactsBean implements Indexable, Serializable,
		Cloneable, Comparable<ContactsBean> {

	/**
	 * Fixed version id for serialized contacts.
	 */
	private static final long serialVersionUID = 1L;
    private boolean starred;//是否加入收藏
    private int contact_id;//联系人ID
    private String name; //姓名
    private String name_pinyin; //姓名名称所对应的拼音
    /**
     * Starts empty; the two-argument constructor or setSort_key replaces it, and isHotRadar,
     * isFriendUpdate and isSelf compare against it.
     */
    private String sort_key = "";
    public ArrayList<Integer> matchLocs;
    public Spanned nameSpan;
    public Spanned phoneSpan;
    public Spanned emailSpan;
    private String display_name; //显示的名字
    public String mobile_number;
    /** Row id in the data table of mobile_number, and of email. */
    public long mobile_id;
    public long email_id;
    public String match_phone; //匹配出来的电话号码
    public String lookup;
    public String email;
    public String profile_image_url;
    /**
     * Defaults that stay until setS_id and setSns_id are called: empty text and -1.
     */
    public String mS_id = "";
    public int mSns_id = -1;
    public String birthday;
    public String address;
    public String note;

    public ObjectItem match_organ; //联系人组织
    /**
     * Starts as the string "0" rather than null.
     */
    private String photo_id = "0";
    private byte[] photo;//头像
    private String customRingtone;//铃声
    private int raw_contact_id;
    private int displayNameModel;
    private String _id;
    /**
     * Full-pinyin matchers, upper-cased; null until the first match call builds them.
     */
    private ArrayList<String> matchers1;
    /**
     * Initials matcher plus the upper-cased display name; also null until built.
     */
    private ArrayList<String> matchers2;

    /**
     * Starts as an empty map, so getWechatMap gives null only after setWechatMap(null).
     */
    public Map<String, List<ObjectItem>> wechatMap = new HashMap<>();

    /**
     * Each list starts empty rather than null; the setters replace the whole list reference.
     */
    private List<ObjectItem> phonesList = new ArrayList<ObjectItem>();//电话号码
    private List<ObjectItem> websiteList = new ArrayList<ObjectItem>();//网址
    private List<ObjectItem> addressList = new ArrayList<ObjectItem>();//地址
    private List<ObjectItem> organizationList = new ArrayList<ObjectItem>();//职业信息
    private List<String> emailList = new ArrayList<String>();//邮箱
    private List<String> groupList = new ArrayList<String>();

    public ContactsBean(boolean flag, String sortKey) {
        this.sort_key = sortKey;
    }

    public ContactsBean() {

    }

    public ArrayList<Integer> getMatchLocs() {
        return matchLocs;
    }

    public void setMatchLocs(ArrayList<Integer> matchLocs) {
        this.matchLocs = matchLocs;
    }

    public void setOrganizationList(List<ObjectItem> organizationList) {
        this.organizationList = organizationList;
    }

    public String getCustomRingtone() {
        return this.customRingtone;
    }

    public void setCustomRingtone(String customRingtone) {
        this.customRingtone = customRingtone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String dispalyName) {
        this.display_name = dispalyName;
    }

    public void setProfile_image_url(String mProfile_image_url) {
        this.profile_image_url = mProfile_image_url;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public int getDisplayNameModel() {
        return displayNameModel;
    }

    public void setDisplayNameModel(int displayNameModel) {
        this.displayNameModel = displayNameModel;
    }

    public String getName_pinyin() {
        return name_pinyin;
    }

    public void setName_pinyin(String name_pinyin) {
        this.name_pinyin = name_pinyin;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public int getRaw_contact_id() {
        return raw_contact_id;
    }

    public void setRaw_contact_id(int raw_contact_id) {
        this.raw_contact_id = raw_contact_id;
    }

    public int getContact_id() {
        return contact_id;
    }

    public void setContact_id(int contact_id) {
        this.contact_id = contact_id;
    }

    public String getS_id() {
        return mS_id;
    }

    public void setS_id(String mS_id) {
        this.mS_id = mS_id;
    }

    public int getSns_id() {
        return mSns_id;
    }

    public void setSns_id(int mSns_id) {
        this.mSns_id = mSns_id;
    }

    public List<ObjectItem> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<ObjectItem> addressList) {
        this.addressList = addressList;
    }

    public List<String> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<String> groupList) {
        this.groupList = groupList;
    }

    public List<String> getEmailList() {
        return emailList;
    }

    public void setEmailList(List<String> emailList) {
        this.emailList = emailList;
    }

    public List<ObjectItem> getOrganizationList() {
        return organizationList;
    }

    public List<ObjectItem> getPhonesList() {
        return phonesList;
    }

    public void setPhonesList(List<ObjectItem> phonesList) {
        this.phonesList = phonesList;
    }

    public List<ObjectItem> getWebsiteList() {
        return websiteList;
    }

    public void setWebsiteList(List<ObjectItem> websiteList) {
        this.websiteList = websiteList;
    }

    public Map<String, List<ObjectItem>> getWechatMap() {
        return wechatMap;
    }

    public void setWechatMap(Map<String, List<ObjectItem>> wechatMap) {
        this.wechatMap = wechatMap;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    @Override
    public String getSortKey() {
        return sort_key;
    }

    public void setSort_key(String sort_key) {
        this.sort_key = sort_key;
    }

    /**
     * Object.clone copies fields shallowly, so the lists, map, photo bytes, spans and matcher
     * caches are shared with the copy and editing a list through one shows in the other. Null is
     * returned only if cloning throws.
     */
    @Override
    public ContactsBean clone() {
        ContactsBean contactInfo = null;
        try {
            contactInfo = (ContactsBean) super.clone();
        } catch (CloneNotSupportedException e) {
            contactInfo = null;
            e.printStackTrace();
        }
        return contactInfo;
    }

    @Override
    public int compareTo(ContactsBean object) {
        // 有的联系人没名字就没拼音
        if (TextUtils.isEmpty(name_pinyin)) {
            // This contact has no pinyin: it ties with another contact lacking pinyin and sorts
            // before everything else, including a null argument.
            return object != null && TextUtils.isEmpty(object.getName_pinyin()) ? 0 : -1;
        }
        // This contact has pinyin but the other is null or has none, so this one sorts after it.
        if (object == null || TextUtils.isEmpty(object.getName_pinyin())) {
            return 1;
        }
        // Case is ignored, so "li" and "Li" compare equal.
        return name_pinyin.compareToIgnoreCase(object.getName_pinyin());
    }

    /**
     * Two beans are equal when they are the same concrete class and share raw_contact_id; names
     * and numbers are ignored.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (getClass() != object.getClass()) {
            return false;
        }
        ContactsBean other = (ContactsBean) object;
        if (raw_contact_id != other.raw_contact_id) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否为雷达条目
     */
    public boolean isHotRadar(Context context) {
        // getString resolves the resource for the current locale, so the sort key must have been
        // set from the same localized string for this to be true.
        return !TextUtils.isEmpty(getSortKey())
                && getSortKey().equals(context.getString(R.string.recent_title_hot));
    }


    /**
     * 判断是否为好友动态
     */
    public boolean isFriendUpdate(Context context) {
        // Same check as isHotRadar, against the friend-update title.
        return !TextUtils.isEmpty(getSortKey())
                && getSortKey().equals(context.getString(R.string.recent_title_notice));
    }

    /**
     * 判断是否为自己
     */
    public boolean isSelf(Context context) {
        // Same check against the self-entry title.
        return !TextUtils.isEmpty(getSortKey()) && getSortKey().equals(context.getString(R.string.self_centre));
    }

    @Override
    public int hashCode() {
        // Uses only raw_contact_id, consistent with equals; id 5 hashes to 36.
        return raw_contact_id + 31;
    }

    public abstract List<ContactsBean> readContacts(Context context);

    public abstract ContactsBean getContactById(Context context, int profileId);

    public void set_id(String features) {
        this._id = features;
    }

    public String get_id() {
        return _id;
    }

    // matchers1: 由后往前拼接的全拼；matchers2: 首字母缩写和显示名
    private void getMatcher(String string) {
        // Both lists are reset before the empty check, so an empty name leaves them empty but
        // non-null, and match will not rebuild them.
        matchers1 = new ArrayList<>();
        matchers2 = new ArrayList<>();
        ArrayList<String> TempMatchers = new ArrayList<>();
        if (TextUtils.isEmpty(string))
            return;
        int len = string.length();
        StringBuilder CurAbbrMatcher = new StringBuilder();
        // Splits the name into tokens: a space ends the pending run, characters below 0x100 join
        // the run, and every other character becomes its own pinyin token.
        for (int i = 0; i < len; i++) {
            char ch = string.charAt(i);
            //空格跳过
            if (ch == ' ') {
                if (CurAbbrMatcher.length() > 0) {
                    TempMatchers.add(CurAbbrMatcher.toString());
                    CurAbbrMatcher.setLength(0);
                }
                continue;
            }
            // Characters below 0x100, such as Latin letters and digits, are grouped into one word
            // token.
            if (ch < 0x100) {
                CurAbbrMatcher.append(ch);
                continue;
            }
            if (CurAbbrMatcher.length() > 0) {
                TempMatchers.add(CurAbbrMatcher.toString());
                CurAbbrMatcher.setLength(0);
            }

            // A non-Latin character at the very start of the string is converted with
            // getInitialPinyin; later ones use getPinyin.
            String pinyin = i == 0 ? PinyinHelper.getInitialPinyin(Config.Instance().getApplication(), ch) :
                    PinyinHelper.getPinyin(Config.Instance().getApplication(), ch);
            // With no pinyin the character joins the run, so it can merge with Latin characters
            // that follow it.
            if (pinyin == null) {
                CurAbbrMatcher.append(ch);
            } else {
                TempMatchers.add(pinyin);
            }
        }
        // Flushes a trailing run, which also leaves CurAbbrMatcher empty for reuse below.
        if (CurAbbrMatcher.length() > 0) {
            TempMatchers.add(CurAbbrMatcher.toString());
            CurAbbrMatcher.setLength(0);
        }
        // Walks the tokens from last to first, prefixing each. If the tokens are "zhang" and
        // "san", matchers1 gets "SAN" and then "ZHANGSAN", and CurAbbrMatcher ends as "zs".
        StringBuilder CurPinyinMatcher = new StringBuilder();
        for (int j = TempMatchers.size() - 1; j >= 0; j--) {
            String curStr = TempMatchers.get(j);
            if (curStr != null && curStr.length() != 0) {
                CurAbbrMatcher.insert(0, curStr.charAt(0));
                CurPinyinMatcher.insert(0, curStr);
                String matcher = CurPinyinMatcher.toString();
                // Upper-casing here and in match makes the comparison case-insensitive.
                matchers1.add(matcher.toUpperCase());
            }
        }
        matchers2.add(CurAbbrMatcher.toString().toUpperCase());
        matchers2.add(display_name.toUpperCase());
    }

    public boolean match(String key) {
        if (matchers2 == null || matchers1 == null) {
            // Builds the matchers only on the first call; later calls reuse them.
            getMatcher(display_name);
        }
        // Spaces are removed from the key, so "zhang s" becomes "ZHANGS".
        String pattern = key.replace(" ", "").toUpperCase();
        // A full-pinyin suffix must start with the key: "ZHANGS" and "SAN" hit, "ANG" does not.
        for (final String match : matchers1) {
            if (match.startsWith(pattern)) {
                return true;
            }
        }
        // Initials and display name match anywhere, so "S" or "ZS" hit "ZS".
        for (final String match : matchers2) {
            if (match.contains(pattern)) {
                return true;
            }
        }
        return false;
    }
}
