/*
 * Integer IDs for twenty-four custom attributes, 0x7f010000 to 0x7f010017 with no gaps. The int
 * arrays in R$styleable repeat these same values, so the two classes must stay in step.
 */
package com.dalleto.rem;

public final class R$attr {
    /**
     * angle is 0x7f01000e, the only element of the RotateImageView array in R$styleable.
     */
    public static final int angle=0x7f01000e;
    public static final int background=0x7f010013;
    public static final int checkin=0x7f010016;
    public static final int headerBackground=0x7f010003;
    public static final int height=0x7f010015;
    public static final int hint=0x7f010014;
    public static final int horizontalDivider=0x7f010001;
    public static final int imeOptions=0x7f01000f;
    public static final int itemBackground=0x7f010004;
    public static final int itemIconDisabledAlpha=0x7f010006;
    /**
     * itemTextAppearance holds the lowest value and is element 0 of the MenuView array.
     */
    public static final int itemTextAppearance=0x7f010000;
    public static final int maxItems=0x7f01000a;
    public static final int maxItemsPerRow=0x7f010009;
    public static final int maxLength=0x7f010010;
    public static final int maxLines=0x7f01000c;
    public static final int maxRows=0x7f010008;
    public static final int moreIcon=0x7f01000b;
    public static final int navigationState=0x7f010017;
    public static final int paddingLeft=0x7f010011;
    public static final int paddingRight=0x7f010012;
    public static final int rowHeight=0x7f010007;
    public static final int textSize=0x7f01000d;
    public static final int verticalDivider=0x7f010002;
    public static final int windowAnimationStyle=0x7f010005;
}
