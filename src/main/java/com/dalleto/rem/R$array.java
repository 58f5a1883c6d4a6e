/*
 * Integer IDs for nineteen array resources, all sharing the 0x7f05 prefix. The low bits run from
 * 0x0000 to 0x0012 without gaps, but the fields are listed by name, so their values appear out of
 * order.
 */
package com.dalleto.rem;

public final class R$array {
    public static final int cert_type=0x7f05000f;
    public static final int comment_restair=0x7f05000c;
    public static final int days=0x7f05000d;
    public static final int default_bank_list=0x7f050011;
    public static final int discover_categroy_keyword=0x7f050006;
    public static final int discover_categroy_type=0x7f050005;
    public static final int error_recovery_type=0x7f050009;
    public static final int home_category=0x7f050004;
    public static final int num_base_to_str=0x7f050001;
    /**
     * num_to_str holds the lowest value, 0x7f050000, though it sits near the end of the
     * name-ordered list; satisfy_star holds the highest, 0x7f050012.
     */
    public static final int num_to_str=0x7f050000;
    public static final int poi_description_name=0x7f050008;
    public static final int poi_xdescription_name=0x7f050007;
    public static final int preset_filter_area=0x7f050010;
    public static final int satisfy_star=0x7f050012;
    public static final int select_location_option=0x7f050003;
    public static final int share=0x7f050002;
    public static final int walk_public_nudity_type=0x7f05000a;
    public static final int walk_public_nudity_value=0x7f05000b;
    public static final int week_days=0x7f05000e;
}
