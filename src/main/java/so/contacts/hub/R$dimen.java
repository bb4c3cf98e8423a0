/*
 * Holds the integer IDs of the app's dimension resources, all under the 0x7f08 prefix. Code passes
 * an ID to Resources dimension getters, which convert the stored value to pixels for the current
 * screen density, so the same ID can give different pixel sizes on different devices. The IDs run
 * from listview_item_height at 0x0000 to check_box_padding_right at 0x0041.
 */
package so.contacts.hub;

/**
 * These static final int literals are inlined by javac, so classes compiled against an old ID keep
 * it until rebuilt.
 */
public final class R$dimen {
	/**
	 * The chat dimensions are grouped by ID: msg_text_size 0x0015 through msg_item_max_width
	 * 0x001d, then ChattingContentMinHeight 0x001e.
	 */
	public static final int ChattingContentMinHeight = 0x7f08001e;
	/** 联系人窗口dockingitem高度 */
	public static final int contatcs_docking_item_height = 0x7f08001f;

	public static final int content = 0x7f080005;
	public static final int contentTitle = 0x7f080004;
	/** 联系人窗口dockingitem大字体大小 */
	public static final int contatcs_docking_item_text_size_big = 0x7f080021;
	public static final int tab_bar_hight = 0x7f080008;
	/** 分割线高度 */
	public static final int divider_line_height = 0x7f08000d;
	/** 普通联系人条目高度 */
	public static final int normal_item_height = 0x7f08000c;
	/**
	 * The list item text sizes follow this ID in order: listview_firstline_textsize 0x0001,
	 * listview_secondline_textsize 0x0002, then title 0x0003, contentTitle 0x0004 and content
	 * 0x0005.
	 */
	public static final int listview_item_height = 0x7f080000;
	public static final int listview_secondline_textsize = 0x7f080002;
	public static final int grid_view_column_with = 0x7f080012;

	public static final int grid_view_spacing = 0x7f080014;

	/** 联系人窗口普通条目的高 */
	public static final int list_item_height = 0x7f08000b;
	/** 联系人窗口dockingitem列表项照片高度 */
	public static final int contatcs_docking_photo_height = 0x7f080020;

	public static final int snsContent = 0x7f080006;
	public static final int confirm_with = 0x7f080026;
	public static final int listview_firstline_textsize = 0x7f080001;
	/**
	 * The gallery entries are adjacent: gallery_item_width 0x000e, gallery_item_height 0x000f,
	 * gallery_spacing 0x0010, gallery_item_text_size 0x0011.
	 */
	public static final int gallery_spacing = 0x7f080010;
	
	public static final int bottom_bar_hight = 0x7f080009;
	public static final int gallery_item_width = 0x7f08000e;
	/** 联系人窗口dockingitem数字大小 */
	public static final int contatcs_docking_item_number_size_big = 0x7f080022;
	/** 联系人小标题部分 */
	public static final int contacts_head_height = 0x7f080027;
	/** 联系人标签文字大小 */
	public static final int contatcs_docking_item_text_size_small = 0x7f080023;

	public static final int icon_w = 0x7f08002e;
	/**
	 * The contatcs_docking entries occupy 0x001f to 0x0023, from item height through photo height
	 * to the three text and number sizes.
	 */
	public static final int diapad_search_listview_item_height = 0x7f080028;
	public static final int hotradar_head_width = 0x7f080033;
	public static final int hotradar_item_width = 0x7f080031;
	public static final int hotradar_item_height = 0x7f080032;
	public static final int big_face = 0x7f080024;

	public static final int head_bg_h = 0x7f080030;
	public static final int head_w_h = 0x7f080040;
	public static final int info_btn_width = 0x7f08000a;
	public static final int msg_item_max_width = 0x7f08001d;

	public static final int grid_view_column_height = 0x7f080013;
	public static final int hotradar_head_height = 0x7f080034;

	public static final int icon_h = 0x7f08002f;

	public static final int send_img_list_height = 0x7f080019;
	public static final int hotradar_small_head_width = 0x7f080035;
	public static final int hotradar_small_head_height = 0x7f080036;
	/** 联系人条目小标题 */
	public static final int title = 0x7f080003;

	/**
	 * msg_loading_pro_bar_height 0x001b and msg_text_loading_pro_bar_height 0x001c are separate
	 * dimensions, so changing one leaves the other's progress bar size as it was.
	 */
	public static final int msg_loading_pro_bar_height = 0x7f08001b;
	public static final int msg_text_loading_pro_bar_height = 0x7f08001c;
	/**
	 * Each hotradar circle has three IDs in a row, right_move, PointY and radius: circle1 at
	 * 0x0037 to 0x0039, circle2 at 0x003a to 0x003c and circle3 at 0x003d to 0x003f.
	 */
	public static final int hotradar_circle1_right_move = 0x7f080037;
	public static final int msg_img = 0x7f080016;
	public static final int msg_item_min_height = 0x7f080018;
	public static final int hotradar_circle1_PointY = 0x7f080038;
	public static final int title_bar_hight = 0x7f080007;
	/** 栏目界面图标框的宽高 */
	public static final int image_threshold = 0x7f08002b;
	/**
	 * image_threshold 0x002b, multi_image_threshold 0x002c and image_spacing 0x002d are
	 * consecutive, followed by icon_w 0x002e and icon_h 0x002f.
	 */
	public static final int multi_image_threshold = 0x7f08002c;
	public static final int hotradar_circle1_radius = 0x7f080039;
	/** 头像水平间距 */
	public static final int image_spacing = 0x7f08002d;

	public static final int gallery_item_height = 0x7f08000f;

	/**
	 * The chat image limits are adjacent, chat_img_width_limit 0x0029 before chat_img_height_limit
	 * 0x002a, and are separate from msg_img at 0x0016.
	 */
	public static final int chat_img_height_limit = 0x7f08002a;
	public static final int msg_love_img = 0x7f080017;

	/** 聊聊界面消息文本 */
	public static final int msg_text_size = 0x7f080015;

	public static final int send_img_list_item_height = 0x7f08001a;
	public static final int hotradar_circle2_right_move = 0x7f08003a;
	public static final int chat_img_width_limit = 0x7f080029;

	/**
	 * check_box_padding_right holds the highest dimension ID, 0x0041, one above head_w_h at
	 * 0x0040.
	 */
	public static final int check_box_padding_right = 0x7f080041;
	public static final int hotradar_circle2_PointY = 0x7f08003b;
	public static final int gallery_item_text_size = 0x7f080011;
	public static final int small_face = 0x7f080025;
	public static final int hotradar_circle2_radius = 0x7f08003c;

	public static final int hotradar_circle3_right_move = 0x7f08003d;
	public static final int hotradar_circle3_PointY = 0x7f08003e;

	/**
	 * hotradar_circle3_radius, 0x003f, closes the hotradar run that starts at hotradar_item_width
	 * 0x0031.
	 */
	public static final int hotradar_circle3_radius = 0x7f08003f;
}
