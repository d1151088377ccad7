package app.freeform;

/**
 * The field is non-final, so readers get its current value at run time.
 */
public abstract class ArrayIds {

	public static int array_a = 2131034124;

}
