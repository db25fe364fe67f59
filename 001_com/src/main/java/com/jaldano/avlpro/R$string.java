package com.jaldano.avlpro;

/**
 * Each field is the ID of one string resource in this app's package. Callers pass it to
 * Context.getString or Resources.getString. The int is only a lookup key and never the text
 * itself. IDs use the Android layout 0xPPTTEEEE: package byte 0x7F, type byte 0x07 for every
 * string here, and the entry index in the low 16 bits. For example, 2131165184 is 0x7F070000,
 * which is entry 0, and 2131165799 is 0x7F070267, which is entry 615. The 616 fields fill entries
 * 0 to 615 exactly once, so every value must stay unique and match the packaged resource table. A
 * number that matches a different entry silently shows the wrong text, and one that matches no
 * entry makes the lookup throw Resources.NotFoundException. Every field is a static final int set
 * from a constant, so javac copies the number into each class that reads it. Changing a value here
 * without recompiling those classes leaves them on the old ID. Being compile-time constants, they
 * can also serve as switch case labels.
 */
public final class R$string
{
    /**
     * Java allows non-ASCII letters in identifiers. The field name must equal the resource name
     * exactly, so it stays as written. It is listed first but holds the highest entry, 615
     * (0x7F070267), as the last member of the late block that starts at about_weibo.
     */
    public static final int 我们有话说 = 2131165799;
    /**
     * From here on, the main block's entries follow the ASCII order of the names, so uppercase
     * names sort before lowercase ones. Analyzer_alam_text is entry 10 (0x7F07000A), UnIgnore is
     * entry 26 and about is entry 27. Source order matches ID order only within a block.
     */
    public static final int Analyzer_alam_text = 2131165194;
    public static final int Analyzer_title_text = 2131165195;
    public static final int Click_to_view = 2131165196;
    public static final int Dangerous_app = 2131165197;
    public static final int DataUsageApp = 2131165198;
    public static final int DataUsageCache = 2131165199;
    public static final int DataUsageData = 2131165200;
    public static final int Disable = 2131165201;
    public static final int IsDanger_delet = 2131165202;
    public static final int IsRisky_delet = 2131165203;
    public static final int IsSafe = 2131165204;
    public static final int Results_dialog_bn = 2131165205;
    public static final int Results_dialog_tv = 2131165206;
    public static final int Results_mtv_false_alert = 2131165207;
    public static final int Results_mtv_uninstall = 2131165208;
    public static final int Results_title_text = 2131165209;
    public static final int UnIgnore = 2131165210;
    public static final int about = 2131165211;
    /**
     * This ID jumps from entry 27 to entry 587 (0x7F07024B). It opens a second block, entries 587
     * to 615, which is sorted only among its own members. The block holds about_weibo,
     * business_comperation, colon, connect_*, coop_*, the first/second/third/forth step and
     * operation strings, group, method_of_cooperation, notifi_malicious and 我们有话说. It comes after
     * the main block, which ends at zh_prv (entry 586).
     */
    public static final int about_weibo = 2131165771;
    public static final int aboutus = 2131165212;
    public static final int action_settings = 2131165213;
    public static final int activity_category = 2131165214;
    public static final int activity_name = 2131165215;
    public static final int adware_analysis = 2131165216;
    public static final int adware_analysis_g = 2131165217;
    public static final int agList = 2131165218;
    public static final int agree = 2131165219;
    public static final int agree_agreement = 2131165220;
    public static final int agreement = 2131165221;
    public static final int agreement_return = 2131165222;
    public static final int agreement_title = 2131165223;
    public static final int alarm_desc = 2131165224;
    public static final int alert = 2131165225;
    public static final int alert1 = 2131165226;
    public static final int allapps = 2131165227;
    public static final int analyze_state_analyze = 2131165228;
    public static final int analyze_state_analyzing = 2131165229;
    public static final int analyze_state_detail = 2131165230;
    public static final int analyze_state_waiting = 2131165231;
    public static final int analyze_task_title = 2131165232;
    public static final int analyze_temple_all_count = 2131165233;
    public static final int analyze_temple_analyze_count = 2131165234;
    public static final int analyzer = 2131165235;
    public static final int analyzer_app = 2131165236;
    public static final int analyzer_des = 2131165237;
    public static final int analyzer_log_null = 2131165238;
    public static final int analyzer_running_back = 2131165239;
    public static final int analyzer_tasks = 2131165240;
    public static final int apk_add_service_auto = 2131165241;
    public static final int apk_add_service_default_auto = 2131165242;
    public static final int apk_have_installed = 2131165243;
    public static final int apk_manager = 2131165244;
    public static final int apk_not_installed = 2131165245;
    public static final int apk_package_manager = 2131165246;
    public static final int app_analyzer = 2131165247;
    public static final int app_detail = 2131165248;
    public static final int app_is_analyzing = 2131165249;
    public static final int app_is_last = 2131165250;
    public static final int app_last_analyze_time = 2131165251;
    public static final int app_name = 2131165252;
    public static final int app_right_name = 2131165253;
    public static final int app_scanner = 2131165254;
    public static final int app_security = 2131165255;
    public static final int app_space = 2131165256;
    public static final int app_state_have_analyzed = 2131165257;
    public static final int app_state_is_analyzing = 2131165258;
    public static final int app_state_not_analyzed = 2131165259;
    public static final int app_total_size = 2131165260;
    public static final int app_upgrade = 2131165261;
    public static final int applist_bottom_analysis = 2131165262;
    public static final int applist_dialog_bn_Cancel = 2131165263;
    public static final int applist_dialog_toast_failure = 2131165264;
    public static final int applist_dialog_toast_ok = 2131165265;
    public static final int applist_dialog_tv_alert = 2131165266;
    public static final int applist_popupwindow_byname = 2131165267;
    public static final int applist_popupwindow_byresult = 2131165268;
    public static final int applist_popupwindow_bytime = 2131165269;
    public static final int applist_search_hint = 2131165270;
    public static final int applist_system_app = 2131165271;
    public static final int applist_title = 2131165272;
    public static final int applist_user_app = 2131165273;
    public static final int auto_close = 2131165274;
    public static final int auto_scan = 2131165275;
    public static final int auto_scan_running = 2131165276;
    public static final int autodetection_update = 2131165277;
    public static final int autoupdate_virus = 2131165278;
    public static final int avl_Start = 2131165279;
    public static final int avl_ads = 2131165280;
    public static final int avl_bkd = 2131165281;
    public static final int avl_describe = 2131165282;
    public static final int avl_empty_risky = 2131165283;
    public static final int avl_engine_options = 2131165284;
    public static final int avl_exp = 2131165285;
    public static final int avl_fra = 2131165286;
    public static final int avl_is_newest = 2131165287;
    public static final int avl_is_safe = 2131165288;
    public static final int avl_pack = 2131165289;
    public static final int avl_pay = 2131165290;
    public static final int avl_pay_plugins = 2131165291;
    public static final int avl_prv = 2131165292;
    public static final int avl_risky_miaoshu = 2131165293;
    public static final int avl_rmt = 2131165294;
    public static final int avl_rog = 2131165295;
    public static final int avl_rtt = 2131165296;
    public static final int avl_sms = 2131165297;
    public static final int avl_space = 2131165298;
    public static final int avl_spr = 2131165299;
    public static final int avl_spy = 2131165300;
    public static final int avl_sys = 2131165301;
    public static final int avl_sysapp = 2131165302;
    public static final int avl_unknown = 2131165303;
    public static final int avl_update = 2131165304;
    public static final int await_black = 2131165305;
    public static final int await_black_one = 2131165306;
    public static final int await_risky = 2131165307;
    public static final int await_risky_one = 2131165308;
    public static final int await_scan = 2131165309;
    public static final int bottom_caller = 2131165310;
    public static final int browser = 2131165311;
    /**
     * This is entry 588 of the late block. The neighbouring calculating field is entry 128 of the
     * main block, so fields that are adjacent in this file can be hundreds of entries apart.
     */
    public static final int business_comperation = 2131165772;
    public static final int calculating = 2131165312;
    public static final int can_not_launch = 2131165313;
    public static final int cb_notifi_auto = 2131165314;
    public static final int check_new_version = 2131165315;
    public static final int clean = 2131165316;
    public static final int clean_system = 2131165317;
    public static final int click_refresh = 2131165318;
    public static final int click_selected = 2131165319;
    public static final int close_hint = 2131165320;
    public static final int cloud_analysis = 2131165321;
    public static final int cloud_analysis_g = 2131165322;
    /**
     * This holds entry 589, not a colon character. Text that needs the separator has to fetch it
     * with getString like any other string.
     */
    public static final int colon = 2131165773;
    public static final int complete = 2131165323;
    public static final int confirm_history_delete = 2131165324;
    public static final int congbu = 2131165325;
    public static final int connect_email = 2131165774;
    public static final int connect_our = 2131165775;
    public static final int connect_qq = 2131165776;
    public static final int connect_sit = 2131165777;
    public static final int connect_tel = 2131165778;
    public static final int content = 2131165326;
    public static final int coop_introduce = 2131165779;
    public static final int coop_introduce_info = 2131165780;
    public static final int coop_openAVL = 2131165781;
    public static final int coop_secure = 2131165782;
    public static final int coop_slogan = 2131165783;
    public static final int createdTime = 2131165327;
    public static final int cur_analyze_task = 2131165328;
    public static final int current_version = 2131165329;
    public static final int datebase_version = 2131165330;
    public static final int debug_desc = 2131165331;
    public static final int debug_title_info = 2131165332;
    public static final int default_operation = 2131165333;
    public static final int delete = 2131165334;
    public static final int delete_whitelist = 2131165335;
    public static final int details = 2131165336;
    public static final int developer_name = 2131165337;
    public static final int device_type = 2131165338;
    public static final int dialogExport = 2131165339;
    public static final int dialogExportFrom = 2131165340;
    public static final int dialogExportTo = 2131165341;
    public static final int direct_caller = 2131165342;
    public static final int disable_app = 2131165343;
    public static final int download_cancel = 2131165344;
    public static final int download_failed = 2131165345;
    public static final int download_finish = 2131165346;
    public static final int download_from_play = 2131165347;
    public static final int download_now = 2131165348;
    public static final int download_ok = 2131165349;
    public static final int download_progress = 2131165350;
    public static final int ear_install = 2131165351;
    public static final int email = 2131165352;
    public static final int email_error = 2131165353;
    public static final int email_qq_error = 2131165354;
    public static final int enable = 2131165355;
    public static final int enable_it = 2131165356;
    public static final int engine_error = 2131165357;
    public static final int engine_errors = 2131165358;
    public static final int engine_setting = 2131165359;
    public static final int engine_update = 2131165360;
    public static final int engine_version = 2131165361;
    public static final int error = 2131165362;
    public static final int error_content = 2131165363;
    public static final int exist_fakeid_desc = 2131165364;
    public static final int exist_fakeid_leak = 2131165365;
    public static final int export_to_sdcard = 2131165366;
    public static final int facebook = 2131165367;
    public static final int false_alert = 2131165368;
    public static final int fd_thx = 2131165369;
    public static final int feedback = 2131165370;
    public static final int file_is_exec = 2131165371;
    public static final int file_name = 2131165372;
    public static final int file_scanned = 2131165373;
    public static final int file_type = 2131165374;
    public static final int find_new = 2131165375;
    /**
     * The first/second/third/forth step and operation strings all sit in the late block, entries
     * 600 to 605 and 609 to 614. They run in code-point order, so "forth" sorts after "first" and
     * before "group".
     */
    public static final int first_operation = 2131165784;
    public static final int first_step = 2131165785;
    public static final int first_step_info = 2131165786;
    public static final int for_google_play = 2131165376;
    public static final int forth_operation = 2131165787;
    public static final int forth_step = 2131165788;
    public static final int forth_step_info = 2131165789;
    public static final int function_setting = 2131165377;
    public static final int general_options = 2131165378;
    public static final int good = 2131165379;
    public static final int group = 2131165790;
    public static final int guide_analyzer_description = 2131165380;
    public static final int guide_analyzer_title = 2131165381;
    public static final int guide_plugin_description = 2131165382;
    public static final int guide_plugin_title = 2131165383;
    public static final int guide_scan_description = 2131165384;
    public static final int guide_scan_title = 2131165385;
    public static final int guide_start = 2131165386;
    public static final int has_new_version = 2131165387;
    public static final int have_adware = 2131165388;
    public static final int have_adwares = 2131165389;
    public static final int have_analyzed = 2131165390;
    public static final int have_installed = 2131165391;
    public static final int hello_info1 = 2131165392;
    public static final int hello_info2 = 2131165393;
    public static final int hello_world = 2131165394;
    public static final int hint_guide = 2131165395;
    public static final int ignore = 2131165396;
    public static final int ignoreapp = 2131165397;
    public static final int immediately_with = 2131165398;
    public static final int in_wifi_update = 2131165399;
    public static final int include_pack = 2131165400;
    public static final int include_pay_plugin = 2131165401;
    public static final int init_time = 2131165402;
    public static final int initializing_data = 2131165403;
    public static final int install = 2131165404;
    public static final int installLocation = 2131165405;
    public static final int installTime = 2131165406;
    /**
     * This is listed before install_days, but its ID is later. installTime is entry 222,
     * install_days through install_time_years are 223 to 229, installationTime is 230 and
     * installation_time is 231. IDs sort 'T' (0x54) before '_' (0x5F) before 'a' (0x61). The three
     * install-time names differ only in case and separators and are separate entries.
     */
    public static final int installation_time = 2131165415;
    public static final int install_days = 2131165407;
    public static final int install_time_day = 2131165408;
    public static final int install_time_days = 2131165409;
    public static final int install_time_month = 2131165410;
    public static final int install_time_months = 2131165411;
    public static final int install_time_year = 2131165412;
    public static final int install_time_years = 2131165413;
    public static final int installationTime = 2131165414;
    public static final int is_risky_app = 2131165416;
    public static final int is_safe_app = 2131165417;
    public static final int issuer_info = 2131165418;
    public static final int isup = 2131165419;
    public static final int jianchu = 2131165420;
    public static final int jianchu_di = 2131165421;
    public static final int jianchu_gao = 2131165422;
    public static final int jianchu_velocity = 2131165423;
    public static final int jianchu_velocity_fast = 2131165424;
    public static final int jianchu_velocity_slow = 2131165425;
    /**
     * The value is entry 242 of the string table, not an address. The text has to be fetched with
     * getString before use.
     */
    public static final int json_url = 2131165426;
    public static final int last_analyze_time = 2131165427;
    public static final int last_install = 2131165428;
    public static final int last_used = 2131165429;
    public static final int launch_app = 2131165430;
    public static final int libs = 2131165431;
    public static final int loading = 2131165432;
    public static final int loading_info = 2131165433;
    public static final int log_null = 2131165434;
    public static final int log_title_text = 2131165435;
    public static final int m_app_security = 2131165436;
    public static final int m_plugin = 2131165437;
    public static final int m_setting = 2131165438;
    public static final int m_update = 2131165439;
    public static final int made_in = 2131165440;
    public static final int main_activity = 2131165441;
    public static final int malicious = 2131165442;
    public static final int malware_app = 2131165443;
    public static final int manager_app = 2131165444;
    public static final int method_of_cooperation = 2131165791;
    public static final int misinformation_appname = 2131165445;
    public static final int misinformation_cancel = 2131165446;
    public static final int misinformation_confirm = 2131165447;
    public static final int misinformation_email = 2131165448;
    public static final int misinformation_email_edit = 2131165449;
    public static final int misinformation_reort_edit = 2131165450;
    public static final int misinformation_report = 2131165451;
    public static final int misinformation_versions = 2131165452;
    public static final int misinformation_virusname = 2131165453;
    public static final int mobile_safe = 2131165454;
    public static final int need_update = 2131165455;
    public static final int network_anomaly_prompt = 2131165456;
    public static final int new_system_app = 2131165457;
    public static final int new_version = 2131165458;
    public static final int next_analyzer_time = 2131165459;
    public static final int no = 2131165460;
    public static final int no1 = 2131165461;
    public static final int no_ad_plug = 2131165462;
    public static final int no_adware = 2131165463;
    public static final int no_data = 2131165464;
    public static final int no_file = 2131165465;
    public static final int no_log = 2131165466;
    public static final int no_pack = 2131165467;
    public static final int no_pay_plug = 2131165468;
    public static final int no_prompt = 2131165469;
    public static final int no_result = 2131165470;
    public static final int no_sdcard = 2131165471;
    public static final int no_update = 2131165472;
    public static final int no_version = 2131165473;
    public static final int nodata = 2131165474;
    public static final int nodata_malicious = 2131165475;
    public static final int nodata_risky = 2131165476;
    public static final int noemail = 2131165477;
    public static final int none_scan = 2131165478;
    public static final int noplugin = 2131165479;
    public static final int notifi_Scaning = 2131165480;
    public static final int notifi_dangerous_programs = 2131165481;
    public static final int notifi_dangerous_programs_one = 2131165482;
    public static final int notifi_found = 2131165483;
    /**
     * notifi_malicious is entry 608 in the late block, while notifi_malicious1 on the next line is
     * entry 300. They are separate keys, and the one-character name difference is all that keeps
     * them apart.
     */
    public static final int notifi_malicious = 2131165792;
    public static final int notifi_malicious1 = 2131165484;
    public static final int notifi_risk = 2131165485;
    public static final int notifi_risk_programs = 2131165486;
    public static final int notifi_risk_programs_one = 2131165487;
    /**
     * This is entry 304 (0x7F070130). It is listed among the notification strings but numbered
     * within the main ascending sequence.
     */
    public static final int num = 2131165488;
    public static final int occup_storage = 2131165489;
    public static final int offical_app = 2131165490;
    public static final int offical_version = 2131165491;
    public static final int old_system_app = 2131165492;
    public static final int once_day = 2131165493;
    public static final int once_month = 2131165494;
    public static final int once_week = 2131165495;
    public static final int opcode_detect = 2131165496;
    public static final int opcode_detect_g = 2131165497;
    public static final int or_pirate_app = 2131165498;
    public static final int permissionDescription = 2131165499;
    public static final int permissionGroup = 2131165500;
    public static final int permissionLabel = 2131165501;
    public static final int permission_des = 2131165502;
    public static final int permission_detail = 2131165503;
    public static final int permission_group = 2131165504;
    public static final int phone_dangerous = 2131165505;
    public static final int phone_safe = 2131165506;
    public static final int pirate_app = 2131165507;
    public static final int play_is_stopped = 2131165508;
    public static final int plug_installed = 2131165509;
    public static final int plug_new_install = 2131165510;
    public static final int plug_no_need = 2131165511;
    public static final int plugin = 2131165512;
    public static final int plugin_des = 2131165513;
    public static final int plugin_manage = 2131165514;
    public static final int plugin_management = 2131165515;
    public static final int plugin_update = 2131165516;
    public static final int plugs_dialog_content_text = 2131165517;
    public static final int plugs_dialog_download_file_size_text = 2131165518;
    public static final int plugs_dialog_download_text = 2131165519;
    public static final int plugs_dialog_prompt_text = 2131165520;
    public static final int poor_network = 2131165521;
    public static final int popup_sd = 2131165522;
    public static final int popup_sys = 2131165523;
    public static final int popup_use = 2131165524;
    public static final int post_connection = 2131165525;
    public static final int pr_audio = 2131165526;
    public static final int pr_browser_history = 2131165527;
    public static final int pr_call = 2131165528;
    public static final int pr_call_log = 2131165529;
    public static final int pr_contacts = 2131165530;
    public static final int pr_location_info = 2131165531;
    public static final int pr_s1 = 2131165532;
    public static final int pr_s2 = 2131165533;
    public static final int pr_s3 = 2131165534;
    public static final int pr_s4 = 2131165535;
    public static final int pr_sms = 2131165536;
    public static final int pr_system_set = 2131165537;
    public static final int privacy_manager = 2131165538;
    public static final int pugin_name = 2131165539;
    public static final int question = 2131165540;
    public static final int realtime_monitoring = 2131165541;
    public static final int receiver_broadcase_title = 2131165542;
    public static final int receiver_title = 2131165543;
    public static final int replace = 2131165544;
    public static final int report = 2131165545;
    public static final int reserved = 2131165546;
    public static final int resolve = 2131165547;
    public static final int restart_app = 2131165548;
    public static final int results = 2131165549;
    public static final int right_now = 2131165550;
    public static final int risky = 2131165551;
    public static final int risky_app = 2131165552;
    public static final int safe_app = 2131165553;
    public static final int safe_result_1 = 2131165554;
    public static final int safe_result_2 = 2131165555;
    public static final int safety_detection = 2131165556;
    public static final int scanInstalling = 2131165557;
    public static final int scan_canceled = 2131165558;
    public static final int scan_details = 2131165559;
    public static final int scan_error_time_out = 2131165560;
    public static final int scan_finished = 2131165561;
    public static final int scan_history = 2131165562;
    public static final int scan_log = 2131165563;
    public static final int scan_nofinished = 2131165564;
    public static final int scan_reset = 2131165565;
    public static final int scan_result = 2131165566;
    public static final int scanning = 2131165567;
    public static final int scanning_des = 2131165568;
    public static final int second_operation = 2131165793;
    public static final int second_step = 2131165794;
    public static final int second_step_info = 2131165795;
    public static final int selcUnInstall = 2131165569;
    public static final int select_cancel = 2131165570;
    public static final int select_default = 2131165571;
    public static final int select_dialog_title = 2131165572;
    public static final int send_email = 2131165573;
    public static final int service_category = 2131165574;
    public static final int service_name = 2131165575;
    public static final int settings = 2131165576;
    public static final int signAlgorithm_type = 2131165577;
    public static final int slide_up = 2131165578;
    public static final int so_output = 2131165579;
    public static final int so_output_ad = 2131165580;
    public static final int so_output_ad_inf = 2131165581;
    public static final int so_output_ht = 2131165582;
    public static final int so_output_ht_inf = 2131165583;
    public static final int so_output_pack = 2131165584;
    public static final int so_output_pack_inf = 2131165585;
    public static final int so_output_rt = 2131165586;
    public static final int so_output_rt_inf = 2131165587;
    public static final int so_scan = 2131165588;
    public static final int so_scan_adware = 2131165589;
    public static final int so_scan_adware_inf = 2131165590;
    public static final int so_scan_am = 2131165591;
    public static final int so_scan_am_inf = 2131165592;
    public static final int so_scan_certificate = 2131165593;
    public static final int so_scan_certificate_inf = 2131165594;
    public static final int so_scan_elf = 2131165595;
    public static final int so_scan_elf_inf = 2131165596;
    public static final int so_scan_embedded = 2131165597;
    public static final int so_scan_embedded_inf = 2131165598;
    public static final int so_scan_filename = 2131165599;
    public static final int so_scan_filename_inf = 2131165600;
    public static final int so_scan_heuristic = 2131165601;
    public static final int so_scan_heuristic_inf = 2131165602;
    public static final int so_scan_odex = 2131165603;
    public static final int so_scan_odex_inf = 2131165604;
    public static final int so_scan_opcode = 2131165605;
    public static final int so_scan_opcode_inf = 2131165606;
    public static final int so_scan_symbols = 2131165607;
    public static final int so_scan_symbols_inf = 2131165608;
    public static final int so_schedule = 2131165609;
    public static final int so_schedule_auto = 2131165610;
    public static final int so_schedule_auto_inf = 2131165611;
    public static final int so_schedule_install = 2131165612;
    public static final int so_schedule_install_inf = 2131165613;
    public static final int so_schedule_monitor = 2131165614;
    public static final int so_schedule_monitor_inf = 2131165615;
    public static final int so_target = 2131165616;
    public static final int so_target_dc = 2131165617;
    public static final int so_target_dc_inf = 2131165618;
    public static final int so_target_sd = 2131165619;
    public static final int so_target_sd_inf = 2131165620;
    public static final int so_target_sys = 2131165621;
    public static final int so_target_sys_inf = 2131165622;
    public static final int so_target_use = 2131165623;
    public static final int so_target_use_inf = 2131165624;
    public static final int sort_by_app_size = 2131165625;
    public static final int sorting = 2131165626;
    public static final int source_dialog = 2131165627;
    public static final int source_dialog_Download = 2131165628;
    public static final int source_update = 2131165629;
    public static final int special_thanks = 2131165630;
    public static final int special_v_desc = 2131165631;
    public static final int special_v_name = 2131165632;
    public static final int start_name = 2131165633;
    public static final int start_scan = 2131165634;
    public static final int starting = 2131165635;
    public static final int static_analysis = 2131165636;
    public static final int static_analysis_g = 2131165637;
    public static final int stop = 2131165638;
    public static final int subject = 2131165639;
    public static final int submitting = 2131165640;
    public static final int sys_applist_title = 2131165641;
    public static final int system_app = 2131165642;
    public static final int system_app_detail = 2131165643;
    public static final int system_app_disable = 2131165644;
    public static final int system_detection = 2131165645;
    public static final int system_detection_prompt_text = 2131165646;
    public static final int system_detection_title_text = 2131165647;
    public static final int system_security = 2131165648;
    public static final int system_version = 2131165649;
    public static final int task_manager = 2131165650;
    public static final int task_manager_description = 2131165651;
    public static final int task_manager_title = 2131165652;
    public static final int test_version = 2131165653;
    public static final int thank_translation_content_title = 2131165654;
    public static final int thank_translation_email = 2131165655;
    public static final int thank_translation_emailbn_title = 2131165656;
    public static final int thank_user_content_title = 2131165657;
    public static final int thank_user_qqbn_title = 2131165658;
    public static final int third_operation = 2131165796;
    public static final int third_step = 2131165797;
    public static final int third_step_info = 2131165798;
    public static final int time_consuming = 2131165659;
    public static final int to_be_vip = 2131165660;
    public static final int toast_connection_timeout = 2131165661;
    public static final int toast_data_failed = 2131165662;
    public static final int toast_detection_failed = 2131165663;
    public static final int toast_executed = 2131165664;
    public static final int toast_exit = 2131165665;
    public static final int toast_have_install = 2131165666;
    public static final int toast_input_empty = 2131165667;
    public static final int toast_is_delete_apk = 2131165668;
    public static final int toast_no_network = 2131165669;
    public static final int toast_no_sdcard = 2131165670;
    public static final int toast_scan_dalvik = 2131165671;
    public static final int toast_scan_perform = 2131165672;
    public static final int toast_scan_specimen = 2131165673;
    public static final int toast_select_empty = 2131165674;
    public static final int toast_submit_complete = 2131165675;
    public static final int toast_submit_failed = 2131165676;
    public static final int toast_version_latest = 2131165677;
    public static final int top_caller = 2131165678;
    public static final int top_db_version = 2131165679;
    public static final int top_last_scan_time = 2131165680;
    public static final int trust = 2131165681;
    public static final int ts_risktxt = 2131165682;
    /**
     * The umeng_fb_* strings hold entries 0 to 9 (2131165184 to 2131165193). These are the lowest
     * IDs in the class, below Analyzer_alam_text at entry 10, even though they are listed near the
     * end. The ten values are consecutive, in the same order as the names.
     */
    public static final int umeng_fb_back = 2131165184;
    public static final int umeng_fb_contact_info = 2131165185;
    public static final int umeng_fb_contact_info_hint = 2131165186;
    public static final int umeng_fb_contact_update_at = 2131165187;
    public static final int umeng_fb_notification_ticker_text = 2131165188;
    public static final int umeng_fb_reply_content_default = 2131165189;
    public static final int umeng_fb_reply_content_hint = 2131165190;
    public static final int umeng_fb_reply_date_default = 2131165191;
    public static final int umeng_fb_send = 2131165192;
    public static final int umeng_fb_title = 2131165193;
    /**
     * The main block resumes here at entry 499 (2131165683), directly after ts_risktxt at entry
     * 498. The umeng_fb_* lines in between are numbered elsewhere.
     */
    public static final int unignoreapp = 2131165683;
    public static final int uninstall = 2131165684;
    public static final int uninstall2 = 2131165685;
    public static final int unknow = 2131165686;
    public static final int unknown_version = 2131165687;
    public static final int upApp = 2131165688;
    public static final int upDb = 2131165689;
    public static final int upDb_En = 2131165690;
    public static final int upEn = 2131165691;
    public static final int update_app_dialog_bn1_d = 2131165692;
    public static final int update_app_dialog_bn1_h = 2131165693;
    public static final int update_app_dialog_title = 2131165694;
    public static final int update_back_now = 2131165695;
    public static final int update_bn1_c = 2131165696;
    public static final int update_bn1_i = 2131165697;
    public static final int update_bn1_u = 2131165698;
    public static final int update_bn2_c = 2131165699;
    public static final int update_bn2_o = 2131165700;
    public static final int update_date = 2131165701;
    public static final int update_dialog_engtitle = 2131165702;
    public static final int update_dialog_letitle = 2131165703;
    public static final int update_dialog_libtitle = 2131165704;
    public static final int update_eng_newvn = 2131165705;
    public static final int update_eng_vn = 2131165706;
    public static final int update_err = 2131165707;
    public static final int update_error = 2131165708;
    public static final int update_error_retry = 2131165709;
    public static final int update_failed = 2131165710;
    public static final int update_later = 2131165711;
    public static final int update_latest = 2131165712;
    public static final int update_libs_error = 2131165713;
    public static final int update_log = 2131165714;
    public static final int update_new = 2131165715;
    public static final int update_ok = 2131165716;
    public static final int update_right_now = 2131165717;
    public static final int update_setting = 2131165718;
    public static final int update_settings = 2131165719;
    public static final int update_size = 2131165720;
    public static final int update_text = 2131165721;
    public static final int update_version = 2131165722;
    public static final int update_virus_new_vn = 2131165723;
    public static final int update_virus_newvn = 2131165724;
    public static final int update_virus_vn = 2131165725;
    public static final int updated_days = 2131165726;
    public static final int updating_text = 2131165727;
    public static final int upgrade = 2131165728;
    public static final int user_agreement = 2131165729;
    public static final int user_agreement_content = 2131165730;
    public static final int user_agreement_title = 2131165731;
    public static final int user_app = 2131165732;
    public static final int user_applist_title = 2131165733;
    public static final int user_broadcase = 2131165734;
    public static final int user_connection = 2131165735;
    public static final int uses_permission = 2131165736;
    public static final int uses_permission_desc = 2131165737;
    public static final int uses_permission_level = 2131165738;
    public static final int uses_permission_ss = 2131165739;
    public static final int version = 2131165740;
    public static final int virus_descrip = 2131165741;
    public static final int virus_engine_is_newest = 2131165742;
    public static final int virus_engine_update = 2131165743;
    public static final int virus_name = 2131165744;
    public static final int virus_report_See_all = 2131165745;
    public static final int virus_report_appname = 2131165746;
    public static final int virus_report_apppath = 2131165747;
    public static final int virus_report_checkBox_1 = 2131165748;
    public static final int virus_report_checkBox_2 = 2131165749;
    public static final int virus_report_checkBox_3 = 2131165750;
    public static final int virus_report_checkBox_4 = 2131165751;
    public static final int virus_report_checkBox_5 = 2131165752;
    public static final int virus_report_checkBox_6 = 2131165753;
    public static final int virus_report_checkBox_7 = 2131165754;
    public static final int virus_report_checkBox_8 = 2131165755;
    public static final int virus_report_edit = 2131165756;
    public static final int virus_report_hide = 2131165757;
    public static final int virus_report_msg = 2131165758;
    public static final int virus_report_submit = 2131165759;
    public static final int virus_report_type = 2131165760;
    public static final int virus_report_version = 2131165761;
    public static final int virus_update = 2131165762;
    public static final int wait_moment = 2131165763;
    public static final int want_feedback = 2131165764;
    public static final int whilelist_null = 2131165765;
    public static final int white_desc = 2131165766;
    public static final int white_list = 2131165767;
    public static final int yes = 2131165768;
    public static final int zh_ad_toast = 2131165769;
    /**
     * This is entry 586 (0x7F07024A), the last of the main block. Entries 587 to 615 are already
     * taken by the late block, so no number from 0 to 615 is free in this table.
     */
    public static final int zh_prv = 2131165770;
}
