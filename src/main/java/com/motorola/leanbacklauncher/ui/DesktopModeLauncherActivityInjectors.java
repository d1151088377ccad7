/*
 * Writes dependencies straight into fields of a DesktopModeLauncherActivity, one field per static
 * method. The methods share no state and don't depend on one another, so they can be called in any
 * order, and calling one again replaces the value it stored before.
 */
package com.motorola.leanbacklauncher.ui;

import app.contacts.ContactsListUpdater;
import app.freeform.AppDataSource;
import app.freeform.DisplayRegistrar;
import app.freeform.GameModeManager;
import app.freeform.ToolkitPreferences;

/**
 * Static setters, each assigning one field of the activity. No null checks are made, so any value
 * passed is stored.
 */
public abstract class DesktopModeLauncherActivityInjectors {
    public static void injectAppsListUpdater(DesktopModeLauncherActivity instance, AppDataSource appsListUpdater) {
        // The AppDataSource goes into the field named mAppsListUpdater.
        instance.mAppsListUpdater = appsListUpdater;
    }

    public static void injectContactsListUpdater(DesktopModeLauncherActivity instance, ContactsListUpdater contactsListUpdater) {
        instance.mContactsListUpdater = contactsListUpdater;
    }

    public static void injectPreferenceManager(DesktopModeLauncherActivity instance, ToolkitPreferences preferenceManager) {
        instance.mMLLPreferenceManager = preferenceManager;
    }

    public static void injectModeManager(DesktopModeLauncherActivity instance, GameModeManager modeManager) {
        // The GameModeManager goes into the field named mModeManager.
        instance.mModeManager = modeManager;
    }

    public static void injectMllDisplayListener(DesktopModeLauncherActivity instance, DisplayRegistrar mllDisplayListener) {
        // The DisplayRegistrar goes into the field named mllDisplayListener.
        instance.mllDisplayListener = mllDisplayListener;
    }
}
