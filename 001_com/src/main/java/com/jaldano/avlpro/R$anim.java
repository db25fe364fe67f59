package com.jaldano.avlpro;

/**
 * Each constant is an Android resource ID laid out as 0xPPTTEEEE: package byte, type byte, then a
 * 16-bit entry index. anim_in_left is 2130968576 = 0x7F040000, meaning package 0x7F (the app
 * itself), type 0x04 and entry 0. Each value must match the compiled resource table in the same
 * APK. A hand-edited number makes the lookup fail or load a different resource.
 */
public final class R$anim {
    public static final int anim_in_left = 2130968576;
    public static final int anim_in_rirht = 2130968577;
    public static final int anim_out_left = 2130968578;
    public static final int anim_out_right = 2130968579;
    public static final int animationlayout = 2130968580;
    public static final int btn = 2130968581;
    public static final int btn_down = 2130968582;
    public static final int btn_up = 2130968583;
    public static final int clound_float_left = 2130968584;
    public static final int clound_float_right = 2130968585;
    public static final int download_anim = 2130968586;
    public static final int end_mark = 2130968587;
    public static final int fade = 2130968588;
    public static final int fade_in = 2130968589;
    public static final int fade_out = 2130968590;
    public static final int fanim_in_bottom = 2130968591;
    public static final int fanim_in_left = 2130968592;
    public static final int fanim_in_rirht = 2130968593;
    public static final int fanim_in_top = 2130968594;
    public static final int fanim_out_bottom = 2130968595;
    public static final int fanim_out_left = 2130968596;
    public static final int fanim_out_right = 2130968597;
    public static final int fanim_out_top = 2130968598;
    public static final int globle_progressbar_in = 2130968599;
    public static final int globle_progressbar_out = 2130968600;
    public static final int guide_anim = 2130968601;
    public static final int hintinfo_below_anim = 2130968602;
    public static final int hintinfo_top_anim = 2130968603;
    public static final int icon_jump = 2130968604;
    public static final int layout_slide_top_to_bottom = 2130968605;
    public static final int logo_anim_in = 2130968606;
    public static final int logo_anim_out = 2130968607;
    public static final int main_state_left_btn_anim_in = 2130968608;
    public static final int main_state_left_btn_anim_out = 2130968609;
    public static final int main_state_right_btn_anim_in = 2130968610;
    public static final int main_state_right_btn_anim_out = 2130968611;
    public static final int main_state_scan_btn_big_anim = 2130968612;
    public static final int main_state_scan_btn_small_anim = 2130968613;
    public static final int pull_down_close_anim = 2130968614;
    public static final int pull_down_open_anim = 2130968615;
    public static final int push_right_in = 2130968616;
    public static final int push_right_out = 2130968617;
    public static final int scale = 2130968618;
    public static final int scale_view = 2130968619;
    public static final int shadow_anim_in = 2130968620;
    public static final int shadow_anim_out = 2130968621;
    public static final int slide_top_to_bottom = 2130968622;
    public static final int start_anim = 2130968623;
    public static final int statelist_anim = 2130968624;
    public static final int text_view_in = 2130968625;
    public static final int text_view_out = 2130968626;
    public static final int umeng_fb_slide_in_from_left = 2130968627;
    public static final int umeng_fb_slide_in_from_right = 2130968628;
    public static final int umeng_fb_slide_out_from_left = 2130968629;
    /**
     * This is the last animation. 2130968630 = 0x7F040036 is entry 54, so the 55 animations fill
     * indices 0 to 54 with no gaps.
     */
    public static final int umeng_fb_slide_out_from_right = 2130968630;
}
