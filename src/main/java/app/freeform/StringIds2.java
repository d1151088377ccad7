package app.freeform;

import com.motorola.leanbacklauncher.R;

/**
 * The fields are non-final, so readers get their values at run time, and any code can reassign
 * them.
 */
public abstract class StringIds2 {

    /**
     * Suffixes run a to z, then A to Z, then repeat with 0 appended; the values ascend with gaps.
     */
    public static int string2_a = 2131886107;
    public static int string2_b = 2131886112;
    public static int string2_c = 2131886116;
    public static int string2_d = 2131886117;
    public static int string2_e = 2131886123;
    public static int string2_f = 2131886124;
    public static int string2_g = 2131886125;
    public static int string2_h = 2131886126;
    public static int string2_i = 2131886130;
    public static int string2_j = 2131886131;
    public static int string2_k = 2131886134;
    public static int string2_l = 2131886135;
    public static int string2_m = 2131886143;
    public static int string2_n = 2131886144;
    public static int string2_o = 2131886145;
    public static int string2_p = 2131886146;
    public static int string2_q = 2131886149;
    public static int string2_r = 2131886150;
    public static int string2_s = 2131886151;
    public static int string2_t = 2131886153;
    public static int string2_u = 2131886155;
    public static int string2_v = 2131886172;
    public static int string2_w = 2131886173;
    public static int string2_x = 2131886175;
    public static int string2_y = 2131886176;
    public static int string2_z = 2131886178;
    public static int string2_A = 2131886179;
    public static int string2_B = 2131886180;
    public static int string2_C = 2131886181;
    public static int string2_D = 2131886182;
    public static int string2_E = 2131886183;
    public static int string2_F = 2131886184;
    public static int string2_G = 2131886186;
    public static int string2_H = 2131886187;
    public static int string2_I = 2131886207;
    public static int string2_J = 2131886208;
    public static int string2_K = 2131886218;
    public static int string2_L = 2131886227;
    public static int string2_M = 2131886228;
    public static int string2_N = 2131886229;
    public static int string2_O = 2131886230;
    public static int string2_P = 2131886231;
    public static int string2_Q = 2131886232;
    public static int string2_R = 2131886236;
    public static int string2_S = 2131886267;
    public static int string2_T = 2131886273;
    public static int string2_U = 2131886274;
    public static int string2_V = 2131886275;
    public static int string2_W = 2131886276;
    public static int string2_X = 2131886277;
    public static int string2_Y = 2131886278;
    public static int string2_Z = 2131886279;
    public static int string2_a0 = 2131886285;
    public static int string2_b0 = 2131886288;
    public static int string2_c0 = 2131886292;
    public static int string2_d0 = 2131886293;
    public static int string2_e0 = 2131886294;
    public static int string2_f0 = 2131886317;
    public static int string2_g0 = 2131886318;
    public static int string2_h0 = 2131886319;
    public static int string2_i0 = 2131886365;
    public static int string2_j0 = 2131886369;
    public static int string2_k0 = 2131886370;
    public static int string2_l0 = 2131886372;
    public static int string2_m0 = 2131886373;
    public static int string2_n0 = 2131886374;
    public static int string2_o0 = 2131886375;
    public static int string2_p0 = 2131886376;
    public static int string2_q0 = 2131886377;
    public static int string2_r0 = 2131886378;
    public static int string2_s0 = 2131886379;
    public static int string2_t0 = 2131886380;
    public static int string2_u0 = 2131886383;
    public static int string2_v0 = 2131886387;
    public static int string2_w0 = 2131886388;
    public static int string2_x0 = 2131886389;
    public static int string2_y0 = 2131886390;
    public static int string2_z0 = 2131886393;
    public static int string2_A0 = 2131886394;
    public static int string2_B0 = 2131886395;
    public static int string2_C0 = 2131886397;
    public static int string2_D0 = 2131886403;
    public static int string2_E0 = 2131886409;
    public static int string2_F0 = 2131886412;
    public static int string2_G0 = 2131886418;
    public static int string2_H0 = 2131886419;
    public static int string2_I0 = 2131886420;
    public static int string2_J0 = 2131886421;
    public static int string2_K0 = 2131886424;
    public static int string2_L0 = 2131886426;
    public static int string2_M0 = 2131886428;
    public static int string2_N0 = 2131886429;
    public static int string2_O0 = 2131886436;
    public static int pref_game_freeform_first = com.motorola.leanbacklauncher.R.string.pref_game_freeform_first;
    public static int pref_game_freeform_second = com.motorola.leanbacklauncher.R.string.pref_game_freeform_second;
    public static int pref_vc_freeform_first = com.motorola.leanbacklauncher.R.string.pref_vc_freeform_first;
    public static int pref_vc_freeform_second = com.motorola.leanbacklauncher.R.string.pref_vc_freeform_second;
    public static int pref_tv_freeform_first = com.motorola.leanbacklauncher.R.string.pref_tv_freeform_first;
    public static int pref_tv_freeform_second = com.motorola.leanbacklauncher.R.string.pref_tv_freeform_second;
    public static int pref_toolkit_setting = com.motorola.leanbacklauncher.R.string.pref_toolkit_setting;
    public static int label_no_mouse = R.string.label_no_mouse;
    public static int label_default = R.string.label_default;
    public static int label_top_left = R.string.label_top_left;
    public static int help_launch_shortened_content = R.string.help_launch_shortened_content;
    public static int license_url = R.string.license_url;
    public static int continue_text = R.string.continue_text;
    public static int settings = R.string.settings;
    public static int permission_dialog_title = R.string.permission_dialog_title;
    public static int permission_dialog_msg = R.string.permission_dialog_msg;
    public static int cellular_data_title = R.string.cellular_data_title;
    public static int cellular_data_message = R.string.cellular_data_message;
    public static int cellular_allow = R.string.cellular_allow;
    public static int cellular_deny = R.string.cellular_deny;
    public static int no_data_title = R.string.no_data_title;
    public static int no_data_message = R.string.no_data_message;
    public static int no_data_ok = R.string.no_data_ok;
    public static int tab_apps = R.string.tab_apps;
    public static int tab_contacts = R.string.tab_contacts;
    public static int callDialogConfirm = R.string.call_dialog_confirm;
    public static int callDialogCancel = R.string.call_dialog_cancel;

    // Manage apps (area manage)
    public static int tabFirst = R.string.manage_tab_personal;
    public static int tabSecond = R.string.manage_tab_work;
    public static int TITLE = R.string.move_app_title;
    public static int MESSAGE = R.string.move_app_message;
    public static int POSITIVE_BUTTON = R.string.move_app_positive;
    public static int NEGATIVE_BUTTON = R.string.move_app_negative;
    public static int ZEN_RULE_NAME = com.motorola.leanbacklauncher.R.string.app_name;
    public static int TOAST_TEXT = com.motorola.leanbacklauncher.R.string.trackpad_toolkit_unavailable;
    public static int hinted_title = com.motorola.leanbacklauncher.R.string.picker_hinted_title;
    public static int hinted_title_alt = com.motorola.leanbacklauncher.R.string.picker_hinted_title_alt;
    public static int toolkit_front_camera = com.motorola.leanbacklauncher.R.string.toolkit_front_camera;
    public static int toolkit_rear_camera = com.motorola.leanbacklauncher.R.string.toolkit_rear_camera;
}
