/*
 * Lets tests install apps that show up both through PackageManager and through LauncherApps
 * activity lists, and wait on background work by pumping the main looper. Building a fixture
 * clears the cached singletons by reflection and gives the active network empty capabilities, so
 * code under test finds no transport. Tests install their apps first, then build the store they
 * check, then poll it with waitFor.
 */
package app.freeform

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.os.Looper
import android.os.Process
import app.launcher.AppListManager
import com.motorola.leanbacklauncher.database.MllContactsDatabase
import com.motorola.leanbacklauncher.database.MllContactsManager
import com.motorola.leanbacklauncher.database.MllContactsStore
import com.motorola.moto_features_library.app.database.AppsDatabase
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Installed launcher apps for Robolectric's LauncherApps and PackageManager, with no internet. The
 * app list manager, the apps database and the contacts store are process-wide: each fixture starts
 * new ones on the test's application.
 */
class LauncherAppsFixture(private val context: Context) {
    private val launcherApps = context.getSystemService(LauncherApps::class.java)!!
    val user = Process.myUserHandle()!!

    init {
        // Nulling each cached singleton field makes the next access build a new instance on this
        // test's application; the field names must match the classes exactly, or reflection
        // throws.
        ReflectionHelpers.setStaticField(AppListManager::class.java, "instance", null)
        ReflectionHelpers.setStaticField(AppsDatabase::class.java, "INSTANCE", null)
        ReflectionHelpers.setStaticField(MllContactsManager::class.java, "INSTANCE", null)
        ReflectionHelpers.setStaticField(MllContactsStore::class.java, "INSTANCE", null)
        ReflectionHelpers.setStaticField(MllContactsDatabase::class.java, "sInstance", null)
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        // Capabilities from newInstance carry no transports and no capabilities, internet
        // included.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
    }

    fun install(packageName: String, category: Int = ApplicationInfo.CATEGORY_UNDEFINED, label: String? = null) {
        val application = ApplicationInfo().also {
            it.packageName = packageName
            it.nonLocalizedLabel = label
            it.category = category
            it.enabled = true
        }
        val activity = ActivityInfo().also {
            it.packageName = packageName
            it.name = "$packageName.Main"
            it.applicationInfo = application
        }
        val info = PackageInfo()
        info.packageName = packageName
        info.applicationInfo = application
        shadowOf(context.packageManager).installPackage(info)
        // The activity is named after the package plus .Main and wrapped through
        // LauncherActivityInfoInternal, with the LauncherActivityInfo built by reflection from
        // that and the context.
        shadowOf(launcherApps).addActivity(user, ReflectionHelpers.callConstructor(LauncherActivityInfo::class.java,
            ClassParameter.from(Context::class.java, context),
            ClassParameter.from(LauncherActivityInfoInternal::class.java,
                LauncherActivityInfoInternal(activity, IncrementalStatesInfo(false, 1f, 0L), user))))
        // The package is registered as an activity, as application info and as an enabled package,
        // so each of these LauncherApps lookups finds it.
        shadowOf(launcherApps).addApplicationInfo(user, packageName, application)
        shadowOf(launcherApps).addEnabledPackage(user, packageName)
    }

    /** Installs com.example.racer as a game and returns a store whose scan has taken it in. */
    fun storeWithAGame(): AppDataSource {
        install("com.example.racer", ApplicationInfo.CATEGORY_GAME)
        val store = AppDataSource(context)
        store.refreshPackages()
        waitFor { store.isGamePackage("com.example.racer") }
        return store
    }

    companion object {
        fun waitFor(condition: () -> Boolean) {
            // Gives up after ten seconds of wall time; a condition that turns true on the third
            // round costs about 60 ms of sleep.
            val deadline = System.currentTimeMillis() + 10_000
            while (!condition() && System.currentTimeMillis() < deadline) {
                // Idling runs callbacks posted to the main thread, such as LiveData deliveries,
                // while the short sleep lets background threads move on.
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // Checking the condition once more makes a timeout fail the test instead of returning
            // quietly.
            assertTrue(condition())
        }
    }
}
