/*
 * Maps style names to fixed int ids, read as compile-time constants. The 53 values fill the run
 * 2131427328 to 2131427380 with none repeated.
 */
package so.contacts.hub;

/**
 * The list is in ASCII name order with capitals first, but the values do not follow that order.
 * Sorting by name does not tell you a style's value, and a new style cannot be placed by its name
 * alone.
 */
public final class R$style {
    public static final int Animations = 2131427344;
    public static final int Animations_PopDownMenu = 2131427345;
    public static final int Animations_PopDownMenu_Center = 2131427346;
    public static final int Animations_PopDownMenu_Left = 2131427347;
    /**
     * Worked example of the two orders differing: Animations_PopDownMenu_Reflect is listed before
     * _Right, yet Reflect has 2131427349 and Right has 2131427348. The PopUpMenu pair repeats this
     * pattern with 354 and 353.
     */
    public static final int Animations_PopDownMenu_Reflect = 2131427349;
    public static final int Animations_PopDownMenu_Right = 2131427348;
    public static final int Animations_PopUpMenu = 2131427350;
    public static final int Animations_PopUpMenu_Center = 2131427351;
    public static final int Animations_PopUpMenu_Left = 2131427352;
    public static final int Animations_PopUpMenu_Reflect = 2131427354;
    public static final int Animations_PopUpMenu_Right = 2131427353;
    /**
     * AppTheme holds the lowest value in the run, although many names are listed before it.
     */
    public static final int AppTheme = 2131427328;
    public static final int ChatUIBody = 2131427368;
    public static final int ChatUIBodyFrom = 2131427369;
    public static final int ChatUIBodyTo = 2131427370;
    public static final int ChatUIWeiBo = 2131427371;
    public static final int ChatUIWeiboFrom = 2131427372;
    public static final int ChatUIWeiboTo = 2131427373;
    public static final int ChattingUIAvatarFrom = 2131427362;
    public static final int ChattingUIAvatarTo = 2131427363;
    public static final int ChattingUIContent = 2131427364;
    public static final int ChattingUISenderText = 2131427367;
    public static final int ChattingUISplit = 2131427366;
    public static final int ChattingUIText = 2131427365;
    public static final int CheckBox = 2131427356;
    public static final int Dialog = 2131427377;
    public static final int DialogText = 2131427379;
    public static final int DialogText_Title = 2131427380;
    public static final int FullscreenDialog = 2131427375;
    public static final int Input = 2131427355;
    public static final int ListViewDialog = 2131427378;
    public static final int NotificationText = 2131427329;
    public static final int NotificationTitle = 2131427330;
    public static final int Transparent = 2131427361;
    public static final int Transparent_FullscreenDialog = 2131427376;
    public static final int card_title = 2131427334;
    public static final int divider_line = 2131427338;
    public static final int f_f = 2131427342;
    public static final int f_w = 2131427340;
    public static final int home_title = 2131427331;
    public static final int key = 2131427335;
    public static final int panel = 2131427374;
    public static final int progressBarHorizontal_black = 2131427359;
    public static final int progressBarHorizontal_gray = 2131427360;
    public static final int room_title = 2131427333;
    public static final int show_orginal_header_btn = 2131427343;
    public static final int tab_title = 2131427332;
    public static final int value = 2131427337;
    public static final int w_f = 2131427341;
    public static final int w_w = 2131427339;
    public static final int w_w_TitleRadio = 2131427358;
    public static final int w_w_tab_radio = 2131427357;
    public static final int wechat = 2131427336;

    public R$style() {
    }
}
