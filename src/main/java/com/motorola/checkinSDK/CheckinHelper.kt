/*
 * Keeps named counters, flags and strings in one private SharedPreferences file, then publishes
 * them as one CheckinEventWrapper record through the content resolver. The record also includes
 * the values held by CheckinDataStore. Callers write values through the set and increment methods,
 * and recordDailyUsages reads all of them into the event. resetTable clears every key not listed
 * in CheckinInitData.nonResetKey. scheduleJob registers a persisted periodic job whose extras
 * carry the same tag, event, version and non-reset keys. Every preference access names the same
 * file literally, so all methods share one store.
 */
package com.motorola.checkinSDK

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.PersistableBundle
import android.util.Log
import com.motorola.android.checkin.provider.CheckinEventWrapper
import com.motorola.checkinSDK.database.CheckinDataStore
import java.util.Hashtable
import java.util.concurrent.TimeUnit

object CheckinHelper {
    private val TAG = "CKIN." + CheckinHelper::class.java.simpleName
    private const val TAG_PREFIX = "CHKIN."
    /**
     * Index into Thread.stackTrace that getTag treats as its caller, past the frames for the
     * stack-trace call and getTag itself.
     */
    private const val STACK_DEPTH = 3
    /**
     * True only when Build.TYPE is exactly "user" and Build.TAGS lacks "intcfg", so userdebug
     * builds, and user builds tagged intcfg, get debug logging.
     */
    private val isUserBuildWithoutIntcfg: Boolean =
        Build.TYPE == "user" && !Build.TAGS.contains("intcfg")

    private val debugEnabled: Boolean = !isUserBuildWithoutIntcfg
    private const val DEFAULT_TAG = "CHKIN"
    /**
     * getTag cuts longer tags to this length, which is the tag limit older Android log APIs
     * enforce.
     */
    private const val MAX_TAG_LENGTH = 23
    private const val INTERVAL_HOURS = 8L
    /**
     * Fixed JobScheduler id, so scheduleJob can find a job it registered earlier and not schedule
     * a second one.
     */
    private const val JOB_ID = 402

    private fun getPrefs(context: Context) : Map<String, Any?> {
        return context.getSharedPreferences("com.motorola.checkinSDK.checkInEventPrefFile", Context.MODE_PRIVATE).all
    }

    /**
     * Hashtable accepts no null keys or values, so each copied entry needs a non-null value or put
     * throws.
     */
    private fun getPrefsAsTable(context: Context) : Hashtable<String, Any?> {
        val prefs = getPrefs(context)
        return Hashtable<String, Any?>().apply {
            prefs.keys.forEach { key ->
                put(key, prefs[key])
            }
        }
    }

    fun isDebugEnabled(): Boolean {
        return debugEnabled
    }
    /**
     * A missing key reads as 0, while a key stored with a non-int type makes getInt throw
     * ClassCastException.
     */
    fun getIntegerCountValue(context: Context, key: String): Int {
        val value = context.getSharedPreferences("com.motorola.checkinSDK.checkInEventPrefFile", Context.MODE_PRIVATE).getInt(key, 0)

        if(debugEnabled)
            Log.d(TAG, "getIntegerCountValue for $key is value = $value")

        return value
    }

    // Builds a log tag from the calling class name, shortened to the maximum tag length.
    fun getTag(): String {
        // In non-debug builds every caller gets the fixed DEFAULT_TAG, and the stack walk is
        // skipped.
        if (debugEnabled) {
            val stackElement = Thread.currentThread().stackTrace[STACK_DEPTH].className
            val index = stackElement.lastIndexOf('.')

            var className = stackElement

            // Keeps the whole name when there is no dot, otherwise drops the package, e.g.
            // "a.b.Foo" becomes "Foo" and the tag "CHKIN.Foo".
            if (index > 0)
                className = className.substring(index + 1)

            val tag = TAG_PREFIX + className

            // Example: class VeryLongClassNameForTesting gives a 33-character tag, cut to the 23
            // characters "CHKIN.VeryLongClassName".
            return if (tag.length > MAX_TAG_LENGTH) tag.substring(0, MAX_TAG_LENGTH)
            else tag
        }

        return DEFAULT_TAG
    }

    /**
     * Starts from getIntegerCountValue, so an absent key becomes 1. apply updates the in-memory
     * value at once and writes to disk in the background.
     */
    fun incrementIntegerCount(context: Context, key: String) {
        val oldValue = getIntegerCountValue(context, key)
        val newValue = oldValue + 1

        val editor = context.getSharedPreferences("com.motorola.checkinSDK.checkInEventPrefFile", Context.MODE_PRIVATE).edit()
        editor.putInt(key, newValue)
        editor.apply()

        if (debugEnabled)
            Log.d(TAG, "incrementIntegerCount for $key; oldValue = $oldValue & newValue = $newValue")
    }

    /**
     * count may be negative to decrement. Int addition wraps, so Int.MAX_VALUE plus 1 stores
     * Int.MIN_VALUE.
     */
    fun incrementIntegerCountBy(context: Context, key: String, count: Int) {
        val oldValue = getIntegerCountValue(context, key)
        val newValue = oldValue + count

        val editor = context.getSharedPreferences("com.motorola.checkinSDK.checkInEventPrefFile", Context.MODE_PRIVATE).edit()
        editor.putInt(key, newValue)
        editor.apply()

        if (debugEnabled)
            Log.d(TAG, "incrementIntegerCount for $key; oldValue = $oldValue & newValue = $newValue")
    }

    /**
     * Tells an absent key apart from a stored 0, which getIntegerCountValue cannot.
     */
    fun containsKey(context: Context, key: String): Boolean {
        return context.getSharedPreferences("com.motorola.checkinSDK.checkInEventPrefFile", Context.MODE_PRIVATE).contains(key)
    }
    fun recordDailyUsages(context: Context, checkinInput: CheckinInitData) {
        if (debugEnabled)
            Log.d(TAG, "recordDailyUsages")

        val prefsTable = Hashtable<String, Any?>()
        prefsTable.putAll(getPrefsAsTable(context))
        // Added after the preferences, so on a duplicate key the CheckinDataStore value replaces
        // the preference value.
        prefsTable.putAll(CheckinDataStore.getStore(context).values)

        // One timestamp marks the whole event, not each value.
        val timestamp = System.currentTimeMillis()

        val eventWrapper = CheckinEventWrapper(checkinInput.tag, checkinInput.event, checkinInput.version, timestamp)

        // Each value goes to the setValue overload for its runtime type. Other types
        // SharedPreferences can hold, such as Float or Set<String>, are logged as unhandled and
        // left out.
        for (key in prefsTable.keys) {
            val value: Any? = prefsTable[key]

            if (value is String) {
                // The explicit casts pick the matching setValue overload.
                eventWrapper.setValue(key, value as String?)
            }
            else if (value is Boolean) {
                eventWrapper.setValue(key, value as Boolean)
            }
            else if (value is Int) {
                eventWrapper.setValue(key, value as Int)
            }
            else if (value is Long) {
                eventWrapper.setValue(key, value as Long)
            }
            else {
                Log.e(TAG, "Unhandled type")
            }

            if (debugEnabled)
                Log.d(
                    TAG,
                    "Event(${checkinInput.event}) = Name->$key, Value->$value, Data type->${value!!::class.java.simpleName}"
                )
        }

        // Publishing leaves the stored values in place; clearing them is resetTable's job.
        eventWrapper.publish(context.contentResolver)
    }

    // Removes every stored value except the keys listed in nonResetKey.
    fun resetTable(context: Context, nonResetKey: Array<String>?) {
        if (debugEnabled)
            Log.d(TAG, "resetTable values")

        val pref = context.getSharedPreferences("com.motorola.checkinSDK.checkInEventPrefFile", Context.MODE_PRIVATE)
        // A snapshot taken before any edit, so removing keys does not disturb the loop.
        val keys = pref.all

        val editor = pref.edit()

        keys.keys.forEach {
            if (nonResetKey == null || !nonResetKey.contains(it)) {
                // The shared editor is applied after each removal, so each key is removed and
                // written on its own.
                editor.remove(it).apply()
            }
        }
    }

    /**
     * Replaces any earlier value of the key, whatever its type; recordDailyUsages later sends it
     * through the Boolean overload.
     */
    fun setBooleanValue(context: Context, key: String, value: Boolean) {
        if (debugEnabled)
            Log.d(TAG, "setting boolean value for $key, with value = $value")

        context.getSharedPreferences("com.motorola.checkinSDK.checkInEventPrefFile", Context.MODE_PRIVATE)
            .edit().putBoolean(key, value).apply()
    }

    fun setIntValue(context: Context, key: String, value: Int) {
        if (debugEnabled)
            Log.d(TAG, "setting int value for $key, with value = $value")

        context.getSharedPreferences("com.motorola.checkinSDK.checkInEventPrefFile", Context.MODE_PRIVATE)
            .edit().putInt(key, value).apply()
    }

    fun setStringValue(context: Context, key: String, value: String) {
        if (debugEnabled)
            Log.d(TAG, "setting string value for $key, with value = $value")

        context.getSharedPreferences("com.motorola.checkinSDK.checkInEventPrefFile", Context.MODE_PRIVATE)
            .edit().putString(key, value).apply()
    }

    fun scheduleJob(context: Context, checkinInput: CheckinInitData, serviceComponent: ComponentName) {
        // Without the permission nothing is scheduled.
        if (context.checkCallingOrSelfPermission("com.motorola.permission.ACCESS_CHECKIN") != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "ACCESS_CHECKIN permission not available")
            return
        }

        val bundle = PersistableBundle().apply {
            putString("checkin_key_tag", checkinInput.tag)
            putString("checkin_key_event", checkinInput.event)
            putString("checkin_key_version", checkinInput.version)
            putStringArray("checkin_key_non_reset", checkinInput.nonResetKey)
        }

        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // 8 hours, or 28,800,000 ms, between runs.
        val intervalMillis = TimeUnit.HOURS.toMillis(INTERVAL_HOURS)

        // If a job with JOB_ID is already pending, nothing changes, even when checkinInput
        // differs, so the old extras stay in effect.
        val containJob = jobScheduler.getPendingJob(JOB_ID) != null

        Log.i(TAG, "contain job = $containJob")

        if (!containJob) {
            // setPersisted keeps the job across reboots, which JobScheduler allows only for apps
            // holding RECEIVE_BOOT_COMPLETED.
            val scheduleResult = jobScheduler.schedule(
                JobInfo.Builder(JOB_ID, serviceComponent)
                    .setPeriodic(intervalMillis)
                    .setPersisted(true)
                    .setExtras(bundle)
                    .build()
            )

            Log.d(TAG, "Scheduling job, status = $scheduleResult")
        }
    }

    /**
     * Holds the event identity plus the keys resetTable must keep. equals and hashCode are
     * overridden because the generated data-class versions compare arrays by reference.
     */
    data class CheckinInitData(
        val tag: String,
        val event: String,
        val version: String,
        val nonResetKey: Array<String>?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CheckinInitData) return false

            if (tag != other.tag) return false
            if (event != other.event) return false
            if (version != other.version) return false
            // contentEquals compares elements in order. Two null arrays count as equal, and one
            // null array does not equal a non-null one.
            if (!nonResetKey.contentEquals(other.nonResetKey)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = tag.hashCode()
            result = 31 * result + event.hashCode()
            result = 31 * result + version.hashCode()
            // A null array adds 0, which matches equals treating two nulls as equal.
            result = 31 * result + (nonResetKey?.contentHashCode() ?: 0)
            return result
        }
    }
}
