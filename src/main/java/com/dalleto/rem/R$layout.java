/*
 * Integer IDs for 192 layout resources, one per field, 0x7f030000 to 0x7f0300bf with no gaps.
 * Unlike the other resource classes here, the values rise by exactly one from each field to the
 * next. So the low 16 bits of a value equal the field's position in the list, counted from zero.
 * Code should refer to a layout by field name, because a bare number only picks whatever layout
 * holds that position.
 */
package com.dalleto.rem;

public final class R$layout {
    /**
     * alert_change_city is position 0, so its value is the bare prefix 0x7f030000. Every later
     * field adds its zero-based position to that prefix.
     */
    public static final int alert_change_city=0x7f030000;
    public static final int alert_dialog=0x7f030001;
    public static final int alert_favorite_rename=0x7f030002;
    public static final int alert_go_to_here=0x7f030003;
    public static final int alert_listview=0x7f030004;
    public static final int alert_map_tools=0x7f030005;
    public static final int alert_setting_location=0x7f030006;
    /**
     * bottom_buttons_view is position 7, 0x7f030007; the seven alert_ fields before it fill
     * positions 0 through 6.
     */
    public static final int bottom_buttons_view=0x7f030007;
    public static final int browser=0x7f030008;
    public static final int collapse_textview=0x7f030009;
    public static final int common_add_picture=0x7f03000a;
    public static final int common_view_image=0x7f03000b;
    public static final int config=0x7f03000c;
    /**
     * The discover_ fields form one unbroken run, positions 0x0d to 0x1a, fourteen layouts in all.
     */
    public static final int discover_category=0x7f03000d;
    public static final int discover_changci_list_item=0x7f03000e;
    public static final int discover_dianying_detail=0x7f03000f;
    public static final int discover_dianying_fendian_list_item=0x7f030010;
    public static final int discover_dianying_list_item=0x7f030011;
    public static final int discover_home=0x7f030012;
    public static final int discover_title_popup_list_item=0x7f030013;
    public static final int discover_top_indicator=0x7f030014;
    public static final int discover_tuangou_detail=0x7f030015;
    public static final int discover_tuangou_fendian_list=0x7f030016;
    public static final int discover_tuangou_fendian_list_item=0x7f030017;
    public static final int discover_tuangou_list_item=0x7f030018;
    public static final int discover_yanchu_detail=0x7f030019;
    public static final int discover_yanchu_list_item=0x7f03001a;
    /**
     * empty_view is position 27, 0x1b, directly after the discover_ run ends at 0x1a.
     */
    public static final int empty_view=0x7f03001b;
    public static final int filter_list=0x7f03001c;
    public static final int filter_list_item=0x7f03001d;
    /**
     * guide_screen sits at position 30, 0x1e; the hex low bits read directly as its place in the
     * list.
     */
    public static final int guide_screen=0x7f03001e;
    public static final int guide_screen_end=0x7f03001f;
    public static final int hint_discover_tuangou_dingdan=0x7f030020;
    public static final int hint_location=0x7f030021;
    public static final int hint_location_map=0x7f030022;
    public static final int hint_poi_home_location=0x7f030023;
    /**
     * The hotel_ run covers positions 0x24 to 0x33, sixteen fields. info_window_hotel, at 0x34, is
     * not part of it because its name starts with info_window_.
     */
    public static final int hotel_category_list_header=0x7f030024;
    public static final int hotel_check_in_time=0x7f030025;
    public static final int hotel_date_list=0x7f030026;
    public static final int hotel_detail_list_item=0x7f030027;
    public static final int hotel_home=0x7f030028;
    public static final int hotel_intro=0x7f030029;
    public static final int hotel_navigation=0x7f03002a;
    public static final int hotel_order_credit=0x7f03002b;
    public static final int hotel_order_detail=0x7f03002c;
    public static final int hotel_order_list=0x7f03002d;
    public static final int hotel_order_list_empty_header_or_footer=0x7f03002e;
    public static final int hotel_order_list_item=0x7f03002f;
    public static final int hotel_order_write=0x7f030030;
    public static final int hotel_room_reserve_list_item=0x7f030031;
    public static final int hotel_validity_list=0x7f030032;
    public static final int hotel_validity_list_item=0x7f030033;
    /**
     * The seven info_window_ layouts take positions 0x34 through 0x3a.
     */
    public static final int info_window_hotel=0x7f030034;
    public static final int info_window_long_click=0x7f030035;
    public static final int info_window_message=0x7f030036;
    public static final int info_window_poi=0x7f030037;
    public static final int info_window_tuangou_detail=0x7f030038;
    public static final int info_window_tuangou_list=0x7f030039;
    public static final int info_window_yanchu_list=0x7f03003a;
    /**
     * launcher is position 59, and 0x3b is 59 in hex, the same value-to-position match that holds
     * for every field here.
     */
    public static final int launcher=0x7f03003b;
    public static final int list_view=0x7f03003c;
    /**
     * loading and loading_small are separate layouts at 0x3d and 0x3e, so one cannot be swapped
     * for the other by value.
     */
    public static final int loading=0x7f03003d;
    public static final int loading_small=0x7f03003e;
    public static final int menu=0x7f03003f;
    /**
     * The more_ fields span 0x40 to 0x56, twenty-three layouts in one run.
     */
    public static final int more_about_us=0x7f030040;
    public static final int more_add_merchant=0x7f030041;
    public static final int more_add_merchant_pick_time=0x7f030042;
    public static final int more_app_recommend=0x7f030043;
    public static final int more_app_recommend_list_item=0x7f030044;
    public static final int more_change_city=0x7f030045;
    public static final int more_change_city_list_item=0x7f030046;
    public static final int more_feedback=0x7f030047;
    public static final int more_go_comment=0x7f030048;
    public static final int more_hisotry=0x7f030049;
    public static final int more_history_list_item=0x7f03004a;
    public static final int more_home=0x7f03004b;
    public static final int more_home_app_recommend_item=0x7f03004c;
    public static final int more_map_download=0x7f03004d;
    public static final int more_map_download_add_list_item=0x7f03004e;
    public static final int more_map_download_city_list_item=0x7f03004f;
    public static final int more_map_download_list_item=0x7f030050;
    public static final int more_map_download_province_list_item=0x7f030051;
    public static final int more_map_download_suggest_list_item=0x7f030052;
    public static final int more_my_order=0x7f030053;
    public static final int more_satisfy_rate=0x7f030054;
    public static final int more_setting=0x7f030055;
    public static final int more_setting_list_item=0x7f030056;
    /**
     * notification, notification_progress and notification_progress_v13 are three separate layouts
     * at 0x57, 0x58 and 0x59; only the name suffix tells the last two apart.
     */
    public static final int notification=0x7f030057;
    public static final int notification_progress=0x7f030058;
    public static final int notification_progress_v13=0x7f030059;
    public static final int onlymapview=0x7f03005a;
    public static final int order_list_item=0x7f03005b;
    /**
     * The four pinned_header_ fields take 0x5c to 0x5f. pinned_header_list_view_item (0x5e) and
     * pinned_header_listview_head (0x5f) differ only by an underscore, yet they are distinct
     * layouts.
     */
    public static final int pinned_header_blade_list_view=0x7f03005c;
    public static final int pinned_header_blade_list_view_indicator=0x7f03005d;
    public static final int pinned_header_list_view_item=0x7f03005e;
    public static final int pinned_header_listview_head=0x7f03005f;
    /**
     * The poi_ run is the longest, 0x60 to 0x8e. Its forty-seven layouts include the poi_dynamic_
     * and poi_edit_comment_ groups.
     */
    public static final int poi_alternative_list_item=0x7f030060;
    public static final int poi_category_list_item=0x7f030061;
    public static final int poi_comment_list=0x7f030062;
    public static final int poi_comment_list_item=0x7f030063;
    public static final int poi_coupon_detail=0x7f030064;
    public static final int poi_coupon_list=0x7f030065;
    public static final int poi_coupon_list_item=0x7f030066;
    public static final int poi_coupon_qrimg=0x7f030067;
    public static final int poi_detail=0x7f030068;
    public static final int poi_dish=0x7f030069;
    public static final int poi_dish_all=0x7f03006a;
    public static final int poi_dish_category_list_item=0x7f03006b;
    public static final int poi_dish_list_item=0x7f03006c;
    public static final int poi_dish_recommend=0x7f03006d;
    public static final int poi_dish_recommend_list_item=0x7f03006e;
    public static final int poi_dynamic_busline_item=0x7f03006f;
    public static final int poi_dynamic_busstop=0x7f030070;
    public static final int poi_dynamic_hotel_lower=0x7f030071;
    public static final int poi_dynamic_hotel_room_item=0x7f030072;
    public static final int poi_dynamic_hotel_upper=0x7f030073;
    public static final int poi_dynamic_movie_list_item=0x7f030074;
    public static final int poi_dynamic_normal_list_item=0x7f030075;
    public static final int poi_dynamic_poi_list_item=0x7f030076;
    public static final int poi_dynamic_subway=0x7f030077;
    public static final int poi_dynamic_subway_exit_item=0x7f030078;
    public static final int poi_dynamic_subway_time_item=0x7f030079;
    public static final int poi_dynamic_template=0x7f03007a;
    public static final int poi_dynamic_tuangou_list_item=0x7f03007b;
    public static final int poi_edit_comment=0x7f03007c;
    public static final int poi_edit_comment_avg=0x7f03007d;
    public static final int poi_edit_comment_buy=0x7f03007e;
    public static final int poi_edit_comment_cinema=0x7f03007f;
    public static final int poi_edit_comment_food=0x7f030080;
    public static final int poi_edit_comment_hospital=0x7f030081;
    public static final int poi_edit_comment_hotel=0x7f030082;
    /**
     * poi_home is position 131, which is 0x83.
     */
    public static final int poi_home=0x7f030083;
    public static final int poi_home_drag_view_item=0x7f030084;
    public static final int poi_input_search=0x7f030085;
    public static final int poi_list_item=0x7f030086;
    public static final int poi_list_item_add_merchant=0x7f030087;
    public static final int poi_nearby_search=0x7f030088;
    public static final int poi_nearby_search_bar=0x7f030089;
    public static final int poi_report_error=0x7f03008a;
    public static final int poi_report_error_detail=0x7f03008b;
    public static final int poi_result=0x7f03008c;
    public static final int poi_search_bar=0x7f03008d;
    public static final int poi_tip_comment=0x7f03008e;
    /**
     * progress_dialog, at 0x8f, directly follows the last poi_ field, poi_tip_comment at 0x8e.
     */
    public static final int progress_dialog=0x7f03008f;
    public static final int querying=0x7f030090;
    public static final int result_map=0x7f030091;
    public static final int result_map_title_popup_list_item=0x7f030092;
    /**
     * retry_view is position 147, 0x93.
     */
    public static final int retry_view=0x7f030093;
    public static final int select_dialog_multichoice=0x7f030094;
    public static final int share_qzone_send=0x7f030095;
    public static final int share_weibo_send=0x7f030096;
    public static final int share_weibo_view_image=0x7f030097;
    public static final int simple_map=0x7f030098;
    public static final int single_choice_list_item=0x7f030099;
    /**
     * sphinx is position 154, 0x9a.
     */
    public static final int sphinx=0x7f03009a;
    public static final int string_list_item=0x7f03009b;
    public static final int suggest_list_item=0x7f03009c;
    public static final int take_screenshot=0x7f03009d;
    public static final int textview=0x7f03009e;
    public static final int time_list=0x7f03009f;
    public static final int time_list_item=0x7f0300a0;
    public static final int title=0x7f0300a1;
    public static final int title_popup_list=0x7f0300a2;
    public static final int tk_edittext=0x7f0300a3;
    /**
     * The traffic_ run spans 0xa4 to 0xb4, seventeen layouts.
     */
    public static final int traffic_alternatives=0x7f0300a4;
    public static final int traffic_busline_list_item_more_poi=0x7f0300a5;
    public static final int traffic_busline_result=0x7f0300a6;
    public static final int traffic_busline_result_detail=0x7f0300a7;
    public static final int traffic_child_busline=0x7f0300a8;
    public static final int traffic_child_traffic=0x7f0300a9;
    public static final int traffic_compass=0x7f0300aa;
    public static final int traffic_error_recovery=0x7f0300ab;
    public static final int traffic_error_recovery_item=0x7f0300ac;
    public static final int traffic_fetch_favorite=0x7f0300ad;
    public static final int traffic_group_busline=0x7f0300ae;
    public static final int traffic_group_traffic=0x7f0300af;
    public static final int traffic_query_bar=0x7f0300b0;
    public static final int traffic_query_input=0x7f0300b1;
    public static final int traffic_query_input_block=0x7f0300b2;
    public static final int traffic_result=0x7f0300b3;
    public static final int traffic_subway=0x7f0300b4;
    /**
     * The user_ fields take 0xb5 to 0xbc, eight layouts.
     */
    public static final int user_home=0x7f0300b5;
    public static final int user_login_regist=0x7f0300b6;
    public static final int user_my_comment_list=0x7f0300b7;
    public static final int user_my_comment_list_item=0x7f0300b8;
    public static final int user_reset_password=0x7f0300b9;
    public static final int user_update_nickname=0x7f0300ba;
    public static final int user_update_password=0x7f0300bb;
    public static final int user_update_phone=0x7f0300bc;
    public static final int view_image_gallery_item=0x7f0300bd;
    public static final int view_pager=0x7f0300be;
    /**
     * zoom_controls is the final entry, position 191 or 0x7f0300bf, so the class holds 192 layout
     * IDs. A number beyond it matches no field here.
     */
    public static final int zoom_controls=0x7f0300bf;
}
