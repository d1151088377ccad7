/*
 * Holds the ids of four string arrays in mutable static fields, so code that reads them here sees
 * whatever id was last assigned.
 */
package app.freeform;

/**
 * String-array resources of FreeformController: the freeform package lists, and the activity
 * class names for which a foreground change is whitelisted or detection is ignored.
 */
public abstract class ConfigResources {
    public static int FREEFORM_APP_PKGS = com.motorola.leanbacklauncher.R.array.DEFAULT_FF_PKGS;
    /**
     * ForcedFreeformController loads R.array.freeform_landscape_pkg directly, not through this
     * field.
     */
    public static int FREEFORM_LANDSCAPE_PKG = com.motorola.leanbacklauncher.R.array.freeform_landscape_pkg;
    public static int WHITELISTED_FOREGROUND_ACTIVITIES = com.motorola.leanbacklauncher.R.array.whitelisted_foreground_activities;
    public static int WHITELISTED_DETECT_ACTIVITIES = com.motorola.leanbacklauncher.R.array.whitelisted_detect_activities;
}
