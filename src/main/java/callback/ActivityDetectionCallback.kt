/*
 * Each of the three activity events carries the activity's component and running task info, both
 * nullable, plus an isTop flag; the connection events carry nothing.
 */
package callback

import android.app.ActivityManager
import android.content.ComponentName

/**
 * Receives the activity detection client's connection events and the activity changes that
 * MFLActivityDetectionService forwards.
 */
interface ActivityDetectionCallback {
    fun onConnected()
    fun onDisconnected()
    fun onStartedActivityChange(componentName: ComponentName?, taskInfo: ActivityManager.RunningTaskInfo?, isTop: Boolean)
    fun onResumedActivityChange(componentName: ComponentName?, taskInfo: ActivityManager.RunningTaskInfo?, isTop: Boolean)
    fun onTopResumedActivityChange(componentName: ComponentName?, taskInfo: ActivityManager.RunningTaskInfo?, isTop: Boolean)
}
