/*
 * Int arrays of attribute IDs for custom views, each paired with index constants that give the
 * position of one attribute inside its array. Every element equals an R$attr value, and within
 * each array the elements run in ascending order. An index field is the position to read from the
 * typed attribute array obtained with that int array.
 */
package com.dalleto.rem;

public final class R$styleable {
    /**
     * 文本超宽部分折叠的组件
     */
    public static final int[] CollapseTextView = {
        0x7f01000c, 0x7f01000d};
    /**
     * Index 0 selects 0x7f01000c, R$attr.maxLines, and index 1 selects 0x7f01000d,
     * R$attr.textSize.
     */
    public static final int CollapseTextView_maxLines = 0;
    public static final int CollapseTextView_textSize = 1;
    /**
     * Attributes that can be used with a IconMenuView.
     */
    public static final int[] IconMenuView = {
        0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
    };
    /**
     * maxItems is index 3, selecting 0x7f01000a, R$attr.maxItems. These indices follow array
     * position, not the order in which the fields are listed.
     */
    public static final int IconMenuView_maxItems = 0x00000003;
    public static final int IconMenuView_maxItemsPerRow = 0x00000002;
    public static final int IconMenuView_maxRows = 0x00000001;
    public static final int IconMenuView_moreIcon = 0x00000004;
    public static final int IconMenuView_rowHeight = 0x00000000;
    /**
     * Attributes that can be used with a MenuView.
     */
    public static final int[] MenuView = {
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
        0x7f010004, 0x7f010005, 0x7f010006
    };
    public static final int MenuView_headerBackground = 0x00000003;
    public static final int MenuView_horizontalDivider = 0x00000001;
    public static final int MenuView_itemBackground = 0x00000004;
    /**
     * Index 6 is the last element, 0x7f010006, R$attr.itemIconDisabledAlpha.
     */
    public static final int MenuView_itemIconDisabledAlpha = 0x00000006;
    public static final int MenuView_itemTextAppearance = 0x00000000;
    public static final int MenuView_verticalDivider = 0x00000002;
    public static final int MenuView_windowAnimationStyle = 0x00000005;
    /**
     * 向右旋转多少角
     */
    public static final int[] RotateImageView = {
        0x7f01000e
    };
    /**
     * The single element at index 0 is 0x7f01000e, R$attr.angle.
     */
    public static final int RotateImageView_angle = 0;
    /**
     * 入住时间展示View
     */
    public static final int[] hotelDateWidget = {
        0x7f010016
    };
    public static final int hotelDateWidget_checkin = 0;
    /**
     * 酒店多页详情导航
     */
    public static final int[] hotelNavigationWidget = {
        0x7f010017
    };
    public static final int hotelNavigationWidget_navigationState = 0;
    /**
     * 公用的输入框样式
     */
    public static final int[] tkEditText = {
        0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
        0x7f010013, 0x7f010014, 0x7f010015
    };
    /**
     * background is index 4, selecting 0x7f010013. Reordering or inserting into the tkEditText
     * array would shift every index after it.
     */
    public static final int tkEditText_background = 4;
    public static final int tkEditText_height = 6;
    public static final int tkEditText_hint = 5;
    public static final int tkEditText_imeOptions = 0;
    public static final int tkEditText_maxLength = 1;
    public static final int tkEditText_paddingLeft = 2;
    public static final int tkEditText_paddingRight = 3;
}
