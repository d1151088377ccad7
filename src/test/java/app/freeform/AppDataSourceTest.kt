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
import app.data.AppEntity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class AppDataSourceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val launcherApps = context.getSystemService(LauncherApps::class.java)!!
    private val user = Process.myUserHandle()

    private fun installLauncherApp(packageName: String, category: Int = ApplicationInfo.CATEGORY_UNDEFINED) {
        val application = ApplicationInfo().also {
            it.packageName = packageName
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
        shadowOf(launcherApps).addActivity(user, ReflectionHelpers.callConstructor(LauncherActivityInfo::class.java,
            ClassParameter.from(Context::class.java, context),
            ClassParameter.from(LauncherActivityInfoInternal::class.java,
                LauncherActivityInfoInternal(activity, IncrementalStatesInfo(false, 1f, 0L), user))))
        shadowOf(launcherApps).addApplicationInfo(user, packageName, application)
        shadowOf(launcherApps).addEnabledPackage(user, packageName)
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun scanFillsTheStoreWithCategories() {
        // Without internet no store page is asked for; uncategorised apps wait for the network.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        installLauncherApp("com.example.racer", ApplicationInfo.CATEGORY_GAME)
        installLauncherApp("us.zoom.videomeetings")
        installLauncherApp("com.example.notes")
        installLauncherApp("com.motorola.leanbacklauncher", ApplicationInfo.CATEGORY_GAME)

        val store = AppDataSource(context)
        store.refreshPackages()
        waitFor { store.isVideoConferencePackage("us.zoom.videomeetings") && store.isGamePackage("com.example.racer") }

        assertFalse(store.isToolkitPackage("com.example.notes"))
        assertFalse(store.isGamePackage("com.motorola.leanbacklauncher"))
        var games: List<AppEntity>? = null
        store.topApps().observeForever { games = it }
        // The first list can come before the scan's writes reach the database.
        waitFor { games.orEmpty().any { it.packageName == "com.example.racer" } }
        assertFalse(games!!.any { it.packageName == "us.zoom.videomeetings" || it.packageName == "com.example.notes" })
    }
}
