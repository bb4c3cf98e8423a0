/*
 * Holds the integer IDs of the app's animation resources as compile-time constants that code
 * passes to Android resource calls that load an animation by ID. Every value shares the 0x7f04
 * prefix: the top byte marks the application package and the next byte the animation resource
 * type. The low 16 bits run from 0x0000 at bottom_in to 0x001d at umeng_fb_slide_out_from_right
 * with no gaps, in name order.
 */
package so.contacts.hub;

/**
 * The fields are static final int literals, so javac copies each value into every class that reads
 * it; a changed value reaches only the classes that are recompiled.
 */
public final class R$anim {
    public static final int bottom_in=0x7f040000;
    public static final int bottom_out=0x7f040001;
    public static final int dialer_hide=0x7f040002;
    public static final int dialer_show=0x7f040003;
    public static final int disappear=0x7f040004;
    public static final int grow_from_bottom=0x7f040005;
    public static final int grow_from_bottomleft_to_topright=0x7f040006;
    public static final int grow_from_bottomright_to_topleft=0x7f040007;
    public static final int grow_from_down_to_top=0x7f040008;
    public static final int grow_from_top=0x7f040009;
    public static final int grow_from_topleft_to_bottomright=0x7f04000a;
    public static final int grow_from_topright_to_bottomleft=0x7f04000b;
    public static final int match_sync_loading=0x7f04000c;
    public static final int pump_bottom=0x7f04000d;
    public static final int pump_top=0x7f04000e;
    public static final int renren_photo_bottom_in=0x7f04000f;
    public static final int renren_photo_bottom_out=0x7f040010;
    public static final int shrink_from_bottom=0x7f040011;
    public static final int shrink_from_bottomleft_to_topright=0x7f040012;
    public static final int shrink_from_bottomright_to_topleft=0x7f040013;
    public static final int shrink_from_top=0x7f040014;
    public static final int shrink_from_topleft_to_bottomright=0x7f040015;
    public static final int shrink_from_topright_to_bottomleft=0x7f040016;
    public static final int sync_progress=0x7f040017;
    public static final int top_in=0x7f040018;
    public static final int top_out=0x7f040019;
    public static final int umeng_fb_slide_in_from_left=0x7f04001a;
    public static final int umeng_fb_slide_in_from_right=0x7f04001b;
    public static final int umeng_fb_slide_out_from_left=0x7f04001c;
    public static final int umeng_fb_slide_out_from_right=0x7f04001d;
}
