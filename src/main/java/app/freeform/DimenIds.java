/*
 * Exposes int constants: seven fixed literals, and the rest copied from Android R.dimen entries
 * once, when the class initializes.
 */
package app.freeform;

import com.motorola.leanbacklauncher.R;

public abstract class DimenIds {

	public static int dimen_a = 2131165419;
	public static int dimen_b = 2131165473;
	public static int dimen_c = 2131165605;
	public static int dimen_d = 2131165606;
	public static int dimen_e = 2131165666;
	public static int dimen_f = 2131165976;
	public static int dimen_g = 2131165977;
    /**
     * These fields are not final, so each holds the R.dimen value copied at class initialization
     * until some code assigns it again.
     */
    public static int tab_layout_height = R.dimen.tab_layout_height;
    public static int main_content_width = R.dimen.main_content_width;
    public static int main_content_width_dashboard = R.dimen.main_content_width_dashboard;
    public static int dashboard_end_margin_offset = R.dimen.dashboard_end_margin_offset;
    /**
     * Holds the same R.dimen.main_content_width value as main_content_width, but as a separate
     * copy, so reassigning one name leaves the other unchanged.
     */
    public static int mainContentWidth = R.dimen.main_content_width;

	// Manage apps and manage contacts (area manage)
	public static int manageTitleWidth = R.dimen.manage_title_width;
	public static int manage_list_width = R.dimen.manage_list_width;
	public static int picker_dialog_width = R.dimen.picker_dialog_width;
}
