/*
 * Groups static int IDs: six literal numbers, then animator resources for the focus, hover and
 * select states.
 */
package app.freeform;

import com.motorola.leanbacklauncher.R;

/**
 * The fields are non-final, so readers get their values at run time instead of a constant copied
 * in at compile time.
 */
public abstract class AnimatorIds {
	public static int drawable_a = 2130837510;
	public static int drawable_b = 2130837511;
	public static int drawable_c = 2130837512;
	public static int drawable_d = 2130837513;
	public static int drawable_e = 2130837542;
	public static int drawable_f = 2130837543;
    /**
     * The animator fields come in in/out pairs, one pair for each of the three states.
     */
    public static int ANIM_FOCUS_IN = R.animator.focus_in;
    public static int ANIM_FOCUS_OUT = R.animator.focus_out;
    public static int ANIM_HOVER_IN = R.animator.hover_in;
    public static int ANIM_HOVER_OUT = R.animator.hover_out;
    public static int ANIM_SELECT_IN = R.animator.select_in;
    public static int ANIM_SELECT_OUT = R.animator.select_out;
}
