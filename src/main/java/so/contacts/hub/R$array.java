/*
 * Maps each array resource name to the integer ID that callers hand to Resources methods returning
 * the string or integer array stored under it. All 33 values sit under the 0x7f06 prefix, and
 * their low halves cover 0x0000 through 0x0020 with each index used exactly once.
 */
package so.contacts.hub;

/**
 * Fields are ordered by name, not by ID, so the indexes jump: phone_title_array is 0x0000,
 * website_title_array 0x0001 and add_photo_options 0x000e.
 */
public final class R$array {
    public static final int add_photo_options=0x7f06000e;
    public static final int add_to_contact_options=0x7f06000a;
    public static final int address_title_array=0x7f060002;
    public static final int call_info_options=0x7f06000b;
    public static final int copy_repost_weibo=0x7f06000d;
    public static final int copy_weibo=0x7f06000c;
    /** 中心头像设置选项 */
    public static final int head_setting_options=0x7f060004;
    public static final int hobby_select=0x7f060007;
    public static final int item_name_array=0x7f060008;
    public static final int item_shop_array=0x7f060009;
    public static final int message_comment_options=0x7f060010;
    public static final int mobile_operate=0x7f06000f;
    public static final int my_renren_forward_comment=0x7f060016;
    public static final int my_weibo_forward_comment=0x7f060014;
    public static final int organization_title_array=0x7f060003;
    public static final int person_my_renren_forward_comment=0x7f06001a;
    public static final int person_my_weibo_forward_comment=0x7f060018;
    public static final int person_renren_forward_comment=0x7f060019;
    public static final int person_weibo_forward_comment=0x7f060017;
    public static final int phone_title_array=0x7f060000;
    /** 头像功能选择 */
    public static final int photo=0x7f060005;
    /** 照片功能选择 */
    public static final int photo_new=0x7f060006;
    public static final int renren_forward_comment=0x7f060015;
    public static final int room_title_array=0x7f060011;
    /** 聊聊界面信息保存的时候选择上传还是重新发送 */
    public static final int send_status_save=0x7f060012;
    public static final int weibo_forward_comment=0x7f060013;
    /** 新浪选择分享类型 */
    public static final int weibo_detail_comment=0x7f06001b;
    /** 新浪选择分享类型 */
    public static final int weibo_detail_forward=0x7f06001c;
    public static final int website_title_array=0x7f060001;
    /**
     * These four break the name order: retry_send_img takes 0x001f, msg_dialog 0x001e,
     * fail_msg_dialog 0x001d and import_export_array 0x0020, so the next unused array index is
     * 0x0021.
     */
    public static final int retry_send_img= 0x7f06001f;
    public static final int msg_dialog=0x7f06001e;
    public static final int fail_msg_dialog=0x7f06001d;
    public static final int import_export_array = 0x7f060020;
}
