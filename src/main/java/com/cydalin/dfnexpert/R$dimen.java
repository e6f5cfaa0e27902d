package com.cydalin.dfnexpert;

/**
 * Dimension resource ids, all with the prefix 0x7F0A (type byte 0x0A, entry in the low 16 bits).
 * The fields are listed alphabetically, but the numbers are not in that order. Entries 0 to 29 are
 * assigned to a scattered set of names, and the alphabetical run of entries resumes afterwards. As
 * with any static final int, callers hold copies of these values, so every class that uses them
 * must be rebuilt together with this one.
 */
public final class R$dimen {
    /**
     * 2131361809 is 0x7F0A0011, entry 17. It is not entry 0 even though its name sorts first.
     * Entry 0 is the alert dialog button bar height further down.
     */
    public static final int abc_action_bar_content_inset_material = 2131361809;
    /**
     * This is entry 2 (0x7F0A0002), which sits apart from its alphabetical neighbours at entries
     * 17 and 18.
     */
    public static final int abc_action_bar_default_height_material = 2131361794;
    public static final int abc_action_bar_default_padding_end_material = 2131361810;
    public static final int abc_action_bar_default_padding_start_material = 2131361811;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131361822;
    public static final int abc_action_bar_overflow_padding_end_material = 2131361823;
    public static final int abc_action_bar_overflow_padding_start_material = 2131361824;
    public static final int abc_action_bar_progress_bar_size = 2131361795;
    public static final int abc_action_bar_stacked_max_height = 2131361825;
    public static final int abc_action_bar_stacked_tab_max_width = 2131361826;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131361827;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131361828;
    public static final int abc_action_button_min_height_material = 2131361829;
    public static final int abc_action_button_min_width_material = 2131361830;
    public static final int abc_action_button_min_width_overflow_material = 2131361831;
    /**
     * 2131361792 is 0x7F0A0000, the lowest dimension id in the class. Subtracting it from any
     * other field gives that field's entry index, for example 2131361970 - 2131361792 = 178.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131361792;
    public static final int abc_button_inset_horizontal_material = 2131361832;
    public static final int abc_button_inset_vertical_material = 2131361833;
    public static final int abc_button_padding_horizontal_material = 2131361834;
    public static final int abc_button_padding_vertical_material = 2131361835;
    /**
     * Entries 6 to 12 (2131361798 to 2131361804) belong to this preference dialog width and the
     * six dialog fixed or minimum size fields below it. They are not in the order their names
     * would suggest.
     */
    public static final int abc_config_prefDialogWidth = 2131361798;
    public static final int abc_control_corner_material = 2131361836;
    public static final int abc_control_inset_material = 2131361837;
    public static final int abc_control_padding_material = 2131361838;
    public static final int abc_dialog_fixed_height_major = 2131361799;
    public static final int abc_dialog_fixed_height_minor = 2131361800;
    public static final int abc_dialog_fixed_width_major = 2131361801;
    public static final int abc_dialog_fixed_width_minor = 2131361802;
    public static final int abc_dialog_list_padding_vertical_material = 2131361839;
    public static final int abc_dialog_min_width_major = 2131361803;
    public static final int abc_dialog_min_width_minor = 2131361804;
    public static final int abc_dialog_padding_material = 2131361840;
    public static final int abc_dialog_padding_top_material = 2131361841;
    public static final int abc_disabled_alpha_material_dark = 2131361842;
    public static final int abc_disabled_alpha_material_light = 2131361843;
    public static final int abc_dropdownitem_icon_width = 2131361844;
    public static final int abc_dropdownitem_text_padding_left = 2131361845;
    public static final int abc_dropdownitem_text_padding_right = 2131361846;
    public static final int abc_edit_text_inset_bottom_material = 2131361847;
    public static final int abc_edit_text_inset_horizontal_material = 2131361848;
    public static final int abc_edit_text_inset_top_material = 2131361849;
    public static final int abc_floating_window_z = 2131361850;
    public static final int abc_list_item_padding_horizontal_material = 2131361851;
    public static final int abc_panel_menu_list_width = 2131361852;
    public static final int abc_search_view_preferred_width = 2131361853;
    /**
     * This is entry 13, one of the low out-of-order ids, even though its neighbours are in the
     * 2131361850 range.
     */
    public static final int abc_search_view_text_min_width = 2131361805;
    public static final int abc_seekbar_track_background_height_material = 2131361854;
    public static final int abc_seekbar_track_progress_height_material = 2131361855;
    public static final int abc_select_dialog_padding_start_material = 2131361856;
    /**
     * This is entry 28, just before activity_horizontal_margin at entry 29. After those two, the
     * alphabetical run resumes at entry 30 with abc_action_bar_icon_vertical_padding_material.
     */
    public static final int abc_switch_padding = 2131361820;
    public static final int abc_text_size_body_1_material = 2131361857;
    public static final int abc_text_size_body_2_material = 2131361858;
    public static final int abc_text_size_button_material = 2131361859;
    public static final int abc_text_size_caption_material = 2131361860;
    public static final int abc_text_size_display_1_material = 2131361861;
    public static final int abc_text_size_display_2_material = 2131361862;
    public static final int abc_text_size_display_3_material = 2131361863;
    public static final int abc_text_size_display_4_material = 2131361864;
    public static final int abc_text_size_headline_material = 2131361865;
    public static final int abc_text_size_large_material = 2131361866;
    public static final int abc_text_size_medium_material = 2131361867;
    public static final int abc_text_size_menu_material = 2131361868;
    public static final int abc_text_size_small_material = 2131361869;
    public static final int abc_text_size_subhead_material = 2131361870;
    public static final int abc_text_size_subtitle_material_toolbar = 2131361796;
    public static final int abc_text_size_title_material = 2131361871;
    public static final int abc_text_size_title_material_toolbar = 2131361797;
    public static final int action_button_content_exit = 2131361872;
    public static final int action_button_content_margin = 2131361873;
    public static final int action_button_exit = 2131361874;
    public static final int action_button_size = 2131361875;
    public static final int action_menu_radius = 2131361876;
    /**
     * This is entry 29 (0x7F0A001D), the last of the low out-of-order block.
     * activity_vertical_margin, two lines below, is entry 85 and is not adjacent to it.
     */
    public static final int activity_horizontal_margin = 2131361821;
    public static final int activity_vertical_margin = 2131361877;
    public static final int apply_avatar_height = 2131361878;
    public static final int apply_avatar_margin_32 = 2131361879;
    public static final int apply_margin_10 = 2131361880;
    public static final int apply_margin_22 = 2131361881;
    public static final int apply_margin_38 = 2131361882;
    public static final int apply_margin_40 = 2131361883;
    public static final int apply_margin_50 = 2131361884;
    public static final int apply_margin_64 = 2131361885;
    public static final int apply_store_photo_height = 2131361886;
    public static final int blue_sub_action_button_content_margin = 2131361887;
    public static final int blue_sub_action_button_size = 2131361888;
    public static final int btn_width = 2131361889;
    public static final int com_facebook_loginview_compound_drawable_padding = 2131361890;
    public static final int com_facebook_loginview_padding_bottom = 2131361891;
    public static final int com_facebook_loginview_padding_left = 2131361892;
    public static final int com_facebook_loginview_padding_right = 2131361893;
    public static final int com_facebook_loginview_padding_top = 2131361894;
    public static final int com_facebook_loginview_text_size = 2131361895;
    /**
     * This is entry 1 (0x7F0A0001). Its neighbours with the same prefix sit around entry 104, so
     * its position in the list says nothing about its id.
     */
    public static final int com_facebook_picker_divider_width = 2131361793;
    public static final int com_facebook_picker_place_image_size = 2131361896;
    public static final int com_facebook_profilepictureview_preset_size_large = 2131361897;
    public static final int com_facebook_profilepictureview_preset_size_normal = 2131361898;
    public static final int com_facebook_profilepictureview_preset_size_small = 2131361899;
    public static final int com_facebook_tooltip_horizontal_padding = 2131361900;
    public static final int com_facebook_usersettingsfragment_profile_picture_height = 2131361901;
    public static final int com_facebook_usersettingsfragment_profile_picture_width = 2131361902;
    public static final int design_appbar_elevation = 2131361903;
    public static final int design_bottom_sheet_modal_elevation = 2131361904;
    public static final int design_bottom_sheet_modal_peek_height = 2131361905;
    public static final int design_fab_border_width = 2131361906;
    public static final int design_fab_elevation = 2131361907;
    public static final int design_fab_image_size = 2131361908;
    public static final int design_fab_size_mini = 2131361909;
    public static final int design_fab_size_normal = 2131361910;
    public static final int design_fab_translation_z_pressed = 2131361911;
    public static final int design_navigation_elevation = 2131361912;
    public static final int design_navigation_icon_padding = 2131361913;
    public static final int design_navigation_icon_size = 2131361914;
    /**
     * This and the other design fields with ids 2131361812 to 2131361819 (entries 20 to 27) fall
     * in the low block. Their alphabetical neighbours have ids above 2131361900.
     */
    public static final int design_navigation_max_width = 2131361812;
    public static final int design_navigation_padding_bottom = 2131361915;
    public static final int design_navigation_separator_vertical_padding = 2131361916;
    public static final int design_snackbar_action_inline_max_width = 2131361813;
    public static final int design_snackbar_background_corner_radius = 2131361814;
    public static final int design_snackbar_elevation = 2131361917;
    public static final int design_snackbar_extra_spacing_horizontal = 2131361815;
    public static final int design_snackbar_max_width = 2131361816;
    public static final int design_snackbar_min_width = 2131361817;
    public static final int design_snackbar_padding_horizontal = 2131361918;
    public static final int design_snackbar_padding_vertical = 2131361919;
    public static final int design_snackbar_padding_vertical_2lines = 2131361818;
    public static final int design_snackbar_text_size = 2131361920;
    public static final int design_tab_max_width = 2131361921;
    public static final int design_tab_scrollable_min_width = 2131361819;
    public static final int design_tab_text_size = 2131361922;
    public static final int design_tab_text_size_2line = 2131361923;
    public static final int disabled_alpha_material_dark = 2131361924;
    public static final int disabled_alpha_material_light = 2131361925;
    public static final int exit_action_menu_specialmargin = 2131361926;
    public static final int fab_margin = 2131361927;
    /**
     * The ids for folder_cover_size, image_size and space_size are entries 14, 15 and 16. They are
     * consecutive with each other despite being far apart in the list.
     */
    public static final int folder_cover_size = 2131361806;
    public static final int header_footer_left_right_padding = 2131361928;
    public static final int header_footer_top_bottom_padding = 2131361929;
    public static final int height_72 = 2131361930;
    public static final int highlight_alpha_material_colored = 2131361931;
    public static final int highlight_alpha_material_dark = 2131361932;
    public static final int highlight_alpha_material_light = 2131361933;
    public static final int image_size = 2131361807;
    public static final int indicator_corner_radius = 2131361934;
    public static final int indicator_internal_padding = 2131361935;
    public static final int indicator_right_padding = 2131361936;
    public static final int item_height = 2131361937;
    public static final int item_skill_marginBottom = 2131361938;
    public static final int item_skill_marginLeft = 2131361939;
    public static final int item_spacing = 2131361940;
    public static final int item_spacing_20 = 2131361941;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131361942;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131361943;
    public static final int item_touch_helper_swipe_escape_velocity = 2131361944;
    public static final int main_stop_button_content_size = 2131361945;
    public static final int nav_header_height = 2131361946;
    public static final int nav_header_vertical_spacing = 2131361947;
    public static final int notification_large_icon_height = 2131361948;
    public static final int notification_large_icon_width = 2131361949;
    public static final int notification_subtext_size = 2131361950;
    public static final int radius_large = 2131361951;
    public static final int radius_medium = 2131361952;
    public static final int radius_small = 2131361953;
    public static final int red_action_button_content_margin = 2131361954;
    public static final int red_action_button_content_size = 2131361955;
    public static final int red_action_button_margin = 2131361956;
    public static final int red_action_button_size = 2131361957;
    public static final int red_action_menu_radius = 2131361958;
    public static final int rl_skill_height_48 = 2131361959;
    public static final int space_size = 2131361808;
    public static final int splash_logo_height = 2131361960;
    public static final int splash_logo_width = 2131361961;
    public static final int sub_action_button_content_margin = 2131361962;
    public static final int sub_action_button_size = 2131361963;
    public static final int text_size_12 = 2131361964;
    public static final int text_size_14 = 2131361965;
    public static final int text_size_16 = 2131361966;
    public static final int text_size_18 = 2131361967;
    public static final int text_size_20 = 2131361968;
    public static final int text_size_24 = 2131361969;
    /**
     * This is the highest dimension id, 0x7F0A00B2 (entry 178). The class covers entries 0 through
     * 178 with no gaps: 179 fields.
     */
    public static final int width_store_photo = 2131361970;
}
