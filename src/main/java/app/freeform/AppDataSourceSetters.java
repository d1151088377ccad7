/*
 * Injects the preference manager into an existing AppDataSource by writing its lateinit field.
 */
package app.freeform;

public abstract class AppDataSourceSetters {

	/**
	 * Stored without checks, and a later call replaces the earlier value.
	 */
	public static void setPreferenceManager(AppDataSource instance, ToolkitPreferences toolkitPreferences) {
		instance.preferenceManager = toolkitPreferences;
	}

}
