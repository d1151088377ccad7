/*
 * Starts the launcher's other screens as the dashboard's side menu does, in video chat mode, and
 * checks their behaviour. The help pages, the settings stored through the preference manager and
 * the licence page are covered, along with the phone-state permission screen. Manage apps is
 * covered too: moving an app onto the dashboard, releasing its context and observers, and its
 * work-profile page under quiet mode. startFromMenu returns the activity controller for tests that
 * drive the lifecycle, while fromMenu returns only the started activity. The work-profile tests
 * build a managed profile with id 10 through manageWorkApps, switch its quiet mode with
 * quietWorkProfile and wait on the list's visibility.
 */
package com.motorola.leanbacklauncher.ui

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.UserHandle
import android.os.UserManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import leanback.manageapps.ManageAppsFragment
import app.freeform.DesktopDevice
import app.freeform.LauncherAppsFixture
import com.motorola.leanbacklauncher.R
import com.motorola.leanbacklauncher.ui.manage.ManageAppActivity
import leanback.manageapps.ManageAppsViewModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowUserManager

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Runs every task due on the main looper; used after clicks whose effects are posted.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A screen as the dashboard's side menu starts it, in the video chat mode. */
    private fun <T : Activity> startFromMenu(type: Class<T>) =
        DesktopDevice.start(type, Intent(context, type).putExtra("com.motorola.leanbacklauncher.desktopLaunchMode", 3))

    /**
     * 3 is the int the side menu passes for video chat, as the dashboard's menu test checks.
     */
    private fun <T : Activity> fromMenu(type: Class<T>) = startFromMenu(type).get()

    /** The apps grid of a dashboard page; its views have no ids. */
    private fun View.grid(): GridRecyclerView? =
        this as? GridRecyclerView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.grid() }

    @Test
    fun helpGoesNextAndBackBetweenItsPagesAndCloseFinishes() {
        val help = fromMenu(HelpActivity::class.java)
        // Each click swaps the page. After idling, the old page's button is no longer in the
        // activity.
        help.findViewById<Button>(R.id.next_button_first).performClick()
        idle()
        assertNull(help.findViewById(R.id.next_button_first))
        help.findViewById<Button>(R.id.back_button_second).performClick()
        idle()
        assertNull(help.findViewById(R.id.back_button_second))
        // Back on the first page, its close button finishes the activity.
        help.findViewById<View>(R.id.close_button_first).performClick()
        assertTrue(help.isFinishing)
    }

    @Test
    fun settingsStoreTheMobileDataSwitchAndTheSidebarTriggerOption() {
        val settings = fromMenu(SettingsActivity::class.java)
        // The settings pages live in a navigation host, and the current page is its primary
        // navigation fragment.
        val host = settings.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val page = host.childFragmentManager.primaryNavigationFragment as SettingsFragment
        // A click on the row, not the switch, flips the switch and stores cellular data as
        // allowed.
        settings.findViewById<View>(R.id.settings_mobile_data_item).performClick()
        assertTrue(settings.findViewById<Switch>(R.id.settings_mobile_data_switch).isChecked)
        assertTrue(page.mMLLPreferenceManager.isCellularAllowed())

        settings.findViewById<View>(R.id.settings_option_item).performClick()
        idle()
        // The third option stores "TOP_LEFT" as the launch option.
        settings.findViewById<RadioButton>(R.id.option_third).performClick()
        idle()
        // The help's second page names the option it reads here.
        assertEquals("TOP_LEFT", page.mMLLPreferenceManager.toolkitLaunchOption)
    }

    @Test
    fun theSidebarTriggerPageLeavesNoObserversOnSettingsOnceClosed() {
        val settings = fromMenu(SettingsActivity::class.java)
        // Baseline count before the trigger page opens; it must come back to this once the page
        // closes.
        val observers = (settings.lifecycle as LifecycleRegistry).observerCount
        settings.findViewById<View>(R.id.settings_option_item).performClick()
        idle()
        // The page's back button stands beside its title.
        (settings.findViewById<View>(R.id.options_title_text).parent as ViewGroup).children.filterIsInstance<ImageButton>().single().performClick()
        idle()
        // The settings row being shown again proves the page went back.
        assertTrue(settings.findViewById<View>(R.id.settings_option_item).isShown)
        assertEquals(observers, (settings.lifecycle as LifecycleRegistry).observerCount)
    }

    @Test
    fun settingsOpensTheLicencePageWithTheLicenceText() {
        val settings = fromMenu(SettingsActivity::class.java)
        settings.findViewById<View>(R.id.settings_navigate_item).performClick()
        idle()
        // The page loads its asset URL; the asset is read where the WebView reads it, from the app's assets.
        val url = shadowOf(settings.findViewById<WebView>(R.id.license_web_view)).lastLoadedUrl
        // Strips the asset scheme prefix to get the path under assets, then reads the whole file
        // as text.
        val page = settings.assets.open(url.removePrefix("file:///android_asset/")).bufferedReader().use { it.readText() }
        assertTrue(page.contains("Open source licences"))
    }

    @Test
    fun permissionScreenAsksForTheDeclaredPhoneStateAndARefusalOffersTheSettingsPage() {
        // The helper starts PermissionActivity through the context; the test then starts that
        // recorded intent itself.
        LauncherUtils.requestPhoneStatePermission(context)
        val activity = DesktopDevice.start(PermissionActivity::class.java, shadowOf(context).nextStartedActivity).get()
        // The permission request the screen made while starting.
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.READ_PHONE_STATE), request.requestedPermissions)
        // The system refuses, without asking, a permission the manifest does not declare.
        val declared = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        assertTrue(declared.contains(Manifest.permission.READ_PHONE_STATE))

        // Answers the request as refused by calling the result method directly.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        // The refusal shows an AlertDialog, and its positive button opens the app details settings
        // for this package.
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.action)
        assertEquals("package:com.motorola.leanbacklauncher", opened.dataString)
    }

    @Test
    fun manageAppsMovesATickedAppOfAnotherModeAndTheDashboardShowsIt() {
        val apps = LauncherAppsFixture(context)
        val store = apps.storeWithAGame()
        // The game mode is set up on this device, so the racer belongs to another mode than video chat.
        Settings.Global.putInt(context.contentResolver, "ready_for_game_mode", 1)

        val dashboard = DesktopDevice.start(DesktopModeLauncherActivity::class.java,
            Intent("com.motorola.leanbacklauncher.desktop.LAUNCH_DASHBOARD")
                .putExtra("com.motorola.leanbacklauncher.desktopLaunchMode", "videochat"))
        // Child 0 of the video-chat side menu starts manage apps; its recorded intent is then
        // started for real.
        dashboard.get().binding.recyclerView.getChildAt(0).performClick()
        val manage = DesktopDevice.start(ManageAppActivity::class.java, shadowOf(dashboard.get()).nextStartedActivity).get()
        val list = manage.findViewById<RecyclerView>(R.id.apps_list_manage)
        // The list holds the one app that belongs to another mode.
        LauncherAppsFixture.waitFor { list.childCount == 1 }
        // Ticking that app asks to move it. Accepting the move dialog ticks the row.
        list.getChildAt(0).findViewById<View>(R.id.manage_button).performClick()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(context.getString(R.string.move_app_title), ask.findViewById<TextView>(R.id.move_dialog_title).text.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.manage_tick_layout).visibility)

        // Done finishes the screen and starts the dashboard; giving that intent to the dashboard's
        // newIntent plays the return.
        manage.findViewById<View>(R.id.done_button).performClick()
        idle()
        assertTrue(manage.isFinishing)
        dashboard.newIntent(shadowOf(manage).nextStartedActivity)
        idle()
        // last() picks the most recently added apps page.
        val page = dashboard.get().supportFragmentManager.fragments.filterIsInstance<DesktopModeAppsFragment>().last()
        val grid = page.requireView().grid()!!
        // The grid ends up holding only the moved game.
        LauncherAppsFixture.waitFor { (grid.adapter as AppRowAdapter).items.map { it.packageName } == listOf("com.example.racer") }
    }

    /** The page of the manage apps screen, once it has its view. */
    private fun ManageAppActivity.page(): ManageAppsFragment {
        // A fragment can exist before its view, so the wait needs both.
        LauncherAppsFixture.waitFor { supportFragmentManager.fragments.any { it is ManageAppsFragment && it.view != null } }
        return supportFragmentManager.fragments.filterIsInstance<ManageAppsFragment>().first { it.view != null }
    }

    @Test
    fun manageAppsPageHasNoContextOnceItsScreenIsClosed() {
        LauncherAppsFixture(context)
        val manage = startFromMenu(ManageAppActivity::class.java)
        val page = manage.get().page()
        // Drives the screen through to destroy, after which the page must hold no context.
        manage.pause().stop().destroy()
        assertNull(page.context)
    }

    @Test
    fun manageAppsPageStopsObservingWhenItsViewGoes() {
        LauncherAppsFixture(context)
        val manage = fromMenu(ManageAppActivity::class.java)
        val page = manage.page()
        // Scoped to the page, so this is the same view model instance the page observes.
        val loading = ViewModelProvider(page)[ManageAppsViewModel::class.java].getLoadingState()
        // Detaching destroys the page's view but keeps the fragment, so only view-scoped observers
        // should go.
        manage.supportFragmentManager.beginTransaction().detach(page).commitNow()
        assertFalse(loading.hasObservers())
    }

    /** The manage apps screen on a device with a work profile, showing its work page once that has its list. */
    private fun manageWorkApps(): ActivityController<ManageAppActivity> {
        LauncherAppsFixture(context)
        val users = context.getSystemService(UserManager::class.java)!!
        // User 10 is added as a managed profile of user 0, which gives the screen a work page.
        shadowOf(users).addUser(10, "Work", ShadowUserManager.FLAG_MANAGED_PROFILE)
        shadowOf(users).addProfile(0, 10, "Work", ShadowUserManager.FLAG_MANAGED_PROFILE)
        // Changing a profile's quiet mode requires this permission.
        shadowOf(context).grantPermissions(Manifest.permission.MODIFY_QUIET_MODE)
        val manage = startFromMenu(ManageAppActivity::class.java)
        // Page 1 of the pager is the work page; turning to it creates that page.
        manage.get().pager2.currentItem = 1
        idle()
        // Waits until the work page's view model holds its app list.
        LauncherAppsFixture.waitFor { ViewModelProvider(manage.get().workPage())[ManageAppsViewModel::class.java].getAllApps().value != null }
        return manage
    }

    /**
     * Picks the fragment whose arguments flag it as the work page; first() throws when there is
     * none.
     */
    private fun ManageAppActivity.workPage() = supportFragmentManager.fragments.filterIsInstance<ManageAppsFragment>()
        .first { it.requireArguments().getBoolean("is_work_profile_fragment") }

    private fun quietWorkProfile(quiet: Boolean) {
        // Switches quiet mode for user 10 and idles so the app's listeners run.
        context.getSystemService(UserManager::class.java)!!.requestQuietModeEnabled(quiet, UserHandle.of(10))
        idle()
    }

    @Test
    fun workAppsShowAgainWhenTheWorkProfileIsBackFromPause() {
        val list = manageWorkApps().get().workPage().requireView().findViewById<RecyclerView>(R.id.apps_list_manage)
        quietWorkProfile(true)
        // Quiet mode hides the list at once.
        assertEquals(View.GONE, list.visibility)
        quietWorkProfile(false)
        // Once the profile is back, the list shows again after it reloads.
        LauncherAppsFixture.waitFor { list.visibility == View.VISIBLE }
    }

    @Test
    fun workAppsShowWhenTheWorkProfileComesBackAfterTheScreenResumed() {
        val manage = manageWorkApps()
        quietWorkProfile(true)
        // The resume happens while the profile is still quiet.
        manage.pause().resume()
        idle()
        quietWorkProfile(false)
        // The grid shows once the list reloaded on resume arrives.
        LauncherAppsFixture.waitFor { manage.get().workPage().requireView().findViewById<RecyclerView>(R.id.apps_list_manage).visibility == View.VISIBLE }
    }
}
