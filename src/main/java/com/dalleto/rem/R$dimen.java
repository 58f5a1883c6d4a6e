/*
 * Integer IDs for fourteen dimension resources, 0x7f080000 to 0x7f08000d without gaps. Each is a
 * key for looking up a size through the app's resources, not a pixel count.
 */
package com.dalleto.rem;

public final class R$dimen {
    public static final int compass_text_left_2_margin=0x7f08000d;
    public static final int compass_text_left_margin=0x7f08000c;
    public static final int dialog_bottom_margin=0x7f080003;
    public static final int dialog_btn_close_right_margin=0x7f080004;
    public static final int dialog_btn_close_top_margin=0x7f080005;
    /**
     * dialog_left_margin holds the lowest value, 0x7f080000, though the fields are listed by name.
     */
    public static final int dialog_left_margin=0x7f080000;
    public static final int dialog_right_margin=0x7f080002;
    public static final int dialog_title_height=0x7f080007;
    public static final int dialog_title_logo_left_margin=0x7f080006;
    public static final int dialog_top_margin=0x7f080001;
    public static final int weibosdk_dialog_bottom_margin=0x7f08000b;
    public static final int weibosdk_dialog_left_margin=0x7f080008;
    public static final int weibosdk_dialog_right_margin=0x7f08000a;
    public static final int weibosdk_dialog_top_margin=0x7f080009;
}
