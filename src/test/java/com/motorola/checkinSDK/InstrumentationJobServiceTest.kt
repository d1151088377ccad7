/*
 * Records a string and a counter through CheckinHelper, schedules the daily check-in job and runs
 * it by hand. It then checks that one event row was inserted with the tag, event name, version and
 * recorded values, and that only keys named in the init data's keep list remain in the preferences
 * file. The job is fetched back from JobScheduler so the service gets exactly the extras
 * scheduleJob stored.
 */
package com.motorola.checkinSDK

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InstrumentationJobServiceTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun dailyJobPublishesTheRecordedValuesAndKeepsTheNonResetKeys() {
        // The check-in permission is granted before anything is recorded or published.
        shadowOf(context).grantPermissions("com.motorola.permission.ACCESS_CHECKIN")
        CheckinHelper.setStringValue(context, "APKVER", "34.0")
        CheckinHelper.incrementIntegerCount(context, "ac_hp")
        // APKVER is named in the init data's array, which is the key the final assert expects to
        // survive publishing while ac_hp is cleared.
        CheckinHelper.scheduleJob(
            context,
            CheckinHelper.CheckinInitData("MLL_EXP_HUB", "DailyStats", "2.0", arrayOf("APKVER")),
            ComponentName(context, InstrumentationJobService::class.java)
        )
        // 402 is the id under which scheduleJob left the pending job; its extras carry what the
        // service reads.
        val job = context.getSystemService(JobScheduler::class.java)!!.getPendingJob(402)!!

        val service = Robolectric.buildService(InstrumentationJobService::class.java).create().get()
        // JobParameters is built directly from the job's id and extras, so onStartJob runs without
        // JobScheduler starting the service.
        service.onStartJob(JobParameters(null, null, job.id, job.extras, null, null, 0, false, false, false, null, null, null))

        // single() also fails the test unless exactly one insert happened.
        val event = shadowOf(context.contentResolver).insertStatements.single().contentValues
        assertEquals("MLL_EXP_HUB", event.getAsString("tag"))
        assertEquals("DailyStats", event.getAsString("event"))
        assertEquals("2.0", event.getAsString("version"))
        assertEquals("34.0", event.getAsString("APKVER"))
        assertEquals(1, event.getAsInteger("ac_hp"))
        val prefs = context.getSharedPreferences("com.motorola.checkinSDK.checkInEventPrefFile", Context.MODE_PRIVATE)
        // After publishing, ac_hp is gone and only APKVER remains in the file.
        assertEquals(setOf("APKVER"), prefs.all.keys)
    }
}
