/*
 * Checks LauncherViewModel on top of AppDataSource: a category's apps are ordered by their last
 * launch, an unknown category clears the list, and row focus changes raise the upper and lower
 * flags. Each test builds a LauncherAppsFixture before the store, and the store then reads the
 * apps that the fixture installed.
 */
package com.motorola.leanbacklauncher.ui

import android.content.pm.ApplicationInfo
import app.freeform.AppDataSource
import app.freeform.LauncherAppsFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import kotlin.concurrent.thread
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LauncherViewModelTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun appsOfACategoryComeMostUsedFirst() {
        val apps = LauncherAppsFixture(context)
        apps.install("com.example.racer", ApplicationInfo.CATEGORY_GAME)
        apps.install("com.example.chess", ApplicationInfo.CATEGORY_GAME)
        apps.install("com.example.notes")
        val store = AppDataSource(context)
        // The refresh is asynchronous, so the wait holds until both packages are known as games.
        store.refreshPackages()
        LauncherAppsFixture.waitFor { store.isGamePackage("com.example.racer") && store.isGamePackage("com.example.chess") }
        // Written on its own thread and joined, so the record exists before the view model loads.
        // Only chess gets a launch time.
        thread { store.recordLastLaunch("com.example.chess", apps.user.identifier, 1_000L) }.join()

        val viewModel = LauncherViewModel(store)
        // With category 1 the list holds the two games and leaves out the notes app.
        viewModel.category = 1
        viewModel.loadAppsForCategory()
        var games: List<AppInfo>? = null
        viewModel.appsForCategory.observeForever { games = it }
        // Waits for both games with chess first: the launched app leads and the never-launched
        // racer follows.
        LauncherAppsFixture.waitFor { games.orEmpty().size == 2 && games!![0].packageName == "com.example.chess" }
        assertEquals("com.example.racer", games!![1].packageName)
    }

    @Test
    fun anUnknownCategoryShowsNoApps() {
        val apps = LauncherAppsFixture(context)
        val store = apps.storeWithAGame()
        val viewModel = LauncherViewModel(store)
        viewModel.loadAppsForCategory()
        viewModel.appsForCategory.observeForever {}
        // A non-empty list is loaded first, so the null after switching to 0 is a real clear and
        // not a list that never loaded.
        LauncherAppsFixture.waitFor { viewModel.appsForCategory.value.orEmpty().isNotEmpty() }

        // 0 is the id of a launch mode the app does not know.
        viewModel.category = 0
        viewModel.loadAppsForCategory()
        // Read right after the call with no wait, so the clear takes effect synchronously.
        assertNull(viewModel.appsForCategory.value)
    }

    @Test
    fun focusRowsRaiseTheUpperAndLowerFlags() {
        LauncherAppsFixture(context)
        val viewModel = LauncherViewModel(AppDataSource(context))
        // Row 106 raises the upper flag and lowers the lower one; row 108 does the opposite.
        viewModel.onFocusChanged(null, RowInfo(106, 1), null)
        assertTrue(viewModel.getFocusUpper().value!!)
        assertFalse(viewModel.getFocusLower().value!!)

        viewModel.onFocusChanged(null, RowInfo(108, 1), null)
        assertFalse(viewModel.getFocusUpper().value!!)
        assertTrue(viewModel.getFocusLower().value!!)

        // A suppressed move records the row but leaves both flags as they were.
        viewModel.onFocusChanged(null, RowInfo(106, 1), null, true)
        assertEquals(106, viewModel.getFocusedRow().value!!.rowId)
        // The lower flag is still true from the move to row 108.
        assertTrue(viewModel.getFocusLower().value!!)
    }
}
