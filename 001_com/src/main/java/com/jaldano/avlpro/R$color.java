package com.jaldano.avlpro;

/**
 * Color resource IDs use type 0x0C; about_line_color = 2131492864 = 0x7F0C0000. Each constant is
 * an ID, not a color value. Passing one where an ARGB int is expected paints whatever color that
 * number happens to encode instead of the resource's color. Resolve it through the resources
 * first.
 */
public final class R$color {
    public static final int about_line_color = 2131492864;
    public static final int avl_bg_danger = 2131492865;
    public static final int avl_bg_normal = 2131492866;
    public static final int avl_bg_risk = 2131492867;
    public static final int black = 2131492868;
    /**
     * btn_dialog_blue_color is entry 73 (0x7F0C0049), although by name it falls among entries 0 to
     * 72. Eight entries, 73 to 80, follow white and are spread through this listing, so name order
     * and ID order differ.
     */
    public static final int btn_dialog_blue_color = 2131492937;
    public static final int btn_dialog_normal_color = 2131492938;
    public static final int coop_introduce_color = 2131492869;
    public static final int coop_introduce_split_color = 2131492870;
    public static final int coop_method_color = 2131492871;
    public static final int coop_openAVL_color = 2131492872;
    public static final int coop_secure_color = 2131492873;
    public static final int coop_slogan_color = 2131492874;
    public static final int coop_title_color = 2131492875;
    public static final int coop_title_split_color = 2131492876;
    public static final int default_circle_indicator_fill_color = 2131492877;
    public static final int default_circle_indicator_page_color = 2131492878;
    public static final int default_circle_indicator_stroke_color = 2131492879;
    public static final int default_line_indicator_selected_color = 2131492880;
    public static final int default_line_indicator_unselected_color = 2131492881;
    public static final int default_title_indicator_footer_color = 2131492882;
    public static final int default_title_indicator_selected_color = 2131492883;
    public static final int default_title_indicator_text_color = 2131492884;
    public static final int default_underline_indicator_selected_color = 2131492885;
    public static final int dialog_context_txt_color = 2131492886;
    public static final int dialog_line_color = 2131492887;
    public static final int ffffff75_txt_color = 2131492888;
    public static final int globalDialog_appName_malicious = 2131492889;
    public static final int globalDialog_appName_risky = 2131492890;
    public static final int item_bg_danger = 2131492891;
    public static final int item_bg_risk = 2131492892;
    public static final int item_expend_bg = 2131492893;
    public static final int item_txt_color = 2131492894;
    public static final int leftlist = 2131492895;
    public static final int line_color = 2131492896;
    public static final int list_bg = 2131492897;
    public static final int load_dialog_color = 2131492898;
    public static final int no_default_clean = 2131492899;
    public static final int pb_color = 2131492900;
    public static final int popup_window_line = 2131492901;
    public static final int pressed = 2131492902;
    public static final int primary_text_black_color = 2131492903;
    public static final int report_line_color = 2131492904;
    public static final int resolvebutton = 2131492905;
    public static final int saturation = 2131492906;
    public static final int scan_bg_danger = 2131492907;
    public static final int scan_bg_risk = 2131492908;
    public static final int setting_tips_color = 2131492909;
    public static final int setting_title_color = 2131492910;
    public static final int start = 2131492911;
    public static final int state_selected = 2131492912;
    public static final int tab_indicator_color = 2131492939;
    public static final int tab_indicator_color2 = 2131492940;
    public static final int tab_selected = 2131492913;
    public static final int tab_selected1 = 2131492914;
    public static final int tab_selected2 = 2131492915;
    public static final int tab_unselected = 2131492916;
    public static final int thanks_txt_color = 2131492917;
    public static final int title_bg_color = 2131492918;
    public static final int title_search_et = 2131492919;
    public static final int title_text_color = 2131492941;
    public static final int touming = 2131492920;
    public static final int ts_jindu1_1_tv1 = 2131492921;
    public static final int ts_jindu1_1_tv1_2 = 2131492922;
    public static final int ts_jindu1_1_tv1_3 = 2131492923;
    public static final int txt_color = 2131492924;
    public static final int txt_color_light = 2131492925;
    public static final int unignore_text_color = 2131492942;
    public static final int update_vn_new = 2131492926;
    public static final int update_vn_old = 2131492927;
    public static final int vpi__background_holo_dark = 2131492928;
    public static final int vpi__background_holo_light = 2131492929;
    public static final int vpi__bright_foreground_disabled_holo_dark = 2131492930;
    public static final int vpi__bright_foreground_disabled_holo_light = 2131492931;
    public static final int vpi__bright_foreground_holo_dark = 2131492932;
    public static final int vpi__bright_foreground_holo_light = 2131492933;
    public static final int vpi__bright_foreground_inverse_holo_dark = 2131492934;
    public static final int vpi__bright_foreground_inverse_holo_light = 2131492935;
    public static final int vpi__dark_theme = 2131492943;
    public static final int vpi__light_theme = 2131492944;
    /**
     * white is 2131492936 = 0x7F0C0048, entry 72. The highest ID is vpi__light_theme at 2131492944
     * = 0x7F0C0050, entry 80, giving 81 contiguous entries.
     */
    public static final int white = 2131492936;
}
