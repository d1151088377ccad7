/*
 * Holds one public, mutable static int resource id that any code can reassign.
 */
package resources;

public abstract class IconResources {
    public static int iconResId = 2131230821;
}
