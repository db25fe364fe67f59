package com.jaldano.avlpro;

/**
 * Array resource IDs use type 0x08. For example, acknowledgements_list = 2131230720 = 0x7F080000,
 * entry 0.
 */
public final class R$array {
    public static final int acknowledgements_list = 2131230720;
    public static final int analyzer_content = 2131230721;
    public static final int app_is_install = 2131230722;
    public static final int certificateArr = 2131230723;
    public static final int content = 2131230724;
    public static final int dataUsageInfoArr = 2131230725;
    public static final int date_array = 2131230726;
    public static final int description = 2131230727;
    /**
     * email_address is entry 17 (0x7F080011) even though by name it sits among entries 0 to 16. ID
     * order is not name order, so always look arrays up by constant, never by offset from a
     * neighbour.
     */
    public static final int email_address = 2131230737;
    public static final int globle_child_tile = 2131230728;
    public static final int html1 = 2131230729;
    public static final int html2 = 2131230730;
    public static final int html3 = 2131230731;
    public static final int installInfo = 2131230732;
    public static final int menu_groups = 2131230738;
    public static final int months = 2131230733;
    public static final int opt_output_info = 2131230739;
    public static final int opt_output_title = 2131230740;
    public static final int opt_scan_info = 2131230741;
    public static final int opt_scan_title = 2131230742;
    public static final int opt_schedule_info = 2131230743;
    public static final int opt_schedule_title = 2131230744;
    public static final int opt_target_info = 2131230745;
    public static final int opt_target_title = 2131230746;
    public static final int opt_title = 2131230747;
    public static final int pr_arr = 2131230748;
    public static final int special_thanksArr = 2131230734;
    public static final int time_unit = 2131230735;
    public static final int translation_list = 2131230736;
}
