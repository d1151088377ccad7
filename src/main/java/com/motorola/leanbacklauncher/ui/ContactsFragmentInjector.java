/*
 * Contract for filling a ContactsFragment's dependencies in one inject call.
 */
package com.motorola.leanbacklauncher.ui;

public interface ContactsFragmentInjector {

    void inject(ContactsFragment contactsFragment);
}
