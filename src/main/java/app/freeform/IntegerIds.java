package app.freeform;

/**
 * The field is non-final, so readers get its current value at run time, and other code can
 * reassign it.
 */
public abstract class IntegerIds {

	public static int integer_a = 2130771998;

}
