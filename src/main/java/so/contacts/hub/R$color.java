/*
 * Lists the integer IDs of the app's color resources, all under the 0x7f07 prefix, which code
 * passes to the Resources color lookups or sets on views. Only IDs live here; the actual colors
 * are resolved from the packaged resources at run time, so two differently named fields can stand
 * for different colors even when their names look alike.
 */
package so.contacts.hub;

/**
 * Values are inlined into callers at compile time, so a changed ID takes effect only in classes
 * that are rebuilt against it.
 */
public final class R$color {
    public static final int app_bg=0x7f070033;
    public static final int bg_bottom_menu=0x7f070025;
    public static final int birthday_tag_blue=0x7f070028;
    public static final int birthday_tag_green=0x7f070027;
    public static final int black=0x7f07000b;
    public static final int black_text_return=0x7f070036;
    public static final int black_to_white_return=0x7f070037;
    public static final int blue_text_return=0x7f070038;
    public static final int bottom_menu_item_pressed=0x7f070023;
    public static final int deepgray_text_return=0x7f070039;
    public static final int dialer_bottom_menu_item_pressed=0x7f070024;
    public static final int dialer_line_gray=0x7f070013;
    public static final int friend_update_new=0x7f070014;
    public static final int gray_blue_text_return=0x7f07003a;
    public static final int gray_guide_login_text_selector=0x7f07003b;
    public static final int gray_text_orange_return=0x7f07003c;
    public static final int gray_text_return=0x7f07003d;
    public static final int green_gray_text_selector=0x7f07003e;
    public static final int green_to_white_return=0x7f07003f;
	/**
	 * 新引导页的登陆按钮的获取焦点的颜色
	 */
	public static final int guide_login_green_selected = 0x7f07001b;
	/**
	 * 新引导页的登陆按钮的默认颜色
	 */
	public static final int guide_login_green_default = 0x7f07001a;
    /**
     * The name is spelled gudie here, so code must reference it exactly as written; its ID 0x0015
     * is unrelated to the two guide_login entries above.
     */
    public static final int gudie_login_dismiss_default=0x7f070015;
    /** 栏目页首次进入时头像背景按下去的颜色和频道管理里面栏目按下去的颜色 */
    public static final int home_bg_pressed=0x7f070021;
    public static final int list_item_pressed=0x7f070022;
    public static final int list_text=0x7f070012;
    /** 同步更新界面保存按钮默认颜色 */
    public static final int match_sync_save_normal=0x7f070031;
    /** 同步更新界面保存按钮按下颜色 */
    public static final int match_sync_save_pressed=0x7f070032;
    /** 同步更新界面保存按钮text的颜色 */
    public static final int match_sync_text_return=0x7f070040;
    public static final int post_status_bar=0x7f070026;
    /** 淡蓝色文本 */
    public static final int pt_blue=0x7f070000;
    /** 联系人窗口底部背景 */
    public static final int pt_bottom_bg=0x7f070007;
    /** 猫的绳子颜色 */
    public static final int pt_cat=0x7f070008;
    /** 聊聊界面收到信息的背景 */
    public static final int pt_chat_bg=0x7f07001e;
    public static final int pt_container=0x7f07000f;
    public static final int pt_deep_blue=0x7f070001;
    /** 深灰色文本 */
    public static final int pt_deep_gray=0x7f070003;
    public static final int pt_deep_pink=0x7f070016;
    /** 灰色文本 */
    public static final int pt_gray=0x7f070005;
    public static final int pt_green=0x7f070018;
    /** 联系人窗口大标题背景 */
    public static final int pt_head_bg=0x7f07000d;
    /** 联系人窗口大标题字体 */
    public static final int pt_head_title=0x7f07000e;
    /** 浅灰色 */
    public static final int pt_light_gray=0x7f070002;
    public static final int pt_orange=0x7f07001c;
    /** 照片显示时间 */
    public static final int pt_photo_date=0x7f070011;
    public static final int pt_pink=0x7f070017;
    /**
     * pt_red 0x0019 and red 0x000c are separate resources with separate IDs, as are pt_pink 0x0017
     * and pt_deep_pink 0x0016, so swapping one name for the other can change the color shown.
     */
    public static final int pt_red=0x7f070019;
    /** 栏目界面底部横线颜色 */
    public static final int pt_tab_strip_gray=0x7f070004;
    /** 聊聊界面消息时间背景 */
    public static final int pt_time_bg=0x7f07001d;
    /** 聊聊界面消息时间的字体颜色 */
    public static final int pt_time_text=0x7f07001f;
    /** 联系人窗口上半部的背景 */
    public static final int pt_top_bg=0x7f070006;
    /** 人脉雷达联系人条目显示时用的颜色 */
    public static final int quanzi_item_content=0x7f07002a;
    public static final int quanzi_item_name=0x7f070029;
    /**
     * white 0x0009, transparent 0x000a, black 0x000b and red 0x000c are four consecutive IDs
     * between pt_cat and pt_head_bg.
     */
    public static final int red=0x7f07000c;
    public static final int red_gray_text_selector=0x7f070041;
    public static final int red_text_return=0x7f070042;
    /** 人脉雷达默认条目按下颜色 */
    public static final int renren_bg_pressed=0x7f07002b;
    /** 待发送图片发送中背景 */
    public static final int send_quene_bg=0x7f070010;
    public static final int transparent=0x7f07000a;
    /** 联系人窗口半透明背景 */
    public static final int transparent_background=0x7f070020;
    /** umeng反馈界面按钮默认的颜色 */
    public static final int umeng_fb_color_btn_normal=0x7f070035;
    /** umeng反馈界面按钮被点击时的颜色 */
    public static final int umeng_fb_color_btn_pressed=0x7f070034;
    /** 白色 */
    public static final int white=0x7f070009;
    /**
     * Every name ending in _return or _selector holds an ID in the top range 0x0036 to 0x0044,
     * from black_text_return up to white_text_orange_return.
     */
    public static final int white_text_blue_return=0x7f070043;
    public static final int white_text_orange_return=0x7f070044;
    /** 人脉雷达list_item默认的背景颜色 */
    public static final int weibo_comment_item=0x7f07002e;
    /** 微博界面微博内容文字颜色 */
    public static final int weibo_content=0x7f07002f;
    /** 人脉雷达详情中评论中某条评论默认的背景颜色 */
    public static final int weibo_detail_list_item=0x7f07002c;
    public static final int weibo_list_item=0x7f07002d;
    /** 微博界面微博标题文字颜色 */
    public static final int weibo_title=0x7f070030;
}
