/*
 * Holds boolean resource ids as static fields that other code reads through this class.
 */
package app.freeform;

import com.motorola.leanbacklauncher.R;

/**
 * The field is non-final, so readers get its current value at run time.
 */
public abstract class BoolIds {

	public static int array_a = 2131034124;

    public static int contacts_enabled = R.bool.contacts_enabled;
}
