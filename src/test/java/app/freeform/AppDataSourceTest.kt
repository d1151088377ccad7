/*
 * Checks that AppDataSource's package scan sorts installed launcher apps into its game,
 * video-conference and toolkit sets, and writes games to the database behind gameApps. The fixture
 * leaves the device without internet, so only manifest categories and package lists can decide.
 * refreshPackages finishes in the background, which is why the test polls with waitFor instead of
 * asserting at once.
 */
package app.freeform

import android.content.pm.ApplicationInfo
import app.data.AppEntity
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDataSourceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val apps = LauncherAppsFixture(context)

    @Test
    fun scanFillsTheStoreWithCategories() {
        // Without internet no store page is asked for; uncategorised apps wait for the network.
        apps.install("com.example.racer", ApplicationInfo.CATEGORY_GAME)
        apps.install("us.zoom.videomeetings")
        apps.install("com.example.notes")
        // This package declares CATEGORY_GAME but is asserted below not to count as a game.
        apps.install("com.motorola.leanbacklauncher", ApplicationInfo.CATEGORY_GAME)

        val store = AppDataSource(context)
        store.refreshPackages()
        LauncherAppsFixture.waitFor { store.isVideoConferencePackage("us.zoom.videomeetings") && store.isGamePackage("com.example.racer") }

        assertFalse(store.isToolkitPackage("com.example.notes"))
        assertFalse(store.isGamePackage("com.motorola.leanbacklauncher"))
        var games: List<AppEntity>? = null
        // observeForever needs no lifecycle owner; the observer keeps the latest list in games.
        store.gameApps().observeForever { games = it }
        // The first list can come before the scan's writes reach the database.
        LauncherAppsFixture.waitFor { games.orEmpty().any { it.packageName == "com.example.racer" } }
        // Neither the video-conference app nor the uncategorised one may appear in the game list.
        assertFalse(games!!.any { it.packageName == "us.zoom.videomeetings" || it.packageName == "com.example.notes" })
    }
}
