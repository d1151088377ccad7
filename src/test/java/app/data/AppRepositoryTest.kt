/*
 * Runs AppRepository against the app's Room database, obtained through AppsDatabase.getDatabase on
 * the Robolectric application. It checks that rows are keyed by package and user: inserting the
 * same pair again replaces its modes, updateTimestamp bumps the use counter and records the time,
 * and removeApp drops only the named user's row.
 */
package app.data

import com.motorola.moto_features_library.app.database.AppsDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppRepositoryTest {
    private val repository = AppRepository(AppsDatabase.getDatabase(RuntimeEnvironment.getApplication()).getAppDao())

    @Test
    fun appsAreKeptWithTheirModesCountedAndRemovedPerUser() {
        // Room refuses blocking writes on the main thread, so the app's calls run on IO here.
        runBlocking(Dispatchers.IO) {
            val game = AppFactory.createAppInfo("com.example.game", 0).apply { modes = setOf(1) }
            repository.insertEntity(game)
            // The same package under user 10 is a separate row, which the removal at the end must
            // leave in place.
            repository.insertEntity(AppFactory.createAppInfo("com.example.game", 10))
            assertEquals(game, repository.fetchAppInfo("com.example.game", 0))

            // A second upsert of the same app and user updates its rows.
            game.modes = setOf(1, 3)
            repository.insertEntity(game)
            assertEquals(setOf(1, 3), repository.fetchAppInfo("com.example.game", 0)!!.modes)

            // After this one update the asserts below expect counter 1 and lastUsedTime 1234.
            repository.updateTimestamp("com.example.game", 1234L, 0)
            val used = repository.fetchAppInfo("com.example.game", 0)!!
            assertEquals(1, used.counter)
            assertEquals(1234L, used.lastUsedTime)
            assertEquals(used, repository.getLastUsedApp(3))

            // Removing for user 0 must leave user 10's row, as the two asserts that follow check.
            repository.removeApp("com.example.game", 0, true)
            assertNull(repository.fetchAppInfo("com.example.game", 0))
            assertNotNull(repository.fetchAppInfo("com.example.game", 10))
        }
    }
}
