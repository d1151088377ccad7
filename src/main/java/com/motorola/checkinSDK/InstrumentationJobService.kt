/*
 * Runs one checkin pass per job: it builds the checkin input from the job extras, records the
 * usages, then resets the stored table.
 */
package com.motorola.checkinSDK

import android.app.job.JobParameters
import android.app.job.JobService

/**
 * The daily checkin job that CheckinHelper.scheduleJob schedules: it publishes the recorded usage
 * with the tag, event and version from the job's extras, then clears every value but the
 * non-reset keys.
 */
class InstrumentationJobService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        val extras = params.extras
        // The tag, event and version extras are required: a missing one throws at its !! before
        // anything is recorded; the non-reset array may be null.
        val checkinInput = CheckinHelper.CheckinInitData(
            extras.getString("checkin_key_tag")!!,
            extras.getString("checkin_key_event")!!,
            extras.getString("checkin_key_version")!!,
            extras.getStringArray("checkin_key_non_reset")
        )
        CheckinHelper.recordDailyUsages(this, checkinInput)
        // Reset follows the record, so values are published before being cleared.
        CheckinHelper.resetTable(this, checkinInput.nonResetKey)
        // The work is done; nothing runs on after this call.
        return false
    }

    override fun onStopJob(params: JobParameters): Boolean = false
}
