package com.jaldano.avlpro;

/**
 * Layout resource IDs use type 0x03. They run in unbroken steps of one from about_dialog =
 * 2130903040 = 0x7F030000 to whitelist = 2130903160 = 0x7F030078, entry 120, for 121 layouts.
 * Every constant here is a static final int with a constant initializer, so javac copies the
 * number into each class that reads it. Changing a value means recompiling those classes too, or
 * they keep using the old ID. An ID with no matching entry in the packaged resource table makes
 * the resource lookup throw Resources.NotFoundException instead of inflating anything.
 */
public final class R$layout {
    public static final int about_dialog = 2130903040;
    public static final int activity_analysis_detail = 2130903041;
    public static final int activity_cooperation = 2130903042;
    public static final int activity_guide_plugs = 2130903043;
    public static final int activity_permissions_details = 2130903044;
    public static final int activity_plugs_prompt = 2130903045;
    public static final int activity_privacy_management = 2130903046;
    public static final int activity_privacy_management_app_list = 2130903047;
    public static final int activity_set = 2130903048;
    public static final int activity_special_thanks = 2130903049;
    public static final int activity_special_thanks_translation = 2130903050;
    public static final int activity_special_thanks_translationitem = 2130903051;
    public static final int activity_special_thanks_user = 2130903052;
    public static final int activity_special_thanks_useritem = 2130903053;
    public static final int alert_dialog = 2130903054;
    public static final int analyer_app_list_item = 2130903055;
    public static final int analysis_detail_accordion_header = 2130903056;
    public static final int analysis_global_list_item = 2130903057;
    public static final int analyze_task_item_layout = 2130903058;
    public static final int analyze_task_layout = 2130903059;
    public static final int analyzer_list_section = 2130903060;
    public static final int analyzer_web = 2130903061;
    public static final int apk_manager_layout = 2130903062;
    public static final int apk_manager_list_item = 2130903063;
    public static final int app_analyser_layout = 2130903064;
    public static final int app_list_item = 2130903065;
    public static final int app_select_title_popupwindow = 2130903066;
    public static final int app_titlebar = 2130903067;
    public static final int ar_api_info_item = 2130903068;
    public static final int ar_broadcase_info_item = 2130903069;
    public static final int ar_fragment = 2130903070;
    public static final int ar_group_item = 2130903071;
    public static final int ar_info_item = 2130903072;
    /**
     * ar_info_item through ar_info_item4 are five separate layouts at consecutive entries 32 to
     * 36. The digit is part of the name, not an offset to add to ar_info_item. Inserting a layout
     * elsewhere in the resources can renumber all of them.
     */
    public static final int ar_info_item1 = 2130903073;
    public static final int ar_info_item2 = 2130903074;
    public static final int ar_info_item3 = 2130903075;
    public static final int ar_info_item4 = 2130903076;
    public static final int arrow_right = 2130903077;
    public static final int avl_popup_window = 2130903078;
    /**
     * avl_scan_restlu_item and avl_scan_restlu_item2 are separate layouts at entries 39 and 40
     * (0x7F030027 and 0x7F030028).
     */
    public static final int avl_scan_restlu_item = 2130903079;
    public static final int avl_scan_restlu_item2 = 2130903080;
    public static final int avldialog = 2130903081;
    public static final int avlpro_activity_layout = 2130903082;
    public static final int bubble_layout = 2130903083;
    public static final int checkboxview = 2130903084;
    public static final int component_detail_activity = 2130903085;
    public static final int component_info_fragment_layout = 2130903086;
    public static final int delete_apk = 2130903087;
    public static final int detail_dialog = 2130903088;
    public static final int dialog = 2130903089;
    public static final int dialog_2bn = 2130903090;
    public static final int dialog_plugs_prompt = 2130903091;
    public static final int dialog_scan_error = 2130903092;
    public static final int dialog_title = 2130903093;
    public static final int dot_progress_bar_layout = 2130903094;
    public static final int export_dialog = 2130903095;
    public static final int file_browser = 2130903096;
    public static final int file_browser_item = 2130903097;
    public static final int global_dialog = 2130903098;
    public static final int globle_progressbar_layout = 2130903099;
    public static final int guide_activity_layout = 2130903100;
    public static final int guide_analyzer_layout = 2130903101;
    public static final int guide_plugin_layout = 2130903102;
    public static final int guide_scan_layout = 2130903103;
    public static final int header_layout = 2130903104;
    public static final int header_view = 2130903105;
    public static final int ignore_dialog = 2130903106;
    public static final int list_section = 2130903107;
    public static final int listview_item_permissions_details = 2130903108;
    public static final int listview_item_privacy_management = 2130903109;
    public static final int listview_item_privacy_management_app_list = 2130903110;
    public static final int menufunction_item = 2130903111;
    public static final int menugroup_item = 2130903112;
    public static final int misinformation_dialog = 2130903113;
    public static final int notifi_apk_download = 2130903114;
    public static final int notification = 2130903115;
    public static final int plug_installed = 2130903116;
    public static final int plug_installed_item = 2130903117;
    public static final int plug_new = 2130903118;
    public static final int pluginitem_item = 2130903119;
    public static final int plugs_bar = 2130903120;
    public static final int popup = 2130903121;
    public static final int preference = 2130903122;
    public static final int progress_dialog_layout = 2130903123;
    public static final int resolve_btn = 2130903124;
    public static final int saferesult_activity_layout = 2130903125;
    public static final int scan_danger_result_activity_layout = 2130903126;
    public static final int scan_history = 2130903127;
    public static final int scan_history_list_item = 2130903128;
    public static final int scan_log = 2130903129;
    public static final int scan_log_list_item = 2130903130;
    public static final int scan_resolve = 2130903131;
    public static final int scan_resolve_list_item = 2130903132;
    public static final int scan_result = 2130903133;
    public static final int scan_target_option = 2130903134;
    public static final int scan_target_option_item = 2130903135;
    public static final int scan_toast = 2130903136;
    public static final int scanmode_opt = 2130903137;
    public static final int scanning_activity_layout = 2130903138;
    public static final int scanopt_list_item = 2130903139;
    public static final int schedule_options = 2130903140;
    public static final int share_gridview = 2130903141;
    public static final int slidingmenumain = 2130903142;
    public static final int source_dialog = 2130903143;
    public static final int source_dialog_list = 2130903144;
    public static final int start = 2130903145;
    public static final int state_list_item = 2130903146;
    public static final int temp_scan = 2130903147;
    public static final int temple_update = 2130903148;
    public static final int tip_new = 2130903149;
    public static final int title_bar = 2130903150;
    public static final int toast = 2130903151;
    public static final int update_dialog_app = 2130903152;
    public static final int update_dialog_virus = 2130903153;
    public static final int update_log_history = 2130903154;
    public static final int update_log_history_item = 2130903155;
    public static final int user_app_content = 2130903156;
    public static final int useragreement = 2130903157;
    public static final int virus_report = 2130903158;
    public static final int white_list_item = 2130903159;
    public static final int whitelist = 2130903160;
}
