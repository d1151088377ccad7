package app.freeform;

/**
 * The fields are non-final, so readers get their values at run time instead of a constant copied
 * in at compile time.
 */
public abstract class DrawableIds {
	public static int drawable_a = 2130837510;
	public static int drawable_b = 2130837511;
	public static int drawable_c = 2130837512;
	public static int drawable_d = 2130837513;
	public static int drawable_e = 2130837542;
	public static int drawable_f = 2130837543;
}
