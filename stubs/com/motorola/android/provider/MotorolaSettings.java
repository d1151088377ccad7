/*
 * Stand-in for the maker's settings provider, which exists only on its devices. Its values are
 * kept in the framework's Settings tables of the same name.
 */
package com.motorola.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public final class MotorolaSettings {
    private MotorolaSettings() {
    }

    public static final class Secure {
        private Secure() {
        }

        public static int getInt(ContentResolver resolver, String name, int defaultValue) {
            return Settings.Secure.getInt(resolver, name, defaultValue);
        }
    }

    public static final class System {
        private System() {
        }

        public static int getInt(ContentResolver resolver, String name) throws Settings.SettingNotFoundException {
            return Settings.System.getInt(resolver, name);
        }

        public static boolean putInt(ContentResolver resolver, String name, int value) {
            return Settings.System.putInt(resolver, name, value);
        }

        public static float getFloat(ContentResolver resolver, String name, float defaultValue) {
            return resolver == null ? defaultValue : Settings.System.getFloat(resolver, name, defaultValue);
        }
    }

    public static final class Global {
        private Global() {
        }

        public static int getInt(ContentResolver resolver, String name, int defaultValue) {
            return Settings.Global.getInt(resolver, name, defaultValue);
        }

        public static boolean putInt(ContentResolver resolver, String name, int value) {
            return Settings.Global.putInt(resolver, name, value);
        }
    }
}
