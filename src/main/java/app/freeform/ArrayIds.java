/*
 * Seven fixed int constants in public static fields that are not final, so a reassignment anywhere
 * is seen by every later reader.
 */
package app.freeform;

public abstract class ArrayIds {

	public static int layout_a = 2130903043;
	public static int layout_b = 2130903061;
	public static int layout_c = 2130903062;
	public static int layout_d = 2130903063;
	public static int layout_e = 2130903064;
	public static int layout_f = 2130903070;
	public static int layout_g = 2130903071;
}
