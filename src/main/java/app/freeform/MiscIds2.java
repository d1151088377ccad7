/*
 * Two fixed int constants held in public static fields that are not final.
 */
package app.freeform;

public abstract class MiscIds2 {

    public static int misc2_a = 2131689472;
    public static int misc2_b = 2131689473;
}
