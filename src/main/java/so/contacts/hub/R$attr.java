/*
 * Gives each custom XML attribute of the app an integer ID under the 0x7f01 prefix. An attribute
 * ID names a slot, not a value: layout tags, styles and themes fill the slot, and view code
 * resolves it at run time, for instance from a TypedArray or through Theme.resolveAttribute. Field
 * order follows no rule, so an ID has to be read from its own line rather than inferred from its
 * neighbours.
 */
package so.contacts.hub;

/**
 * Being static final int literals, these IDs are inlined into compiled callers, so any class built
 * against an older value keeps that value until it is rebuilt.
 */
public final class R$attr {
	/**
	 * Override the text.
	 * <p>
	 * May be a reference to another resource, in the form
	 * "@[+][package:]type/name" or to a theme attribute in the form
	 * "?[package:]type/name".
	 * </p>
	 */
	public static final int text = 0x7f010041;

	/** Controls whether the view is enabled. */
	public static final int enabled = 0x7f010040;

	/** Whether or not the progress bar should be indeterminate. */
	public static final int isInProgress = 0x7f010042;

	/**
	 * gdSegmentTextColor 0x0023, gdSegmentTextSize 0x0024, gdSegmentBackground 0x0025,
	 * gdSegmentCheckmark 0x0026, gdSegmentedBarStyle 0x0027 and gdSegmentedHostStyle 0x0028 form
	 * one contiguous block although the listing splits them.
	 */
	public static final int gdSegmentTextSize = 0x7f010024;

	/** Define the background of a segmented bar. */
	public static final int gdSegmentBackground = 0x7f010025;

	/** Define a checkmark indicator for selected segments. */
	public static final int gdSegmentCheckmark = 0x7f010026;

	public static final int gdSegmentedBarStyle = 0x7f010027;

	/** Set the color of the text for the appearance. */
	public static final int gdSegmentTextColor = 0x7f010023;

	public static final int gdSegmentedHostStyle = 0x7f010028;

	/**
	 * The text appearance attributes take the lowest indexes: gdTextAppearance 0x0000, the Large,
	 * Medium and Small variants 0x0001 to 0x0003, and gdTextAppearanceSeparator 0x0004.
	 */
	public static final int gdTextAppearanceLarge = 0x7f010001;

	public static final int gdTextAppearance = 0x7f010000;

	public static final int gdTextAppearanceSmall = 0x7f010003;

	/**
	 * gdDrawableWidth 0x0005 and gdDrawableHeight 0x0006 sit directly below gdDrawableMargin
	 * 0x0007, which is declared further down.
	 */
	public static final int gdDrawableHeight = 0x7f010006;

	public static final int gdTextAppearanceSeparator = 0x7f010004;

	public static final int gdDrawableWidth = 0x7f010005;

	public static final int gdPageIndicatorStyle = 0x7f01003f;

	public static final int gdTextAppearanceMedium = 0x7f010002;

	/**
	 * The dot attributes and gravity fill 0x0053 to 0x0058 in this index order: dotCount,
	 * activeDot, dotDrawable, dotSpacing, gravity, dotType.
	 */
	public static final int activeDot = 0x7f010054;

	public static final int defaultSrc = 0x7f010050;

	public static final int dividerDrawable = 0x7f010048;

	public static final int dividerWidth = 0x7f010049;

	public static final int dotCount = 0x7f010053;

	public static final int dotDrawable = 0x7f010055;

	public static final int dotSpacing = 0x7f010056;

	public static final int dotType = 0x7f010058;

	public static final int drawable = 0x7f010043;

	/**
	 * The gdActionBar attributes occupy 0x0029 to 0x0036 without gaps, from gdActionBarTitleColor
	 * to gdActionBarItemStyle; gdActionBarMaxItems 0x0032 is a different attribute from maxItems
	 * 0x004f.
	 */
	public static final int gdActionBarApplicationDrawable = 0x7f01002e;

	public static final int gdActionBarBackground = 0x7f01002a;

	public static final int gdActionBarDividerDrawable = 0x7f01002c;

	public static final int gdActionBarDividerStyle = 0x7f010035;

	public static final int gdActionBarDividerWidth = 0x7f01002d;

	public static final int gdActionBarHomeDrawable = 0x7f01002f;

	public static final int gdActionBarItemBackground = 0x7f01002b;

	public static final int gdActionBarItemColorAlt = 0x7f010031;

	public static final int gdActionBarItemColorNormal = 0x7f010030;

	public static final int gdActionBarItemStyle = 0x7f010036;

	public static final int gdActionBarMaxItems = 0x7f010032;

	public static final int gdActionBarStyle = 0x7f010033;

	public static final int gdActionBarTitleColor = 0x7f010029;

	public static final int gdActionBarTitleStyle = 0x7f010034;

	public static final int gdDescriptionItemViewStyle = 0x7f010011;

	public static final int gdDrawableItemViewStyle = 0x7f010016;

	public static final int gdDrawableItemViewStyleDrawable = 0x7f010018;

	public static final int gdDrawableItemViewStyleText = 0x7f010017;

	public static final int gdDrawableMargin = 0x7f010007;

	public static final int gdItemViewPreferredHalfHeight = 0x7f01000c;

	public static final int gdItemViewPreferredHeight = 0x7f01000b;

	public static final int gdItemViewPreferredPaddingLeft = 0x7f01000d;

	public static final int gdLongTextItemViewStyle = 0x7f010010;

	/**
	 * gdProgressBarWidth 0x0008, gdProgressBarHeight 0x0009 and gdProgressBarMargin 0x000a are
	 * adjacent IDs despite their listing order.
	 */
	public static final int gdProgressBarHeight = 0x7f010009;

	public static final int gdProgressBarMargin = 0x7f01000a;

	public static final int gdProgressBarWidth = 0x7f010008;

	public static final int gdProgressItemViewStyle = 0x7f010013;

	public static final int gdProgressItemViewStyleProgressBar = 0x7f010015;

	public static final int gdProgressItemViewStyleText = 0x7f010014;

	/**
	 * gdQuickActionBarStyle 0x003b, gdQuickActionBarItemStyle 0x003c, gdQuickActionGridStyle
	 * 0x003d and gdQuickActionGridItemStyle 0x003e run on into gdPageIndicatorStyle 0x003f.
	 */
	public static final int gdQuickActionBarItemStyle = 0x7f01003c;

	public static final int gdQuickActionBarStyle = 0x7f01003b;

	public static final int gdQuickActionGridItemStyle = 0x7f01003e;

	public static final int gdQuickActionGridStyle = 0x7f01003d;

	public static final int gdSeparatorItemViewPreferredHeight = 0x7f01000e;

	public static final int gdSeparatorItemViewStyle = 0x7f010012;

	public static final int gdSubtextItemViewStyle = 0x7f01001c;

	public static final int gdSubtextItemViewStyleSubtext = 0x7f01001e;

	public static final int gdSubtextItemViewStyleText = 0x7f01001d;

	public static final int gdSubtitleItemViewStyle = 0x7f010019;

	public static final int gdSubtitleItemViewStyleSubtitle = 0x7f01001b;

	public static final int gdSubtitleItemViewStyleText = 0x7f01001a;

	/**
	 * The tab indicator attributes run gdTabIndicatorHeight 0x0037, TextAppearance 0x0038,
	 * Background 0x0039, Style 0x003a.
	 */
	public static final int gdTabIndicatorBackground = 0x7f010039;

	public static final int gdTabIndicatorHeight = 0x7f010037;

	public static final int gdTabIndicatorStyle = 0x7f01003a;

	public static final int gdTabIndicatorTextAppearance = 0x7f010038;

	public static final int gdTextItemViewStyle = 0x7f01000f;

	public static final int gdThumbnailItemViewStyle = 0x7f01001f;

	public static final int gdThumbnailItemViewStyleSubtitle = 0x7f010021;

	public static final int gdThumbnailItemViewStyleText = 0x7f010020;

	public static final int gdThumbnailItemViewStyleThumbnail = 0x7f010022;

	/**
	 * gravity belongs to this app's 0x7f01 attribute space and is separate from the platform's
	 * android:gravity, so layouts set it with the application's namespace prefix.
	 */
	public static final int gravity = 0x7f010057;

	public static final int homeDrawable = 0x7f01004e;

	public static final int inDensity = 0x7f010052;

	public static final int maxItems = 0x7f01004f;

	public static final int segmentedBar = 0x7f01004a;

	public static final int segmentedContentView = 0x7f01004b;

	/**
	 * drawable 0x0043, subtitle 0x0044, subtext 0x0045, thumbnail 0x0046 and thumbnailURL 0x0047
	 * are consecutive, and the run continues through dividerDrawable 0x0048 to inDensity 0x0052.
	 */
	public static final int subtext = 0x7f010045;

	public static final int subtitle = 0x7f010044;

	public static final int thumbnail = 0x7f010046;

	public static final int thumbnailURL = 0x7f010047;

	public static final int title = 0x7f01004c;

	public static final int type = 0x7f01004d;

	public static final int url = 0x7f010051;

}
