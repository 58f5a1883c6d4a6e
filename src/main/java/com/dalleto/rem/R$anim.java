/*
 * Integer IDs for eight animation resources, 0x7f040000 to 0x7f040007 with no gaps. The fields are
 * listed by name, and here that order matches their values.
 */
package com.dalleto.rem;

public final class R$anim {
    public static final int commend=0x7f040000;
    public static final int grade_tip=0x7f040001;
    public static final int releasetorefresh=0x7f040002;
    public static final int slide_in_up=0x7f040003;
    public static final int slide_out_down=0x7f040004;
    public static final int stamp=0x7f040005;
    public static final int zoom_enter=0x7f040006;
    public static final int zoom_exit=0x7f040007;
}
