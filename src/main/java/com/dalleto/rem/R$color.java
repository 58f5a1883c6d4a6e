/*
 * Integer IDs for forty-eight color resources, 0x7f070000 to 0x7f07002f with no gaps, listed by
 * name rather than by value. Each field is a key for looking a color up through the app's
 * resources, not an ARGB color itself. Passing one straight to a method that expects a color value
 * would paint an unrelated color.
 */
package com.dalleto.rem;

public final class R$color {
    /**
     * black is entry 0x001d. black_dark, black_middle and black_light take 0x0021, 0x0022 and
     * 0x0023, so value order does not match the order in which these fields are listed.
     */
    public static final int black=0x7f07001d;
    public static final int black_dark=0x7f070021;
    public static final int black_light=0x7f070023;
    public static final int black_middle=0x7f070022;
    public static final int black_transparent_half=0x7f070024;
    public static final int blue=0x7f070027;
    public static final int blue_light=0x7f070028;
    public static final int blue_title=0x7f070029;
    public static final int bright_foreground_light=0x7f070020;
    public static final int bright_green=0x7f07001f;
    public static final int btn_normal=0x7f07002e;
    public static final int btn_title=0x7f07002f;
    public static final int description_background=0x7f070007;
    public static final int dialog_btn_white=0x7f07001a;
    /**
     * dim_foreground_dark holds the lowest value, 0x7f070000, and btn_title the highest,
     * 0x7f07002f.
     */
    public static final int dim_foreground_dark=0x7f070000;
    public static final int edittext_hint_color=0x7f070013;
    public static final int expandable_child_background=0x7f070006;
    public static final int gray=0x7f07001e;
    public static final int gray_dark=0x7f070014;
    public static final int gray_light=0x7f070015;
    public static final int home_list_bg=0x7f07002c;
    public static final int infowindow_split_line=0x7f07002b;
    public static final int list_bg_white=0x7f07001b;
    public static final int map_bus_line_color=0x7f070001;
    public static final int map_download_complete=0x7f070005;
    public static final int map_download_progress=0x7f070004;
    public static final int map_download_text=0x7f070003;
    public static final int map_empty_background=0x7f070002;
    public static final int map_traffic_color_blue=0x7f07000e;
    public static final int map_traffic_color_red=0x7f07000f;
    public static final int normal_background=0x7f07002d;
    public static final int orange=0x7f070025;
    public static final int red=0x7f07002a;
    public static final int text_bg_gray=0x7f070009;
    public static final int text_click_map_content_blue=0x7f070019;
    public static final int text_forground_blue=0x7f07000a;
    public static final int text_forground_white=0x7f07000c;
    public static final int text_gray=0x7f070010;
    public static final int text_hint_gray=0x7f07000b;
    public static final int text_num_gray=0x7f070008;
    public static final int text_yellow=0x7f070011;
    public static final int traffic_current_city_bg=0x7f070018;
    public static final int traffic_expand_child_gray=0x7f07000d;
    public static final int traffic_input_background_gray=0x7f070012;
    public static final int traffic_query_bg=0x7f070017;
    public static final int translucent_color=0x7f070016;
    /**
     * transparent, like every other field here, is a resource ID; the number itself does not stand
     * for a zero-alpha color.
     */
    public static final int transparent=0x7f070026;
    public static final int white=0x7f07001c;
}
