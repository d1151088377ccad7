/*
 * Robolectric tests that inflate data-bound launcher layouts and bind them to a view model or
 * click handler under an always-resumed lifecycle owner. Each test then checks what the views
 * show. Tests set up apps through LauncherAppsFixture, change the underlying data, and call
 * executePendingBindings so the views carry the new values before the assertions. Asynchronous
 * loads are awaited with LauncherAppsFixture.waitFor.
 */
package app.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.motorola.leanbacklauncher.ui.AppInfo
import app.callback.AppItemClickHandler
import app.contacts.ContactsListUpdater
import app.freeform.AppDataSource
import app.freeform.LauncherAppsFixture
import app.freeform.LayoutIds
import com.motorola.leanbacklauncher.R
import com.motorola.leanbacklauncher.ui.LauncherViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import kotlin.concurrent.thread
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LauncherBindingsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The theme wrapper lets the layouts resolve MainScreenTheme's attributes when inflated.
     */
    private val inflater = LayoutInflater.from(ContextThemeWrapper(context, R.style.MainScreenTheme))
    /**
     * Held at RESUMED so LiveData-backed bindings are active observers and update the views
     * without further lifecycle steps.
     */
    private val owner = object : LifecycleOwner {
        private val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    @Test
    fun lastPlayedPanelShowsTheLastUsedGame() {
        val apps = LauncherAppsFixture(context)
        val store = apps.storeWithAGame()
        val viewModel = LauncherViewModel(store)

        // Inflated with no parent and without attaching, so the binding is tested outside any
        // window.
        val panel = DataBindingUtil.inflate<DetailPanelBinding>(inflater, LayoutIds.apps_list_item_last_played, null, false, null)
        panel.lifecycleOwner = owner
        panel.setPresenter(viewModel)
        panel.executePendingBindings()
        // Nothing played yet: the game category's empty text and picture, no button.
        assertEquals(context.getString(R.string.empty_game_text), panel.emptyText.text.toString())
        assertEquals(View.VISIBLE, panel.emptyImage.visibility)
        assertEquals(View.GONE, panel.actionButton.visibility)

        // The app records launches off the main thread, as the database asks.
        thread { store.recordLastLaunch("com.example.racer", apps.user.identifier, 1_000L) }.join()
        // Reloads so the view model picks up the recorded launch; the result arrives
        // asynchronously, hence the wait below.
        viewModel.loadLastUsedApps(ContactsListUpdater(context))
        LauncherAppsFixture.waitFor { viewModel.getAppItemLiveData().value != null }
        panel.executePendingBindings()
        assertEquals(View.GONE, panel.emptyText.visibility)
        assertEquals(View.GONE, panel.emptyImage.visibility)
        assertEquals(View.VISIBLE, panel.actionButton.visibility)
        assertEquals(context.getString(R.string.open_app), panel.actionButton.text.toString())
        assertEquals(context.getString(R.string.last_used), panel.lastUsedLabel.text.toString())
        // The expected name comes from the item the view model loaded, not a literal, so the check
        // holds whatever name the fixture gives the game.
        assertEquals(viewModel.getAppItemLiveData().value!!.name, panel.nameText.text.toString())
    }

    @Test
    fun appsGridPageShowsTheListOnceTheCategoryIsLoaded() {
        LauncherAppsFixture(context)
        val viewModel = LauncherViewModel(AppDataSource(context))
        val page = DataBindingUtil.inflate<GridPageBaseBinding>(inflater, LayoutIds.desktop_mode_app_fragment, null, false, null)
        page.lifecycleOwner = owner
        page.setViewModel(viewModel)
        page.executePendingBindings()
        // No list yet: the grid is hidden and the empty page offers to add apps.
        assertEquals(View.GONE, page.gridRecycler.visibility)
        assertEquals(View.VISIBLE, page.emptyGrid.root.visibility)

        viewModel.loadAppsForCategory()
        // The view model is bound again after loading; the wait then re-runs pending bindings on
        // each poll until the grid shows.
        page.setViewModel(viewModel)
        LauncherAppsFixture.waitFor {
            // Bindings are executed inside the poll because the list arrives on its own schedule.
            page.executePendingBindings()
            page.gridRecycler.visibility == View.VISIBLE
        }
    }

    @Test
    fun appCardClickReachesItsHandler() {
        var clicked: AppInfo? = null
        // This AppInfo is the launcher UI type imported above, built directly with no drawable.
        val app = AppInfo("Racer", 0, "com.example.racer", "", null, 1)
        val card = DataBindingUtil.inflate<CardItemBaseBinding>(inflater, LayoutIds.desktop_mode_app_item_grid, null, false, null)
        card.setCardAction(AppItemClickHandler { clicked = it })
        card.setCardData(app)
        card.executePendingBindings()
        assertEquals("Racer", card.titleView.text.toString())

        card.card.performClick()
        // assertSame requires the handler to receive the very instance bound to the card, not an
        // equal copy.
        assertSame(app, clicked)
    }
}
