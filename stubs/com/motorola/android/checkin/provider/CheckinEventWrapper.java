/*
 * Stand-in for the maker's checkin library, which exists only on its devices. An event is one row
 * of values (its tag, event name, version, timestamp and the values set on it) inserted into the
 * checkin content provider through the ContentResolver given to publish.
 */
package com.motorola.android.checkin.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

public final class CheckinEventWrapper {
    private static final Uri EVENTS_URI = Uri.parse("content://com.motorola.android.checkin/events");

    private final ContentValues values = new ContentValues();

    public CheckinEventWrapper(String tag, String event, String version, long timestamp) {
        values.put("tag", tag);
        values.put("event", event);
        values.put("version", version);
        values.put("timestamp", timestamp);
    }

    public void setValue(String name, String value) {
        values.put(name, value);
    }

    public void setValue(String name, boolean value) {
        values.put(name, value);
    }

    public void setValue(String name, int value) {
        values.put(name, value);
    }

    public void setValue(String name, long value) {
        values.put(name, value);
    }

    public void publish(ContentResolver resolver) {
        resolver.insert(EVENTS_URI, values);
    }
}
