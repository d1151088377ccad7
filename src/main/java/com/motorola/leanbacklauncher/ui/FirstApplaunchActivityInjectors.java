/*
 * Fills a FirstApplaunchActivity's app data source and preference store by writing its fields
 * directly, with one static setter per field. Each call overwrites the field, and neither argument
 * is checked for null.
 */
package com.motorola.leanbacklauncher.ui;

import app.freeform.AppDataSource;
import app.freeform.ToolkitPreferences;

/**
 * Static setters that write dependencies straight into FirstApplaunchActivity's fields.
 */
public abstract class FirstApplaunchActivityInjectors {
	 public static void injectAppsListUpdater(FirstApplaunchActivity firstApplaunchActivity,
			AppDataSource appsListUpdater) {
		 firstApplaunchActivity.mAppsListUpdater = appsListUpdater;
	 }
	 public static void injectPreferenceManager(FirstApplaunchActivity firstApplaunchActivity,
			 ToolkitPreferences mllPreferenceManager) {
		 firstApplaunchActivity.mMLLPreferenceManager = mllPreferenceManager;
	 }
}
