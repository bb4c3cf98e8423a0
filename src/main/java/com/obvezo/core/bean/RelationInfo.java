/*
 * A serializable record linking an sns_id and s_id account to a mobileId, with name, avatar, a
 * binding flag and lastweibo fields.
 */
package com.obvezo.core.bean;

import java.io.Serializable;

/**
 * @ClassName: RelationInfo
 * @Description: 管理关联
 */
public class RelationInfo implements Serializable {

    public int sns_id;
    public String s_id;
    public String sns_name;
    public String avatar_img_url;
    public boolean needTimeline;
    public int is_binding_self;
    public long mobileId;
    public String lastweibo;
    public long lastweiboid;
    public long lastweibotime;

    /**
     * Fields this constructor does not take, needTimeline and the three lastweibo fields, start as
     * false, null and 0 until assigned directly.
     */
    public RelationInfo(int sns_id, String s_id, String sns_name,
            int is_binding_self, String avatar_img_url, long mobileId) {
        super();
        this.sns_id = sns_id;
        this.s_id = s_id;
        this.sns_name = sns_name;
        this.is_binding_self = is_binding_self;
        this.avatar_img_url = avatar_img_url;
        this.mobileId = mobileId;
    }

}
