/*
 * One CheckinDataStore per process, created with the companion and shared by every caller;
 * getStore ignores its context and always returns that instance.
 */
package com.motorola.checkinSDK.database

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

/**
 * Extra values for the daily checkin event, kept in memory for the process. CheckinHelper adds
 * them to the event after the stored preferences. Values can't be null (they go into a Hashtable).
 */
class CheckinDataStore private constructor() {
    val values: MutableMap<String, Any> = ConcurrentHashMap()

    companion object {
        private val store = CheckinDataStore()

        fun getStore(context: Context): CheckinDataStore = store
    }
}
