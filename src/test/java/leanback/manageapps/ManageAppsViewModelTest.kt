/*
 * Checks that ManageAppsViewModel reads a game's mode from the store given by
 * LauncherAppsFixture.storeWithAGame. It also checks that applying a mode change stores the app's
 * modes as {3} after updateFocusMode(3) and as {0} when the change is undone.
 */
package leanback.manageapps

import app.freeform.LauncherAppsFixture
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ManageAppsViewModelTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun modeChangesMoveAnAppIntoTheFocusedModeAndBackOut() {
        val apps = LauncherAppsFixture(context)
        val store = apps.storeWithAGame()
        val userId = apps.user.identifier
        val viewModel = ManageAppsViewModel(store)
        assertEquals(1, viewModel.getAppMode("com.example.racer"))

        // Reads the stored entity on each call, giving null when the store has none.
        fun modes(): Set<Int>? = runBlocking { store.getAppEntity("com.example.racer", userId)?.modes }
        viewModel.updateFocusMode(3)
        // The map keys a (package, user id) pair to true, which must add the app to the focused
        // mode 3.
        viewModel.applyModeChanges(context, store, ConcurrentHashMap(mapOf(Pair("com.example.racer", userId) to true)))
        LauncherAppsFixture.waitFor { modes() == setOf(3) }

        // The same key mapped to false must leave the app with modes {0}.
        viewModel.applyModeChanges(context, store, ConcurrentHashMap(mapOf(Pair("com.example.racer", userId) to false)))
        LauncherAppsFixture.waitFor { modes() == setOf(0) }
    }
}
