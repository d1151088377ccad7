/*
 * Exposes style resource ids as static fields: two literal numbers, then dialog themes taken from
 * R.style.
 */
package app.freeform;

import com.motorola.leanbacklauncher.R;

/**
 * The fields are non-final; the values ascend with a gap between them.
 */
public abstract class StyleIds {

    public static int misc3_a = 2131951618;
    public static int misc3_b = 2131951626;
    /**
     * DataDialogTheme and callDialogTheme take their values from their R.style entries.
     */
    public static int DataDialogTheme = R.style.DataDialogTheme;
    public static int callDialogTheme = R.style.CallDialogTheme;

    // Manage apps (area manage): style of the move-app dialog
    public static int ALERT_DIALOG_THEME = R.style.ManageMoveAppDialog;
}
