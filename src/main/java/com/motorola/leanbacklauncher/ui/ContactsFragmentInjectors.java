/*
 * Static setters, each writing one dependency straight into a ContactsFragment field: a data
 * source, a contacts updater, a contacts repository or a preference store. None of them checks for
 * null, and each overwrites whatever the field held before.
 */
package com.motorola.leanbacklauncher.ui;

import app.contacts.ContactsListUpdater;
import app.contacts.ContactsRepository;
import app.freeform.AppDataSource;
import app.freeform.ToolkitPreferences;

public abstract class ContactsFragmentInjectors {
    public static void injectDesktopDelegate(ContactsFragment instance, AppDataSource desktopDelegate) {
        instance.desktopDelegate = desktopDelegate;
    }

    public static void injectContactsListUpdater(ContactsFragment instance, ContactsListUpdater contactsListUpdater) {
        instance.mContactsListUpdater = contactsListUpdater;
    }

    public static void injectContactsRepository(ContactsFragment instance, ContactsRepository contactsRepository) {
        instance.mContactsRepository = contactsRepository;
    }

    public static void injectPreferenceManager(ContactsFragment instance, ToolkitPreferences preferenceManager) {
        instance.mMLLPreferenceManager = preferenceManager;
    }
}
