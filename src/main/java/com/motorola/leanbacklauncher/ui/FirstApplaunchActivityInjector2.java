package com.motorola.leanbacklauncher.ui;

import app.freeform.AppDataSource;
import app.freeform.ToolkitPreferences;

/**
 * Static setters that write dependencies straight into FirstApplaunchActivity's fields.
 */
public abstract class FirstApplaunchActivityInjector2 {
	 public static void setAppsUpdater(FirstApplaunchActivity firstApplaunchActivity,
			AppDataSource appsListUpdater) {
		 firstApplaunchActivity.mAppsListUpdater = appsListUpdater;
	 }
	 /**
	  * Despite the name, this only sets the mllPreferenceManager field.
	  */
	 public static void setCallbacks(FirstApplaunchActivity firstApplaunchActivity,
			 ToolkitPreferences mllPreferenceManager) {
		 firstApplaunchActivity.mMLLPreferenceManager = mllPreferenceManager;
	 }
}
