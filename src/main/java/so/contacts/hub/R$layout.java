/*
 * Maps every layout name to a fixed int id. The names are listed in ASCII order, and the values
 * rise by exactly one per name. Each value is a compile-time constant, so any class that reads one
 * has the number copied into its own bytecode. No field refers to another, and no method reads or
 * changes them. Besides the empty constructor there are only these 217 static constants.
 */
package so.contacts.hub;

/**
 * The values form an unbroken run. Each value equals 2130903040 plus the name's zero-based
 * position in the list, and no value repeats. Any edit that keeps this rule must renumber every
 * name that sorts after the change.
 */
public final class R$layout {
    /**
     * This is the first and smallest value. Every later value can be checked by adding the name's
     * position to this one.
     */
    public static final int about_us = 2130903040;
    /**
     * Worked example: account_merge_activity is second in name order, so it gets 2130903040 + 1 =
     * 2130903041. account_merge_item is third and gets 2130903042.
     */
    public static final int account_merge_activity = 2130903041;
    /**
     * Because these values are inlined, a changed number only reaches readers that are recompiled.
     * A class built against the old value keeps using it unchanged.
     */
    public static final int account_merge_item = 2130903042;
    public static final int account_setting_activity = 2130903043;
    public static final int account_unbind_view = 2130903044;
    public static final int activity_main = 2130903045;
    public static final int add_circle_member_activity = 2130903046;
    public static final int alert_dialog = 2130903047;
    public static final int alert_dialog_progress = 2130903048;
    public static final int assistant_setting = 2130903049;
    public static final int batch_action_activity = 2130903050;
    public static final int batch_action_list_item = 2130903051;
    public static final int big_weibo_adapter_item = 2130903052;
    public static final int bind_dialog_view = 2130903053;
    public static final int birthday_activity = 2130903054;
    public static final int birthday_item = 2130903055;
    public static final int birthday_wall_item_row = 2130903056;
    public static final int birthday_wall_item_section = 2130903057;
    public static final int bottom_bar_sendmsg_delete = 2130903058;
    public static final int call_detail_activity = 2130903059;
    public static final int call_dialog_show = 2130903060;
    public static final int call_info_item = 2130903061;
    public static final int call_log_item = 2130903062;
    /**
     * The order is by character code, and '_' (95) sorts before lowercase letters. So
     * call_log_item (2130903062) comes before calllog_add_contacts (2130903063): the fifth
     * characters '_' and 'l' (108) decide it.
     */
    public static final int calllog_add_contacts = 2130903063;
    public static final int calllog_delete_activity = 2130903064;
    public static final int calllog_delete_item = 2130903065;
    public static final int catme_item_view = 2130903066;
    public static final int chat_left_imgmsg = 2130903067;
    public static final int chat_left_love_msg = 2130903068;
    public static final int chat_left_textmsg = 2130903069;
    public static final int chat_left_weibomsg = 2130903070;
    public static final int chat_right_img_msg = 2130903071;
    public static final int chat_right_love_msg = 2130903072;
    public static final int chat_right_textmsg = 2130903073;
    public static final int chat_right_weibo_msg = 2130903074;
    public static final int chat_sys_msg = 2130903075;
    public static final int chat_time = 2130903076;
    public static final int choice_contacts_activity = 2130903077;
    public static final int choosed_member_item = 2130903078;
    public static final int circle_activity = 2130903079;
    public static final int circle_long_click_dialog = 2130903080;
    public static final int city_group_item = 2130903081;
    public static final int city_item = 2130903082;
    public static final int common_dialog_base_lv_item = 2130903083;
    public static final int common_list_dialog = 2130903084;
    public static final int common_ok_cancel_dialog = 2130903085;
    public static final int common_ok_cancel_linearlayout_dialog = 2130903086;
    public static final int contact_docking_station_base_item = 2130903087;
    public static final int contact_docking_station_dialog = 2130903088;
    /**
     * contact_docking_station_base_item and the other contact_ names come before contacts_config
     * because '_' sorts ahead of 's'. Their values step by one straight through that boundary.
     */
    public static final int contact_record_activity = 2130903089;
    public static final int contact_sns_connect = 2130903090;
    public static final int contacts_config = 2130903091;
    public static final int contacts_docking_person_info_item = 2130903092;
    public static final int contacts_docking_person_phone_item = 2130903093;
    public static final int contacts_docking_person_wechat_item = 2130903094;
    public static final int contacts_docking_person_weibo_item = 2130903095;
    public static final int contacts_list_activity = 2130903096;
    /**
     * contacts_list_empty_view_stub sits between contacts_list_activity and contacts_list_item
     * because 'a' < 'e' < 'i' after the shared prefix. It gets 2130903097, one above the activity
     * entry.
     */
    public static final int contacts_list_empty_view_stub = 2130903097;
    public static final int contacts_list_item = 2130903098;
    public static final int contacts_list_section = 2130903099;
    public static final int contacts_search_item = 2130903100;
    public static final int copy_dialog = 2130903101;
    public static final int create_circle = 2130903102;
    public static final int create_group_dialog_et = 2130903103;
    public static final int date_picker = 2130903104;
    public static final int dialer_activity = 2130903105;
    public static final int dialer_header_view = 2130903106;
    public static final int dialer_ms = 2130903107;
    public static final int dialpad_search_item = 2130903108;
    public static final int drafts_dialog = 2130903109;
    /**
     * This name has no special status. It holds position 70, so 2130903040 + 70 = 2130903110.
     */
    public static final int dux_p2r_updn_ldvw = 2130903110;
    public static final int edit_circle_icon_activity = 2130903111;
    public static final int edit_contacts_self = 2130903112;
    public static final int edit_item = 2130903113;
    /**
     * editcontacts_activity follows the three edit_ names because the fifth character 'c' sorts
     * after '_'.
     */
    public static final int editcontacts_activity = 2130903114;
    public static final int exit_write_weibo_save_dailog = 2130903115;
    public static final int face_item = 2130903116;
    public static final int finished_alert_dialog = 2130903117;
    public static final int footer_view_more = 2130903118;
    public static final int footer_view_no_data = 2130903119;
    public static final int footer_view_no_net = 2130903120;
    public static final int friend_update_base_item = 2130903121;
    public static final int friend_update_float_item = 2130903122;
    public static final int friend_update_list_item = 2130903123;
    public static final int friend_update_menu_bar = 2130903124;
    public static final int friend_update_more_item = 2130903125;
    public static final int friend_update_more_view = 2130903126;
    public static final int friend_update_relationship_item = 2130903127;
    public static final int friend_update_view = 2130903128;
    public static final int group_detail = 2130903129;
    public static final int guide_double_click = 2130903130;
    public static final int guide_login = 2130903131;
    public static final int guide_quick_connect = 2130903132;
    public static final int guide_sliding = 2130903133;
    public static final int guide_status = 2130903134;
    /**
     * head, head_image_item and header_view follow a set rule. A name that is a whole prefix of
     * another comes first, and head_ precedes header because '_' (95) is lower than 'e' (101).
     */
    public static final int head = 2130903135;
    public static final int head_image_item = 2130903136;
    public static final int header_view = 2130903137;
    public static final int header_view_stub_text = 2130903138;
    public static final int image_detail_fragment = 2130903139;
    public static final int image_detail_pager = 2130903140;
    public static final int imgage_detail_item = 2130903141;
    public static final int item_head = 2130903142;
    public static final int layout_bottom_delete = 2130903143;
    public static final int layout_divider = 2130903144;
    public static final int list_item = 2130903145;
    /**
     * listview comes after list_item because 'v' sorts after '_'. The value still rises by one,
     * 2130903145 to 2130903146.
     */
    public static final int listview = 2130903146;
    public static final int manual_mobile_check_activity = 2130903147;
    public static final int match_empty_view = 2130903148;
    public static final int match_gridview_item = 2130903149;
    public static final int message_setting = 2130903150;
    public static final int mine_edit_view = 2130903151;
    public static final int mobile_action_activity = 2130903152;
    public static final int mobile_login = 2130903153;
    public static final int mobile_login_activity = 2130903154;
    public static final int modify_password_activity = 2130903155;
    public static final int move_item_contact = 2130903156;
    public static final int move_item_sns = 2130903157;
    public static final int notification_download = 2130903158;
    public static final int notify_related = 2130903159;
    public static final int ok_cancel_dialog = 2130903160;
    public static final int other_item = 2130903161;
    public static final int paged_view_item = 2130903162;
    public static final int person_card_activity = 2130903163;
    public static final int person_connect_friends = 2130903164;
    public static final int person_connect_sns_item = 2130903165;
    public static final int person_connection_view = 2130903166;
    public static final int person_info_copy_pop = 2130903167;
    public static final int person_info_item = 2130903168;
    public static final int person_info_wechat = 2130903169;
    public static final int person_messages_view = 2130903170;
    public static final int person_namecard_view = 2130903171;
    public static final int person_phone_item = 2130903172;
    /**
     * person_phone_item2 comes straight after person_phone_item because the shorter name is a
     * prefix of the longer one. Their values are adjacent, 2130903172 and 2130903173.
     */
    public static final int person_phone_item2 = 2130903173;
    public static final int person_record_view = 2130903174;
    public static final int person_remove_sns_item = 2130903175;
    public static final int person_weibo_adapter_item = 2130903176;
    public static final int person_weibo_item = 2130903177;
    public static final int person_weibo_view = 2130903178;
    public static final int phone_contact_match_activity2 = 2130903179;
    public static final int popup_item = 2130903180;
    public static final int popup_title = 2130903181;
    public static final int post_reply = 2130903182;
    public static final int poststatus_view = 2130903183;
    public static final int progress_dialog = 2130903184;
    public static final int quanzi_item = 2130903185;
    public static final int relationship_dialog = 2130903186;
    public static final int renren_comment_header = 2130903187;
    public static final int renren_comment_item = 2130903188;
    public static final int renren_comment_view = 2130903189;
    public static final int renren_detail_header = 2130903190;
    public static final int renren_detail_header_note = 2130903191;
    public static final int renren_detail_view = 2130903192;
    public static final int renren_nocomment_header = 2130903193;
    public static final int renren_photo_comment_view = 2130903194;
    public static final int renren_photo_item = 2130903195;
    public static final int renren_share_view = 2130903196;
    /**
     * renrenlogin closes the renren_ group, since 'l' sorts after '_'. It takes the next value in
     * the run.
     */
    public static final int renrenlogin = 2130903197;
    public static final int ringtong_item = 2130903198;
    public static final int room_chat = 2130903199;
    public static final int room_chat_face = 2130903200;
    public static final int room_chat_send_img_item = 2130903201;
    public static final int room_file = 2130903202;
    public static final int room_file_item = 2130903203;
    public static final int room_photo = 2130903204;
    public static final int room_photo_info = 2130903205;
    public static final int room_photo_item = 2130903206;
    public static final int room_photo_item2 = 2130903207;
    public static final int room_photo_top = 2130903208;
    /**
     * rooms_group follows every room_ name for the same reason, 's' after '_'. It keeps the
     * one-step run at 2130903209.
     */
    public static final int rooms_group = 2130903209;
    public static final int roundview_item = 2130903210;
    public static final int search_action_layout = 2130903211;
    public static final int setsns_function_view = 2130903212;
    public static final int setting = 2130903213;
    public static final int share_circle_item = 2130903214;
    public static final int share_msg_dialog = 2130903215;
    public static final int share_to_room_activity = 2130903216;
    public static final int show_imge_view = 2130903217;
    public static final int show_original_imge_view = 2130903218;
    public static final int show_original_imge_webview = 2130903219;
    public static final int show_original_webview_image = 2130903220;
    public static final int show_renren_imge_view = 2130903221;
    public static final int simple_titles = 2130903222;
    public static final int sms_info_item = 2130903223;
    public static final int sns_info_activity = 2130903224;
    public static final int sns_option_dialog = 2130903225;
    public static final int sns_share_dialog_content = 2130903226;
    public static final int sns_share_dialog_content_image = 2130903227;
    public static final int social_search_activity = 2130903228;
    public static final int social_search_list_item = 2130903229;
    /**
     * Names sharing this prefix sit inside the same run as all the others. Nothing marks them off,
     * and their values continue from 2130903229.
     */
    public static final int umeng_common_download_notification = 2130903230;
    public static final int umeng_fb_activity_contact = 2130903231;
    public static final int umeng_fb_activity_conversation = 2130903232;
    public static final int umeng_fb_list_header = 2130903233;
    public static final int umeng_fb_list_item = 2130903234;
    public static final int umeng_fb_new_reply_alert_dialog = 2130903235;
    public static final int unrelationship_dialog = 2130903236;
    public static final int unrelationship_dialog_item = 2130903237;
    public static final int update_dialog = 2130903238;
    public static final int upload_img_activity = 2130903239;
    public static final int view_imge_view = 2130903240;
    public static final int wait_check_mobile_dialog = 2130903241;
    public static final int weibo_call_show_layout = 2130903242;
    public static final int weibo_call_show_layout_small = 2130903243;
    public static final int weibo_comment_item = 2130903244;
    public static final int weibo_comment_view = 2130903245;
    public static final int weibo_detail_bar = 2130903246;
    public static final int weibo_detail_header = 2130903247;
    public static final int weibo_detail_view = 2130903248;
    public static final int weibo_footer_view_no_data = 2130903249;
    public static final int weibo_forward_comment_option = 2130903250;
    public static final int weibo_forward_view = 2130903251;
    public static final int weibo_image_view = 2130903252;
    public static final int weibo_single_image_view = 2130903253;
    public static final int weibo_view = 2130903254;
    public static final int wx_guide = 2130903255;
    /**
     * This is the last and largest value: 2130903256 = 2130903040 + 216, which matches 217 names.
     * A name sorting after wx_sync_activity would take 2130903257 without shifting any existing
     * value.
     */
    public static final int wx_sync_activity = 2130903256;

    /**
     * All members are static, so an instance carries no state. The constructor has nothing to set
     * up.
     */
    public R$layout() {
    }
}
