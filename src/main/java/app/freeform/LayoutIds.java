/*
 * Holds int constants: thirty-five fixed literals, followed by fields copied from Android R.layout
 * entries at class initialization. Many of these fields are second names for the same layout.
 * Every field is public, static and not final, so each value can be reassigned at run time, and
 * that change is seen by every later reader.
 */
package app.freeform;

import com.motorola.leanbacklauncher.R;

public abstract class LayoutIds {
    /**
     * These literals are plain numbers that are not tied to R.layout, so nothing updates them when
     * the generated R class changes.
     */
    public static int layout2_a = 2131558428;
    public static int layout2_b = 2131558429;
    public static int layout2_c = 2131558430;
    public static int layout2_d = 2131558431;
    public static int layout2_e = 2131558432;
    public static int layout2_f = 2131558433;
    public static int layout2_g = 2131558434;
    public static int layout2_h = 2131558435;
    public static int layout2_i = 2131558437;
    public static int layout2_j = 2131558438;
    public static int layout2_k = 2131558454;
    public static int layout2_l = 2131558455;
    public static int layout2_m = 2131558456;
    public static int layout2_n = 2131558457;
    public static int layout2_o = 2131558458;
    public static int layout2_p = 2131558459;
    public static int layout2_q = 2131558460;
    public static int layout2_r = 2131558461;
    public static int layout2_s = 2131558464;
    public static int layout2_t = 2131558465;
    public static int layout2_u = 2131558466;
    public static int layout2_v = 2131558467;
    public static int layout2_w = 2131558468;
    public static int layout2_x = 2131558469;
    public static int layout2_y = 2131558471;
    public static int layout2_z = 2131558472;
    public static int layout2_A = 2131558473;
    public static int layout2_B = 2131558474;
    public static int layout2_C = 2131558475;
    public static int layout2_D = 2131558476;
    public static int layout2_E = 2131558477;
    public static int layout2_F = 2131558536;
    public static int layout2_G = 2131558537;
    public static int layout2_H = 2131558554;
    public static int layout2_I = 2131558577;

    public static int activity_first_applaunch = R.layout.activity_first_applaunch;
    public static int activity_pick_dialog = R.layout.activity_pick_dialog;
    public static int activity_trigger_sidebar_options = R.layout.activity_trigger_sidebar_options;
    public static int app_picker_dialog = R.layout.app_picker_dialog;
    public static int apps_list_item_last_played = R.layout.apps_list_item_last_played;
    public static int card_view = R.layout.card_view;
    public static int desktop_mode_app_fragment = R.layout.desktop_mode_app_fragment;
    public static int desktop_mode_app_item_grid = R.layout.desktop_mode_app_item_grid;
    public static int desktop_mode_contact_fragment = R.layout.desktop_mode_contact_fragment;
    public static int desktop_mode_contact_item_grid = R.layout.desktop_mode_contact_item_grid;
    public static int desktop_mode_empty_grid = R.layout.desktop_mode_empty_grid;
    public static int desktop_mode_empty_grid_contacts = R.layout.desktop_mode_empty_grid_contacts;
    public static int desktop_mode_launcher = R.layout.desktop_mode_launcher;
    public static int desktop_mode_menu_item = R.layout.desktop_mode_menu_item;
    public static int fragment_settings = R.layout.fragment_settings;
    public static int license_webview = R.layout.license_webview;
    public static int manage_app_activity = R.layout.manage_app_activity;
    public static int manage_app_activity_work_personal = R.layout.manage_app_activity_work_personal;
    public static int manage_app_layout = R.layout.manage_app_layout;
    public static int manage_contacts_activity = R.layout.manage_contacts_activity;
    public static int manage_contacts_layout = R.layout.manage_contacts_layout;
    /**
     * From here on, several fields are aliases. activity_main copies
     * R.layout.desktop_mode_launcher, grid_page copies desktop_mode_app_fragment and grid_contacts
     * copies desktop_mode_contact_fragment. Each copy is taken from R at class initialization and
     * not from the field above, so reassigning desktop_mode_launcher later leaves activity_main
     * unchanged.
     */
    public static int activity_main = R.layout.desktop_mode_launcher;
    public static int grid_page = R.layout.desktop_mode_app_fragment;
    public static int grid_contacts = R.layout.desktop_mode_contact_fragment;
    /**
     * tile_item holds R.layout.desktop_mode_contact_item_grid, while card_item below holds
     * R.layout.desktop_mode_app_item_grid.
     */
    public static int tile_item = R.layout.desktop_mode_contact_item_grid;
    /**
     * menu_panel, radio_options and expandable_list reuse the activity_first_applaunch,
     * activity_trigger_sidebar_options and activity_pick_dialog layouts.
     */
    public static int menu_panel = R.layout.activity_first_applaunch;
    public static int radio_options = R.layout.activity_trigger_sidebar_options;
    public static int expandable_list = R.layout.activity_pick_dialog;
    public static int card_item = R.layout.desktop_mode_app_item_grid;
    public static int activity_help = R.layout.activity_help;
    public static int fragment_prop_first = R.layout.fragment_prop_first;
    public static int fragment_prop_second = R.layout.fragment_prop_second;
    public static int MENU_ITEM = R.layout.menu_item;
    public static int permission_explain_dialog = R.layout.permission_explain_dialog;
    /**
     * Holds the same id as permission_explain_dialog, copied separately, so either name reads the
     * same layout unless one is reassigned.
     */
    public static int permissionExplainLayout = R.layout.permission_explain_dialog;
    public static int data_message_dialog = R.layout.data_message_dialog;
    /**
     * Reads R.layout.call_confirm_dialog, a layout that no other field here names.
     */
    public static int callDialogLayout = R.layout.call_confirm_dialog;
    // Manage apps, manage contacts and the contact picker (area manage)
    public static int activityWorkPersonal = R.layout.manage_app_activity_work_personal;
    // PickerDialogActivity sets this first and then the bound layout.
    public static int picker_dialog = R.layout.activity_pick_dialog;
    /**
     * Reads R.layout.manage_move_app_dialog, a layout that only this field names.
     */
    public static int CUSTOM_TITLE_MESSAGE = R.layout.manage_move_app_dialog;
}
