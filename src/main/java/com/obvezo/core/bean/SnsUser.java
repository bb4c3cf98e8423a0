package com.obvezo.core.bean;

import android.text.TextUtils;

import com.obvezo.core.MDroidCore;
import com.obvezo.core.util.DateUtils;
import com.obvezo.core.util.PinyinHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import so.contacts.hub.businessbean.ContactInfo;
import so.contacts.hub.core.User;

/**
 * The Class SnsUser.
 *
 * @ClassName: SnsUser
 */
public class SnsUser implements Indexable, Serializable,
        Comparable<SnsUser> {

    public String idstr;
    public String s_id;
    public int sns_id;
    private String name;
    public String full_pingying_name;
    public String profile_image_url;
    public String avatar_large;
    public String gender;
    public String location;
    public int friends_count;
    public int statuses_count;
    public int followers_count;
    public String verified_reason;
    public boolean verified;
    public String sortKey;
    public String remark;
    public ArrayList<String> matchers1;
    public ArrayList<String> matchers2;
    public int isFriend;
    public int verified_type;
    public String errorMsg;
    public boolean isExpired = false;
    public List<String> tags;
    public String description;
    public String company;
    public String school;
    public String address;
    public String birthday;
    public String email;

    public boolean hasMore;

    public SnsUser() {
        super();
    }

    public SnsUser(CatmeMessage message) {
        super();
        if (message != null) {
            s_id = message.s_id;
            idstr = message.s_id;
            sns_id = message.sns_id;
            name = message.snsName;
            profile_image_url = message.profile_image_url;
            avatar_large = message.avatarUrl;
        }
    }
    
    public SnsUser(User user) {
        if (!TextUtils.isEmpty(user.tags)) {
            String[] tempTags = user.tags.split(",");
            this.tags = Arrays.asList(tempTags);
        }
        this.description = user.remark;
        this.company = user.company;
        this.school = user.school;
        this.address = user.address;
        this.birthday = user.getBirthday().toString();
        this.email = user.email;
    }

    public SnsUser(ContactInfo contact){
        if (contact != null) {
            this.tags = contact.tags;
            this.description = contact.remark;
            this.verified_reason = contact.approve;
            this.company = contact.company;
            this.school = contact.school;
            this.address = contact.addr;
            this.birthday = contact.birthday_l != 0 ? DateUtils.formatDate(contact.birthday_l) : null;
            this.email = contact.email;
        }
    }

    public SnsUser(int sns_id, Status.User user) {
        super();
        this.s_id = user.id;
        this.idstr = user.id;
        this.sns_id = sns_id;
        this.name = user.name;
        if (TextUtils.isEmpty(user.name)) {
            this.name = user.id;
        }
        this.profile_image_url = user.profile_image_url;
        this.avatar_large = user.avatar_large;
        this.location = user.location;
        this.verified = user.verified;
        this.verified_reason = user.verified_reason;
        this.gender = user.gender;
        this.statuses_count = user.statuses_count;
        this.friends_count = user.friends_count;
        this.followers_count = user.followers_count;
    }

    private void getMatcher(String msg) {
        matchers1 = new ArrayList<String>();
        matchers2 = new ArrayList<String>();
        ArrayList<String> elements = new ArrayList<String>();
        if (!TextUtils.isEmpty(msg)) {
            int length = msg.length();
            StringBuilder englishBuffer = new StringBuilder();
            for (int i = 0; i < length; i++) {
                char ch = msg.charAt(i);
                if (ch == ' ') {
                    if (englishBuffer.length() > 0) {
                        elements.add(englishBuffer.toString());
                        englishBuffer.setLength(0);
                    }
                } else if (ch < 256) {
                    englishBuffer.append(ch);
                } else {
                    if (englishBuffer.length() > 0) {
                        elements.add(englishBuffer.toString());
                        englishBuffer.setLength(0);
                    }
                    String fristPinyin;
                    if (i == 0) {
                        fristPinyin = PinyinHelper.getInitialPinyin(
                                MDroidCore.Instance().getApplication(), ch);
                    } else {
                        fristPinyin = PinyinHelper.getPinyin(
                                MDroidCore.Instance().getApplication(), ch);
                    }
                    if (fristPinyin == null) {
                        englishBuffer.append(ch);
                    } else {
                        elements.add(fristPinyin);
                    }
                }
            }
            if (englishBuffer.length() > 0) {
                elements.add(englishBuffer.toString());
                englishBuffer.setLength(0);
            }
            StringBuilder pinYingNames = new StringBuilder();
            for (int i = elements.size() - 1; i >= 0; i--) {
                String element = elements.get(i);
                if (element == null || element.length() == 0) {
                    continue;
                }
                englishBuffer.insert(0, element.charAt(0));
                pinYingNames.insert(0, element);

                matchers1.add(pinYingNames.toString().toUpperCase());
            }
            matchers2.add(englishBuffer.toString().toUpperCase());
            matchers2.add(msg.toUpperCase());
        }

    }

    @Override
    public int compareTo(SnsUser another) {
        int v1 = 0;
        if (getSortKey().length() > 0) {
            v1 = getSortKey().charAt(0);
        } else {
            return another.getSortKey().length() > 0 ? 1 : 0;
        }
        int v2 = 0;
        if (another.getSortKey().length() > 0) {
            v2 = another.getSortKey().charAt(0);
        } else {
            return -1;
        }
        if (v1 < 'A' && v2 < 'A') {
            return v1 - v2;
        }
        if (v1 < 'A') {
            return 1;
        }
        if (v2 < 'A') {
            return -1;
        }
        return v1 - v2;
    }

    @Override
    public boolean equals(Object object) {
        boolean v = false;
        if (object instanceof SnsUser) {
            SnsUser giser = (SnsUser) object;
            if (TextUtils.isEmpty(this.s_id) || TextUtils.isEmpty(giser.s_id))
                return v;
            if (!s_id.equals(giser.s_id))
                return v;
            if (sns_id != giser.sns_id)
                return v;
            v = true;
            return v;
        }
        return v;
    }

    public String getFull_pingying_name() {
        return full_pingying_name;
    }

    public String getName() {
        if (TextUtils.isEmpty(name)) {
            name = idstr;
        }
        return name;
    }

    @Override
    public String getSortKey() {
        return sortKey;
    }

    public String getTags() {
        StringBuilder tagSb = new StringBuilder();
        if (tags != null) {
            for (String str : tags) {
                if (tagSb.length() > 0) tagSb.append("\u3001");
                tagSb.append(str);
            }
        }
        return tagSb.toString();
    }

    public boolean isEmpty() {
        if (TextUtils.isEmpty(s_id) || TextUtils.isEmpty(name) || sns_id == 0
                || (sns_id != 2 && TextUtils.isEmpty(profile_image_url))) {
            return true;
        }

        return false;
    }

    public boolean match(String key) {
        String key1 = key.replace(" ", "").toUpperCase();
        if (matchers1 == null || matchers2 == null) {
            getMatcher(getName());
        }
        for (String match : matchers1) {
            if (match.startsWith(key1))
                return true;
        }
        for (String match : matchers2) {
            if (match.contains(key1)) {
                return true;
            }
        }
        return false;
    }

    public void setFull_pingying_name(String full_pingying_name) {
        this.full_pingying_name = full_pingying_name;
    }

    public void setName(String name) {
        if (name != null) {
            char[] tt = name.toCharArray();
            for (int i = 0; i < name.length(); i++) {
                if ((tt[i] >= 0x4e00 && tt[i] <= 0x9fbb)
                        || (tt[i] >= '\u0000' && tt[i] <= '\u00ff')) {
                } else {
                    tt[i] = ' ';
                }
            }
            name = String.copyValueOf(tt).trim().replaceAll(" ", "");
            getMatcher(name);
            this.name = name;
        } else {
            this.name = "";
        }
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }


}
