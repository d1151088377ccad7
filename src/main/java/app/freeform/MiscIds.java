/*
 * One fixed int constant held in a public static field that is not final.
 */
package app.freeform;

public abstract class MiscIds {

	public static int misc_a = 2131623943;

}
