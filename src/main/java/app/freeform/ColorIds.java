/*
 * Gathers colour resource ids so that screens read them through static fields: first a block of
 * literal numbers, then fields bound to R.color entries for the back button, tabs, dialogs, the
 * manage-apps screen, audio icon tints and the picker. Several fields start from the same R.color
 * entry, but each field holds its own copy of the id.
 */
package app.freeform;

import com.motorola.leanbacklauncher.R;

/**
 * The fields are non-final, so readers get their values at run time, and any code can reassign
 * one.
 */
public abstract class ColorIds {

	/**
	 * The value after this one is not the next number; the values ascend, with gaps.
	 */
	public static int string_a = 2131099648;
	public static int string_b = 2131099703;
	public static int string_c = 2131099704;
	public static int string_d = 2131099714;
	public static int string_e = 2131099757;
	public static int string_f = 2131099758;
	public static int string_g = 2131099759;
	public static int string_h = 2131099761;
	public static int string_i = 2131099768;
	public static int string_j = 2131099787;
	public static int string_k = 2131099791;
	public static int string_l = 2131099795;
	public static int string_m = 2131099920;
	public static int string_n = 2131099943;
	public static int string_o = 2131099944;
	public static int string_p = 2131099945;
	public static int string_q = 2131099946;
	public static int string_r = 2131099947;
	public static int string_s = 2131099952;
	public static int string_t = 2131099954;
	public static int string_u = 2131099956;
	public static int string_v = 2131099967;
	public static int string_w = 2131099974;
	public static int string_x = 2131099975;
	public static int string_y = 2131099976;
	public static int string_z = 2131099979;
	/**
	 * string_a through string_A are the only fields here given as literal numbers rather than
	 * R.color references.
	 */
	public static int string_A = 2131099988;

    public static int back_button_focused_mode2 = R.color.back_button_focused_mode2;
    public static int back_button_focused_mode3 = R.color.back_button_focused_mode3;
    public static int back_button_focused_default = R.color.back_button_focused_default;
    public static int back_button_normal = R.color.back_button_normal;
    public static int tab_text_color = R.color.tab_text_color;
    public static int tab_selected_text_color = R.color.tab_selected_text_color;
    public static int tab_indicator_color = R.color.tab_indicator_color;
    public static int dialog_title_color = R.color.dialog_title_color;
    public static int dialog_message_color = R.color.dialog_message_color;
    /**
     * The field name and the resource name differ: this reads R.color.dialog_button_text_color.
     */
    public static int dialogButtonText = R.color.dialog_button_text_color;
    /**
     * tabColorOne to Three and tabIndicatorCc, Ht and Mc start from the same three ids, game_mode,
     * tv_mode and vc_mode; since the fields are separate, reassigning tabColorOne leaves
     * tabIndicatorCc unchanged.
     */
    public static int tabColorOne = R.color.game_mode;
    public static int tabColorTwo = R.color.tv_mode;
    public static int tabColorThree = R.color.vc_mode;
    public static int tabIndicatorCc = R.color.game_mode;
    public static int tabIndicatorHt = R.color.tv_mode;
    public static int tabIndicatorMc = R.color.vc_mode;
	// Manage apps (area manage); this holder holds colour ids
	public static int colorCategory1 = R.color.manage_tab_indicator_game;
	/**
	 * colorCategory1 to 3 and the two tab-text fields use the manage_ colour set, separate from
	 * the tab colours above.
	 */
	public static int colorCategory2 = R.color.manage_tab_indicator_tv;
	public static int colorCategory3 = R.color.manage_tab_indicator_video_chat;
	public static int colorTabNormal = R.color.manage_tab_text_normal;
	public static int colorTabSelected = R.color.manage_tab_text_selected;
	/**
	 * These upper-case names are still mutable fields, not constants.
	 */
	public static int TITLE_COLOR = R.color.move_app_title_text;
	public static int MESSAGE_COLOR = R.color.move_app_message_text;
    /**
     * The fully qualified R is the same class as the imported R, so these read the same way as the
     * fields above.
     */
    public static int iconTintDefault = com.motorola.leanbacklauncher.R.color.audio_icon_tint_default;
    public static int iconTintTv = com.motorola.leanbacklauncher.R.color.audio_icon_tint_tv;
    public static int iconTintGame = com.motorola.leanbacklauncher.R.color.audio_icon_tint_game;
    public static int iconTintVc = com.motorola.leanbacklauncher.R.color.audio_icon_tint_vc;
    /**
     * The picker colours come in accent, darken and highlight triples, one of each for tv, game
     * and vc.
     */
    public static int tv_accent_color = com.motorola.leanbacklauncher.R.color.picker_tv_accent;
    public static int game_accent_color = com.motorola.leanbacklauncher.R.color.picker_game_accent;
    public static int vc_accent_color = com.motorola.leanbacklauncher.R.color.picker_vc_accent;
    public static int tv_darken_color = com.motorola.leanbacklauncher.R.color.picker_tv_darken;
    public static int game_darken_color = com.motorola.leanbacklauncher.R.color.picker_game_darken;
    public static int vc_darken_color = com.motorola.leanbacklauncher.R.color.picker_vc_darken;
    public static int tv_highlight_color = com.motorola.leanbacklauncher.R.color.picker_tv_highlight;
    public static int game_highlight_color = com.motorola.leanbacklauncher.R.color.picker_game_highlight;
    public static int vc_highlight_color = com.motorola.leanbacklauncher.R.color.picker_vc_highlight;
    /**
     * These three picker colours take no category.
     */
    public static int highlight_icon_color = com.motorola.leanbacklauncher.R.color.picker_highlight_icon;
    public static int highlight_text_color = com.motorola.leanbacklauncher.R.color.picker_highlight_text;
    public static int default_text_color = com.motorola.leanbacklauncher.R.color.picker_default_text;
}
