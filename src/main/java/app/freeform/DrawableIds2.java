package app.freeform;

import com.motorola.leanbacklauncher.R;

/**
 * The fields are non-final, so readers get their values at run time, and any code can reassign
 * them.
 */
public abstract class DrawableIds2 {

    /**
     * Suffixes run a to z, then A to Z, then repeat with 0 and then 1 appended; the values ascend
     * but skip numbers.
     */
    public static int drawable2_a = 2131230822;
    public static int drawable2_b = 2131230825;
    public static int drawable2_c = 2131230826;
    public static int drawable2_d = 2131230827;
    public static int drawable2_e = 2131230832;
    public static int drawable2_f = 2131230849;
    public static int drawable2_g = 2131230850;
    public static int drawable2_h = 2131230851;
    public static int drawable2_i = 2131230853;
    public static int drawable2_j = 2131230854;
    public static int drawable2_k = 2131230855;
    public static int drawable2_l = 2131230861;
    public static int drawable2_m = 2131230869;
    public static int drawable2_n = 2131230870;
    public static int drawable2_o = 2131230876;
    public static int drawable2_p = 2131230886;
    public static int drawable2_q = 2131230887;
    public static int drawable2_r = 2131230888;
    public static int drawable2_s = 2131230889;
    public static int drawable2_t = 2131230890;
    public static int drawable2_u = 2131230891;
    public static int drawable2_v = 2131230892;
    public static int drawable2_w = 2131230893;
    public static int drawable2_x = 2131230894;
    public static int drawable2_y = 2131230895;
    public static int drawable2_z = 2131230896;
    public static int drawable2_A = 2131230897;
    public static int drawable2_B = 2131230898;
    public static int drawable2_C = 2131230899;
    public static int drawable2_D = 2131230900;
    public static int drawable2_E = 2131230901;
    public static int drawable2_F = 2131230902;
    public static int drawable2_G = 2131230903;
    public static int drawable2_H = 2131230904;
    public static int drawable2_I = 2131230905;
    public static int drawable2_J = 2131230906;
    public static int drawable2_K = 2131230907;
    public static int drawable2_L = 2131230908;
    public static int drawable2_M = 2131230909;
    public static int drawable2_N = 2131230910;
    public static int drawable2_O = 2131230911;
    public static int drawable2_P = 2131230912;
    public static int drawable2_Q = 2131230913;
    public static int drawable2_R = 2131230914;
    public static int drawable2_S = 2131230915;
    public static int drawable2_T = 2131230916;
    public static int drawable2_U = 2131230917;
    public static int drawable2_V = 2131230918;
    public static int drawable2_W = 2131230923;
    public static int drawable2_X = 2131230924;
    public static int drawable2_Y = 2131230935;
    public static int drawable2_Z = 2131230936;
    public static int drawable2_a0 = 2131230937;
    public static int drawable2_b0 = 2131230938;
    public static int drawable2_c0 = 2131230939;
    public static int drawable2_d0 = 2131230940;
    public static int drawable2_e0 = 2131230941;
    public static int drawable2_f0 = 2131230942;
    public static int drawable2_g0 = 2131230943;
    public static int drawable2_h0 = 2131230959;
    public static int drawable2_i0 = 2131230978;
    public static int drawable2_j0 = 2131230979;
    public static int drawable2_k0 = 2131230980;
    public static int drawable2_l0 = 2131230981;
    public static int drawable2_m0 = 2131230982;
    public static int drawable2_n0 = 2131230983;
    public static int drawable2_o0 = 2131230988;
    public static int drawable2_p0 = 2131230999;
    public static int drawable2_q0 = 2131231002;
    public static int drawable2_r0 = 2131231003;
    public static int drawable2_s0 = 2131231007;
    public static int drawable2_t0 = 2131231008;
    public static int drawable2_u0 = 2131231009;
    public static int drawable2_v0 = 2131231016;
    public static int drawable2_w0 = 2131231017;
    public static int drawable2_x0 = 2131231018;
    public static int drawable2_y0 = 2131231025;
    public static int drawable2_z0 = 2131231026;
    public static int drawable2_A0 = 2131231027;
    public static int drawable2_B0 = 2131231030;
    public static int drawable2_C0 = 2131231042;
    public static int drawable2_D0 = 2131231050;
    public static int drawable2_E0 = 2131231051;
    public static int drawable2_F0 = 2131231052;
    public static int drawable2_G0 = 2131231053;
    public static int drawable2_H0 = 2131231055;
    public static int drawable2_I0 = 2131231057;
    public static int drawable2_J0 = 2131231061;
    public static int drawable2_K0 = 2131231066;
    public static int drawable2_L0 = 2131231069;
    public static int drawable2_M0 = 2131231070;
    public static int drawable2_N0 = 2131231078;
    public static int drawable2_O0 = 2131231088;
    public static int drawable2_P0 = 2131231092;
    public static int drawable2_Q0 = 2131231093;
    public static int drawable2_R0 = 2131231095;
    public static int drawable2_S0 = 2131231096;
    public static int drawable2_T0 = 2131231097;
    public static int drawable2_U0 = 2131231103;
    public static int drawable2_V0 = 2131231140;
    public static int drawable2_W0 = 2131231141;
    public static int drawable2_X0 = 2131231142;
    public static int drawable2_Y0 = 2131231145;
    public static int drawable2_Z0 = 2131231147;
    public static int drawable2_a1 = 2131231148;
    public static int drawable2_b1 = 2131231149;
    public static int drawable2_c1 = 2131231158;
    public static int drawable2_d1 = 2131231160;
    public static int drawable2_e1 = 2131231161;
    public static int drawable2_f1 = 2131231171;
    public static int drawable2_g1 = 2131231172;
    public static int drawable2_h1 = 2131231173;

    // Manage apps and manage contacts (area manage)
    public static int no_contacts_background = R.drawable.no_contacts_background;
    public static int contactPhotoBackground = R.drawable.contact_photo_background;
    public static int MASK_GAME = R.drawable.manage_mask_game;
    public static int MASK_TV = R.drawable.manage_mask_tv;
    public static int MASK_VIDEO_CHAT = R.drawable.manage_mask_video_chat;
    // The same fallback icon background as the dashboard's (letter field Y0)
    public static int APP_ICON_BACKGROUND = drawable2_Y0;
}
