/*
 * Holds static int resource IDs for grid layout animations.
 */
package app.freeform;

import com.motorola.leanbacklauncher.R;

/**
 * The field is non-final, so readers get its current value at run time, and other code can
 * reassign it.
 */
public abstract class AnimIds {

	public static int integer_a = 2130771998;

    /**
     * Both fields name the same animation resource.
     */
    public static int layoutAnimation = R.anim.grid_layout_animation;
    public static int gridLayoutAnimation = R.anim.grid_layout_animation;
}
