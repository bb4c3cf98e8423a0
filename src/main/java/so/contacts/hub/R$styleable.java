/*
 * Pairs int arrays of attribute ids with int index constants. A constant named Prefix_attr gives
 * the position of that attribute's id inside the array named Prefix.
 */
package so.contacts.hub;

public final class R$styleable {
    /**
     * Worked example: ActionBar_title is 2, and ActionBar[2] is 2130772044. In every array here
     * the ids ascend, and the indices count from 0 in that order.
     */
    public static final int ActionBar_dividerDrawable = 0;
    public static final int ActionBar_dividerWidth = 1;
    public static final int ActionBar_homeDrawable = 4;
    public static final int ActionBar_maxItems = 5;
    public static final int ActionBar_title = 2;
    public static final int ActionBar_type = 3;
    public static final int AsyncImageView_defaultSrc = 0;
    public static final int AsyncImageView_inDensity = 2;
    public static final int AsyncImageView_url = 1;
    public static final int DrawableItem_drawable = 0;
    public static final int Item_enabled = 0;
    public static final int PageIndicator_activeDot = 1;
    public static final int PageIndicator_dotCount = 0;
    public static final int PageIndicator_dotDrawable = 2;
    public static final int PageIndicator_dotSpacing = 3;
    public static final int PageIndicator_dotType = 5;
    public static final int PageIndicator_gravity = 4;
    public static final int ProgressItem_isInProgress = 0;
    /**
     * SegmentedBar holds the same first two ids as ActionBar, 2130772040 and 2130772041. The
     * dividerDrawable and dividerWidth indices, 0 and 1, match in both.
     */
    public static final int SegmentedBar_dividerDrawable = 0;
    public static final int SegmentedBar_dividerWidth = 1;
    public static final int SegmentedHost_segmentedBar = 0;
    public static final int SegmentedHost_segmentedContentView = 1;
    public static final int SubtextItem_subtext = 0;
    public static final int SubtitleItem_subtitle = 0;
    public static final int TextItem_text = 0;
    public static final int ThumbnailItem_thumbnail = 0;
    public static final int ThumbnailItem_thumbnailURL = 1;
    /**
     * Unlike the int indices, these arrays are not compile-time constants, so every reader refers
     * to this one shared array object.
     */
    public static final int[] ActionBar = {2130772040, 2130772041, 2130772044, 2130772045, 2130772046, 2130772047};
    public static final int[] AsyncImageView = {2130772048, 2130772049, 2130772050};
    /**
     * DescriptionItem, LongTextItem and SeparatorItem are empty arrays, so no index constant is
     * declared for them.
     */
    public static final int[] DescriptionItem = new int[0];
    public static final int[] DrawableItem = {2130772035};
    public static final int[] Item = {2130772032};
    public static final int[] LongTextItem = new int[0];
    public static final int[] PageIndicator = {2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056};
    public static final int[] ProgressItem = {2130772034};
    public static final int[] SegmentedBar = {2130772040, 2130772041};
    public static final int[] SegmentedHost = {2130772042, 2130772043};
    public static final int[] SeparatorItem = new int[0];
    public static final int[] SubtextItem = {2130772037};
    public static final int[] SubtitleItem = {2130772036};
    public static final int[] TextItem = {2130772033};
    public static final int[] ThumbnailItem = {2130772038, 2130772039};

    public R$styleable() {
    }
}
