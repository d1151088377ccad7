package app.freeform;

/**
 * The fields are non-final; the values ascend with a gap between them.
 */
public abstract class MiscIds3 {

    public static int misc3_a = 2131951618;
    public static int misc3_b = 2131951626;
}
