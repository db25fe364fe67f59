package com.jaldano.avlpro;

/**
 * Dimension resource IDs use type 0x05; about_item_height = 2131034112 = 0x7F050000. The number is
 * an ID, not a length. The actual size comes from the resource table at run time, resolved for the
 * current display configuration.
 */
public final class R$dimen {
    public static final int about_item_height = 2131034112;
    public static final int about_line_margin = 2131034113;
    public static final int activity_horizontal_margin = 2131034114;
    public static final int activity_vertical_margin = 2131034115;
    /**
     * coop_connect_margin_top is entry 29 (0x7F05001D). The lines from here through tab_heigh hold
     * entries 29 to 76, ahead of entries 4 to 28 further down, so adjacent lines do not hold
     * adjacent IDs.
     */
    public static final int coop_connect_margin_top = 2131034141;
    public static final int coop_connect_padding_bottom = 2131034142;
    public static final int coop_copy_margin_bottom = 2131034143;
    public static final int coop_copy_margin_top = 2131034144;
    public static final int coop_introduce_info_space = 2131034145;
    public static final int coop_introduce_padding_bottom = 2131034146;
    public static final int coop_introduce_padding_left = 2131034147;
    public static final int coop_introduce_padding_top = 2131034148;
    public static final int coop_introduce_size = 2131034149;
    public static final int coop_introduce_split_margin_top = 2131034150;
    public static final int coop_method_margin_right = 2131034151;
    public static final int coop_method_margin_top = 2131034152;
    public static final int coop_method_padding_bottom = 2131034153;
    public static final int coop_method_padding_top = 2131034154;
    public static final int coop_method_size = 2131034155;
    public static final int coop_method_split_margin_top = 2131034156;
    public static final int coop_openAVL_margin_top = 2131034157;
    public static final int coop_openAVL_size = 2131034158;
    public static final int coop_secure_margin_bottom = 2131034159;
    public static final int coop_secure_margin_top = 2131034160;
    public static final int coop_secure_size = 2131034161;
    public static final int coop_slogan_size = 2131034162;
    public static final int coop_title_height = 2131034163;
    public static final int coop_title_magin_left = 2131034164;
    public static final int coop_title_split_height = 2131034165;
    public static final int coop_title_split_margin_left = 2131034166;
    public static final int coop_title_split_margin_right = 2131034167;
    public static final int coop_title_split_margin_top = 2131034168;
    public static final int default_circle_indicator_radius = 2131034169;
    public static final int default_circle_indicator_stroke_width = 2131034170;
    public static final int default_line_indicator_gap_width = 2131034171;
    public static final int default_line_indicator_line_width = 2131034172;
    public static final int default_line_indicator_stroke_width = 2131034173;
    public static final int default_title_indicator_clip_padding = 2131034174;
    public static final int default_title_indicator_footer_indicator_height = 2131034175;
    public static final int default_title_indicator_footer_indicator_underline_padding = 2131034176;
    public static final int default_title_indicator_footer_line_height = 2131034177;
    public static final int default_title_indicator_footer_padding = 2131034178;
    public static final int default_title_indicator_text_size = 2131034179;
    public static final int default_title_indicator_title_padding = 2131034180;
    public static final int default_title_indicator_top_padding = 2131034181;
    public static final int dialog_msg_margin = 2131034182;
    public static final int setting_item_heigh = 2131034183;
    public static final int setting_item_left_padding = 2131034184;
    public static final int setting_item_right_padding = 2131034185;
    public static final int setting_tips_space = 2131034186;
    public static final int setting_tips_txt = 2131034187;
    public static final int tab_heigh = 2131034188;
    /**
     * dialog_context_margin picks the numbering back up at entry 4: 2131034116 = 0x7F050004.
     */
    public static final int dialog_context_margin = 2131034116;
    public static final int dialog_padding = 2131034117;
    public static final int divider_line = 2131034118;
    public static final int guide_description = 2131034119;
    public static final int guide_top_margin = 2131034120;
    public static final int list_padding = 2131034121;
    public static final int main_bottom = 2131034122;
    public static final int main_top_interval = 2131034123;
    public static final int order_item_height = 2131034124;
    public static final int order_width = 2131034125;
    public static final int popup_window_item_height = 2131034126;
    public static final int popup_window_item_width = 2131034127;
    public static final int report_item_height = 2131034128;
    public static final int report_margin = 2131034129;
    public static final int scan_btn_text_large = 2131034130;
    public static final int scan_btn_text_small = 2131034131;
    public static final int scanning_bottom = 2131034132;
    public static final int shadow_width = 2131034133;
    public static final int slidingmenu_offset = 2131034134;
    public static final int title_hight = 2131034135;
    public static final int title_left_padding = 2131034136;
    public static final int title_text_interval = 2131034137;
    public static final int title_top_padding = 2131034138;
    public static final int waterware_size = 2131034139;
    /**
     * wubao_dialog_padding is entry 28 (0x7F05001C). With tab_heigh at entry 76 (0x7F05004C), the
     * 77 dimensions fill entries 0 to 76 exactly.
     */
    public static final int wubao_dialog_padding = 2131034140;
}
