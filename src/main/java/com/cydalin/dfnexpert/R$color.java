package com.cydalin.dfnexpert;

/**
 * Each constant is an Android resource id laid out as 0xPPTTEEEE: package byte, type byte, then
 * entry index. Every color here shares the prefix 0x7F0E, so only the low 16 bits differ between
 * entries. The values must match the compiled resource table of the same build. Because they are
 * static final int constants, javac copies them into every class that reads them. After any
 * change, all of those classes must be recompiled, or they keep the old numbers and load the wrong
 * color or fail the lookup.
 */
public final class R$color {
    /**
     * 2131623936 is 0x7F0E0000: package 0x7F, type 0x0E, entry 0. Each following field adds 1 to
     * the entry index.
     */
    public static final int Assistancebackground = 2131623936;
    public static final int TextFontColor = 2131623937;
    public static final int TitleBarColor = 2131623938;
    public static final int TitleFontColor = 2131623939;
    public static final int abc_input_method_navigation_guard = 2131623940;
    public static final int abc_search_url_text_normal = 2131623941;
    public static final int abc_search_url_text_pressed = 2131623942;
    public static final int abc_search_url_text_selected = 2131623943;
    public static final int accent = 2131623944;
    public static final int accent_material_dark = 2131623945;
    public static final int accent_material_light = 2131623946;
    public static final int actionbar_color = 2131623947;
    public static final int background = 2131623948;
    public static final int background_floating_material_dark = 2131623949;
    public static final int background_floating_material_light = 2131623950;
    public static final int background_gray1 = 2131623951;
    public static final int background_gray2 = 2131623952;
    public static final int background_gray3 = 2131623953;
    public static final int background_gray4 = 2131623954;
    public static final int background_material_dark = 2131623955;
    public static final int background_material_light = 2131623956;
    public static final int bg_gray_avatar = 2131623957;
    public static final int black = 2131623958;
    public static final int black_12 = 2131623959;
    public static final int black_26 = 2131623960;
    public static final int blue_item_text = 2131623961;
    public static final int bright_foreground_disabled_material_dark = 2131623962;
    public static final int bright_foreground_disabled_material_light = 2131623963;
    public static final int bright_foreground_inverse_material_dark = 2131623964;
    public static final int bright_foreground_inverse_material_light = 2131623965;
    public static final int bright_foreground_material_dark = 2131623966;
    public static final int bright_foreground_material_light = 2131623967;
    public static final int btn_blue = 2131623968;
    public static final int btn_blue_hover = 2131623969;
    public static final int btn_red = 2131623970;
    public static final int btn_red_hover = 2131623971;
    public static final int btn_text = 2131623972;
    public static final int btn_text_hover = 2131623973;
    public static final int button_material_dark = 2131623974;
    public static final int button_material_light = 2131623975;
    public static final int colorAccent = 2131623976;
    public static final int colorPrimary = 2131623977;
    public static final int colorPrimaryDark = 2131623978;
    public static final int com_facebook_blue = 2131623979;
    public static final int com_facebook_loginview_text_color = 2131623980;
    public static final int com_facebook_picker_search_bar_background = 2131623981;
    public static final int com_facebook_picker_search_bar_text = 2131623982;
    public static final int com_facebook_usersettingsfragment_connected_shadow_color = 2131623983;
    public static final int com_facebook_usersettingsfragment_connected_text_color = 2131623984;
    public static final int com_facebook_usersettingsfragment_not_connected_text_color = 2131623985;
    public static final int common_action_bar_splitter = 2131623986;
    public static final int common_blue_main = 2131623987;
    public static final int common_blue_md70 = 2131623988;
    public static final int common_dark_bg_content = 2131623989;
    public static final int common_dark_bg_title = 2131623990;
    public static final int common_signin_btn_dark_text_default = 2131623991;
    public static final int common_signin_btn_dark_text_disabled = 2131623992;
    public static final int common_signin_btn_dark_text_focused = 2131623993;
    public static final int common_signin_btn_dark_text_pressed = 2131623994;
    public static final int common_signin_btn_default_background = 2131623995;
    public static final int common_signin_btn_light_text_default = 2131623996;
    public static final int common_signin_btn_light_text_disabled = 2131623997;
    public static final int common_signin_btn_light_text_focused = 2131623998;
    public static final int common_signin_btn_light_text_pressed = 2131623999;
    public static final int common_tv_black = 2131624000;
    public static final int common_tv_darkgray = 2131624001;
    public static final int common_yellow_main = 2131624002;
    public static final int design_fab_shadow_end_color = 2131624003;
    public static final int design_fab_shadow_mid_color = 2131624004;
    public static final int design_fab_shadow_start_color = 2131624005;
    public static final int design_fab_stroke_end_inner_color = 2131624006;
    public static final int design_fab_stroke_end_outer_color = 2131624007;
    public static final int design_fab_stroke_top_inner_color = 2131624008;
    public static final int design_fab_stroke_top_outer_color = 2131624009;
    public static final int design_snackbar_background_color = 2131624010;
    public static final int design_textinput_error_color_dark = 2131624011;
    public static final int design_textinput_error_color_light = 2131624012;
    public static final int dialogbuttonfontcolor = 2131624013;
    public static final int dim_foreground_disabled_material_dark = 2131624014;
    public static final int dim_foreground_disabled_material_light = 2131624015;
    public static final int dim_foreground_material_dark = 2131624016;
    public static final int dim_foreground_material_light = 2131624017;
    public static final int foot_txt_gray = 2131624018;
    public static final int foreground_material_dark = 2131624019;
    public static final int foreground_material_light = 2131624020;
    public static final int gray = 2131624021;
    public static final int gray_text = 2131624022;
    public static final int highlighted_text_material_dark = 2131624023;
    public static final int highlighted_text_material_light = 2131624024;
    public static final int hint_foreground_material_dark = 2131624025;
    public static final int hint_foreground_material_light = 2131624026;
    public static final int line = 2131624027;
    public static final int line_btn = 2131624028;
    public static final int loginColor = 2131624029;
    public static final int mainbuttonBG = 2131624030;
    public static final int mainbuttonTC = 2131624031;
    public static final int material_blue_grey_800 = 2131624032;
    public static final int material_blue_grey_900 = 2131624033;
    public static final int material_blue_grey_950 = 2131624034;
    public static final int material_deep_teal_200 = 2131624035;
    public static final int material_deep_teal_500 = 2131624036;
    public static final int material_grey_100 = 2131624037;
    public static final int material_grey_300 = 2131624038;
    public static final int material_grey_50 = 2131624039;
    public static final int material_grey_600 = 2131624040;
    public static final int material_grey_800 = 2131624041;
    public static final int material_grey_850 = 2131624042;
    public static final int material_grey_900 = 2131624043;
    public static final int numColor = 2131624044;
    public static final int panel_black = 2131624045;
    public static final int primary_dark_material_dark = 2131624046;
    public static final int primary_dark_material_light = 2131624047;
    public static final int primary_material_dark = 2131624048;
    public static final int primary_material_light = 2131624049;
    public static final int primary_text_default_material_dark = 2131624050;
    public static final int primary_text_default_material_light = 2131624051;
    public static final int primary_text_disabled_material_dark = 2131624052;
    public static final int primary_text_disabled_material_light = 2131624053;
    public static final int ripple_material_dark = 2131624054;
    public static final int ripple_material_light = 2131624055;
    public static final int secondary_text_default_material_dark = 2131624056;
    public static final int secondary_text_default_material_light = 2131624057;
    public static final int secondary_text_disabled_material_dark = 2131624058;
    public static final int secondary_text_disabled_material_light = 2131624059;
    public static final int switch_thumb_disabled_material_dark = 2131624060;
    public static final int switch_thumb_disabled_material_light = 2131624061;
    public static final int switch_thumb_normal_material_dark = 2131624062;
    public static final int switch_thumb_normal_material_light = 2131624063;
    public static final int text_amber_status = 2131624064;
    public static final int text_black_30 = 2131624065;
    public static final int text_black_54 = 2131624066;
    public static final int text_black_87 = 2131624067;
    public static final int text_blue1 = 2131624068;
    public static final int text_blue2 = 2131624069;
    public static final int text_gray1 = 2131624070;
    public static final int text_gray2 = 2131624071;
    public static final int text_green_status = 2131624072;
    public static final int text_red_status = 2131624073;
    public static final int toolbar_bg = 2131624074;
    public static final int transparent_background = 2131624075;
    /**
     * This ends the first alphabetical run at 2131624076, which is 0x7F0E004C, entry 76. The next
     * field does not continue that run.
     */
    public static final int white = 2131624076;
    /**
     * A second alphabetical run starts here at entry 77 (0x7F0E004D). Ids therefore cannot be
     * predicted from the name order across the whole class. Sorting or regrouping these lines does
     * not change which number a name maps to.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131624077;
    public static final int abc_background_cache_hint_selector_material_light = 2131624078;
    public static final int abc_color_highlight_material = 2131624079;
    public static final int abc_primary_text_disable_only_material_dark = 2131624080;
    public static final int abc_primary_text_disable_only_material_light = 2131624081;
    public static final int abc_primary_text_material_dark = 2131624082;
    public static final int abc_primary_text_material_light = 2131624083;
    public static final int abc_search_url_text = 2131624084;
    public static final int abc_secondary_text_material_dark = 2131624085;
    public static final int abc_secondary_text_material_light = 2131624086;
    public static final int common_signin_btn_text_dark = 2131624087;
    public static final int common_signin_btn_text_light = 2131624088;
    public static final int default_text_color = 2131624089;
    public static final int folder_text_color = 2131624090;
    public static final int switch_thumb_material_dark = 2131624091;
    public static final int switch_thumb_material_light = 2131624092;
    /**
     * This is the last color entry, 0x7F0E005D (entry 93). Any id above it with the 0x7F0E prefix
     * has no field in this class.
     */
    public static final int tencent_tls_ui_txt_color = 2131624093;
}
