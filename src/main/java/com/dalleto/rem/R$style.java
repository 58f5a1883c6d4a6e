/*
 * Integer IDs for twenty-five style resources, 0x7f0a0000 to 0x7f0a0018 with no gaps, listed by
 * name rather than by value.
 */
package com.dalleto.rem;

public final class R$style {
    public static final int AddMerchant=0x7f0a0016;
    public static final int AlertDialog=0x7f0a0002;
    public static final int AlterChoiceDialog=0x7f0a0004;
    public static final int AlterImageDialog=0x7f0a0003;
    /**
     * Underscores in field names such as Animation_Activity stand for the dots of the style's
     * resource name, so this field refers to the style Animation.Activity.
     */
    public static final int Animation_Activity=0x7f0a0006;
    public static final int GuideScreen=0x7f0a0017;
    public static final int Hit=0x7f0a0015;
    public static final int Launcher=0x7f0a0014;
    public static final int RatingBar_Middle=0x7f0a000e;
    public static final int RatingBar_Small=0x7f0a000f;
    public static final int Sphinx=0x7f0a0013;
    public static final int TAuthView=0x7f0a0007;
    public static final int TextAppearance=0x7f0a0008;
    public static final int TextAppearance_DialogWindowTitle=0x7f0a000c;
    public static final int Theme_Dialog=0x7f0a000d;
    public static final int Theme_NoTitleBar=0x7f0a0012;
    public static final int Theme_NoTitleBar_Fullscreen=0x7f0a0011;
    public static final int Transparent=0x7f0a0018;
    public static final int WeiboDialog=0x7f0a0005;
    public static final int Widget_Button=0x7f0a000a;
    public static final int Widget_CompoundButton_CheckBox=0x7f0a0010;
    public static final int Widget_EditText=0x7f0a0009;
    public static final int Widget_ProgressBar=0x7f0a0001;
    public static final int Widget_TextView=0x7f0a000b;
    /**
     * noAnimation comes last in the list because its lowercase first letter sorts after the
     * uppercase names, yet it holds the lowest value, 0x7f0a0000.
     */
    public static final int noAnimation=0x7f0a0000;
}
