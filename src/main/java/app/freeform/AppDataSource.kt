/*
 * Answers the launcher's questions about installed packages by forwarding them: category checks,
 * app lists, last use, stored icons and usage writes go to the AppListManager for the context,
 * while labels, default icons and enabled state come from LauncherApps for a given user. Nothing
 * is cached here, so each call reflects the current database or system state. The LiveData methods
 * return the manager's observable lists, and the suspend methods must be called from a coroutine.
 * The preferenceManager field is filled after construction and must be set before anything reads
 * it.
 */
package app.freeform

import android.content.Context
import android.content.pm.LauncherApps
import android.graphics.drawable.Drawable
import android.net.NetworkCapabilities
import android.os.UserHandle
import androidx.lifecycle.LiveData
import app.data.AppEntity
import app.data.AppFactory
import app.data.ImageEntity
import app.launcher.AppListManager
import com.motorola.checkinSDK.CheckinHelper
import com.motorola.leanbacklauncher.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The store of installed apps and their categories that the screens and the freeform controller
 * read. The apps and categories come from AppListManager's scan and the apps database; labels,
 * icons and availability from LauncherApps.
 */
class AppDataSource(private val context: Context) {

    companion object {
        /**
         * One scope for all instances, on the IO dispatcher; SupervisorJob keeps one failed child
         * from cancelling the others.
         */
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    }

    private val appListManager = AppListManager.get(context)
    /**
     * The !! throws at construction if the context yields no LauncherApps service.
     */
    private val launcherApps = context.getSystemService(LauncherApps::class.java)!!

    /**
     * Takes the package's first launcher activity for that user, or null when it has none, which
     * makes getAppLabel and getDefaultIcon return null too.
     */
    private fun launcherActivity(packageName: String, userId: Int) =
        launcherApps.getActivityList(packageName, UserHandle.of(userId)).firstOrNull()

    /** Scans the launcher apps again; the icons of every category are fetched over Wi-Fi. */
    fun refreshPackages() {
        appListManager.refreshDatabase(categoryImgDownload = setOf(5), networkType = NetworkCapabilities.TRANSPORT_WIFI)
    }

    fun isGamePackage(packageName: String): Boolean = appListManager.isGameApp(packageName)

    fun isTvPackage(packageName: String): Boolean = appListManager.isTvApp(packageName)

    fun isVideoConferencePackage(packageName: String): Boolean = appListManager.isVideoConferenceApp(packageName)

    /** True for an app of any of the three categories that the toolkit serves. */
    fun isToolkitPackage(packageName: String): Boolean =
        isGamePackage(packageName) || isTvPackage(packageName) || isVideoConferencePackage(packageName)

    /**
     * The three list methods differ only in the mode number they pass to getAppsByMode.
     */
    fun gameApps(): LiveData<List<AppEntity>> = appListManager.getAppsByMode(1)

    fun tvApps(): LiveData<List<AppEntity>> = appListManager.getAppsByMode(2)

    fun videoConferenceApps(): LiveData<List<AppEntity>> = appListManager.getAppsByMode(3)

    fun getAllApps(): LiveData<List<AppEntity>> = appListManager.getAppsLiveData()

    suspend fun lastUsedApp(category: Int): AppEntity? = appListManager.fetchLastUsedApp(category)

    suspend fun getAppEntity(packageName: String, userId: Int): AppEntity? =
        appListManager.fetchAppInfo(packageName, userId)

    fun updateAppEntity(appEntity: AppEntity) {
        appListManager.saveEntity(appEntity)
    }

    /** The stored icon of the package; an app without one gets the "retry" placeholder. */
    suspend fun fetchIcon(packageName: String): ImageEntity =
        appListManager.fetchEntry(packageName) ?: AppFactory.createPlaceholder(packageName)

    fun getAppLabel(packageName: String, userId: Int): String? =
        launcherActivity(packageName, userId)?.label?.toString()

    /**
     * A density of 0 asks LauncherApps for the icon at the display's own density.
     */
    fun getDefaultIcon(packageName: String, userId: Int): Drawable? =
        launcherActivity(packageName, userId)?.getIcon(0)

    /**
     * Asks about the package for that user only, so the answer can differ between profiles.
     */
    fun isAppAvailable(packageName: String, userId: Int): Boolean =
        launcherApps.isPackageEnabled(packageName, UserHandle.of(userId))

    /**
     * Reloads the blacklist array on every call and matches the package name exactly.
     */
    fun isAppExcluded(packageName: String): Boolean =
        context.resources.getStringArray(R.array.blacklist).contains(packageName)

    /** True while some app still waits for its icon to be fetched again. */
    fun isTryAttempted(): Boolean = appListManager.hasRetryEntries()

    /**
     * The manager takes the timestamp before the user id, unlike this method.
     */
    fun recordLastLaunch(packageName: String, userId: Int, timestamp: Long) {
        appListManager.updateUsage(packageName, timestamp, userId)
    }

    /** Records the package under a checkin attribute, such as "la_top_gm". */
    fun recordAttribute(attribute: String, packageName: String) {
        CheckinHelper.setStringValue(context, attribute, packageName)
    }

    /** Set by the component (AppDataSourceSetters); the launcher settings in settings_pref. */
    lateinit var preferenceManager: ToolkitPreferences
}
