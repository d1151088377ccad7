/*
 * Drives the desktop dashboard under Robolectric the way the desk starts it, then checks what it
 * starts, shows and stores. The checks cover the side-menu screens and their intent flags, the
 * mode chooser's service or broadcast, the first-start data dialog, the last-used panel after an
 * app launch, the wide-display layout and the contacts page with its permission flow. Most tests
 * start the dashboard through dashboard(), walk its views with descendants, find and page, and
 * read results from shadowOf(...).nextStartedActivity, which hands out each recorded intent once
 * and then null. connectDesk must run before the dashboard when a test feeds task changes to the
 * service's detection. favouriteContact must run before the contacts page opens so the page loads
 * the stored contact.
 */
package com.motorola.leanbacklauncher.ui

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.UserHandle
import android.provider.ContactsContract
import android.provider.ContactsContract.Data
import android.provider.Settings
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.contentValuesOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import app.freeform.DesktopDevice
import app.freeform.FreeformController
import app.freeform.LauncherAppsFixture
import com.motorola.leanbacklauncher.MLLPersistentService
import com.motorola.leanbacklauncher.R
import com.motorola.leanbacklauncher.database.MllContactsManager
import com.motorola.leanbacklauncher.ui.manage.ManageAppActivity
import com.motorola.leanbacklauncher.ui.manage.contacts.ManageContactsActivity
import contacts.MllContactsEntity
import contacts.MllContactsRepositoryTest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class LauncherStartTest {
    private val context = RuntimeEnvironment.getApplication()
    // The dashboard reads the process-wide app and contact stores: each test starts new ones.
    private val apps = LauncherAppsFixture(context)
    /**
     * Id of the display that connectDesk adds. It stays 0 until then, and the launch test stamps
     * it on its task so the detection sees the game on the desk display.
     */
    private var deskDisplay = 0

    /** The platform's Context.startActivityAsUser, unlike Robolectric's, asks for no FLAG_ACTIVITY_NEW_TASK. */
    @Implements(className = "android.app.ContextImpl")
    class PlatformStartActivityAsUser : ShadowContextImpl() {
        /**
         * Hands Robolectric's implementation a copy of the intent with FLAG_ACTIVITY_NEW_TASK
         * added, so a launch from a non-activity context passes the shadow's check just as it
         * would on the platform.
         */
        @Implementation
        override fun startActivityAsUser(intent: Intent, options: Bundle?, user: UserHandle) {
            // Intent(intent) copies the caller's intent, so only the copy that Robolectric records
            // carries the added flag.
            super.startActivityAsUser(Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), options, user)
        }
    }

    /** The dashboard as the desk starts it for a mode ("game", "videochat"), on its apps or contacts page. */
    private fun dashboard(mode: String = "videochat", contactsPage: Boolean = false, displayId: Int = Display.DEFAULT_DISPLAY) =
        DesktopDevice.start(DesktopModeLauncherActivity::class.java,
            Intent("com.motorola.leanbacklauncher.desktop.LAUNCH_DASHBOARD")
                .putExtra("com.motorola.leanbacklauncher.desktopLaunchMode", mode)
                .putExtra("is_contacts_screen", contactsPage), displayId)

    /**
     * Pre-order, depth-first and lazy: the view itself, then each child's whole subtree in child
     * order. find() therefore stops at the first match and builds no full list.
     */
    private fun View.descendants(): Sequence<View> = sequence {
        yield(this@descendants)
        if (this@descendants is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).descendants())
    }

    /**
     * Throws NoSuchElementException when no view of type T is under the receiver; with several
     * matches it takes the first in walk order, an ancestor before its children.
     */
    private inline fun <reified T : View> View.find(): T = descendants().filterIsInstance<T>().first()

    /**
     * single() fails when the fragment manager holds none or more than one fragment of type F, and
     * requireView throws while that fragment has no view yet.
     */
    private inline fun <reified F : Fragment> DesktopModeLauncherActivity.page(): View =
        supportFragmentManager.fragments.filterIsInstance<F>().single().requireView()

    /**
     * A desk display connects: the system binds the app's persistent service, which scans the
     * apps and watches the tasks of the desk. Gives the service's activity detection.
     */
    private fun connectDesk(): FreeformController {
        // Written before the service is built, so the service reads device setup as finished from
        // its first step.
        Settings.Secure.putInt(context.contentResolver, "user_setup_complete", 1)
        // The desk display gets a 1920x1080 dp configuration; its id is kept for the task placed
        // on it later.
        deskDisplay = ShadowDisplayManager.addDisplay("w1920dp-h1080dp")
        // create() runs the service's onCreate; the bind that follows starts its app scan and task
        // watching.
        val service = Robolectric.buildService(MLLPersistentService::class.java).create().get()
        service.onBind(Intent())
        // Moves the main looper clock 200 ms ahead and runs whatever falls due, so the work posted
        // by create and bind has happened before the controller is handed back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // The controller the service itself uses, so a task change fed to it lands in the
        // service's own records.
        return service.mLauncherActivityDetectionManager
    }

    /** Clicks the first app of the dashboard's apps page once the page lists it. */
    private fun clickFirstApp(activity: DesktopModeLauncherActivity) {
        // The first RecyclerView under the apps page in walk order is taken as its grid.
        val grid = activity.page<DesktopModeAppsFragment>().find<RecyclerView>()
        // The grid fills only after the apps load, so the click waits until position 0 has a view
        // holder; the !! on the next line relies on that wait.
        LauncherAppsFixture.waitFor { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    @Test
    fun dashboardStartsOnADesktopLauncherDevice() {
        // An empty intent: no launch mode and no page extras.
        val activity = DesktopDevice.start(DesktopModeLauncherActivity::class.java, Intent()).get()
        assertFalse(activity.isFinishing)
        // The screen got its view model through the app's own injection.
        assertNotNull(DesktopModeLauncherActivity.appListViewModelDesktopMode)
    }

    @Test
    fun sideMenuItemsStartTheirScreensInTheLaunchMode() {
        // Granted before the start so the contacts entry opens its screen directly; without them
        // the same click shows the app's permission dialog, as the askForContacts tests show.
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)
        val activity = dashboard().get()
        val menu = activity.binding.recyclerView
        // Video chat with contacts enabled: manage apps, manage contacts, settings, help.
        val words = (0 until menu.childCount).map { (menu.getChildAt(it) as Button).text.toString() }
        // Clicks each button in turn and reads the queue right after each click, so the started
        // intents line up one to one with the button labels.
        val started = (0 until menu.childCount).map {
            menu.getChildAt(it).performClick()
            shadowOf(activity).nextStartedActivity
        }
        // Each button names the screen it starts.
        assertEquals(
            listOf("Manage" to ManageAppActivity::class.java.name, "Contacts" to ManageContactsActivity::class.java.name,
                "Settings" to SettingsActivity::class.java.name, "Help" to HelpActivity::class.java.name),
            words.zip(started.map { it.component!!.className }))
        // Contacts are managed in video chat only, so that screen takes no mode.
        for (intent in listOf(started[0], started[2], started[3])) {
            // The "videochat" string from the launch intent arrives on these screens as the int 3;
            // -1 would mean the extra is missing.
            assertEquals(3, intent.getIntExtra("com.motorola.leanbacklauncher.desktopLaunchMode", -1))
        }
    }

    @Test
    fun manageAppsMenuEntryStartsItsScreenInANewTaskWithoutAnimation() {
        val activity = dashboard().get()
        // Child 0 of the video-chat side menu is the Manage entry.
        activity.binding.recyclerView.getChildAt(0).performClick()
        val flags = shadowOf(activity).nextStartedActivity.flags
        // Masks the flags with the two under test so any other flag on the intent cannot fail the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION,
            flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION))
    }

    @Test
    fun modeChooserStartsTheDeskServiceOrElseSendsItsBroadcast() {
        // The chooser opens on the desktop display, not on the phone's own.
        val displayId = ShadowDisplayManager.addDisplay("w1920dp-h1080dp")
        // The dashboard runs on the added display, whose id must come back in both the broadcast
        // and the service extras.
        val activity = dashboard(displayId = displayId).get()
        val packageManager = shadowOf(context.packageManager)
        // One choice is a click on the apps button followed by a drained main looper, so any start
        // or send has happened before the checks.
        fun choose() {
            activity.binding.appsButton.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Only broadcasts aimed at the desk package count. The recorded list keeps every broadcast
        // sent so far, so later steps still see earlier ones.
        fun broadcasts() = shadowOf(context).broadcastIntents.filter { it.`package` == "com.motorola.systemui.desk" }

        // First step: with no desk package installed, the chooser neither starts a service nor
        // sends a broadcast.
        choose()
        assertNull(shadowOf(activity).nextStartedService)
        assertTrue(broadcasts().isEmpty())

        // Second step: the desk package and a receiver for the chooser action exist, but no
        // service does yet.
        packageManager.installPackage(PackageInfo().also { it.packageName = "com.motorola.systemui.desk" })
        val receiver = ComponentName("com.motorola.systemui.desk", "com.motorola.taskbar.ModeChooserReceiver")
        packageManager.addReceiverIfNotPresent(receiver)
        packageManager.addIntentFilterForReceiver(receiver, IntentFilter("com.motorola.systemui.desk.ACTION_START_MODE_CHOOSER_ACTIVITY"))
        choose()
        // single() requires exactly one such broadcast, and it must carry the dashboard's display
        // id.
        val broadcast = broadcasts().single()
        assertEquals("com.motorola.systemui.desk.ACTION_START_MODE_CHOOSER_ACTIVITY", broadcast.action)
        assertEquals(displayId, broadcast.getIntExtra("DISPLAY_ID", -1))
        assertNull(shadowOf(activity).nextStartedService)

        // Third step: once the service exists the chooser starts it instead. The broadcast count
        // stays at the one from step two, so no second broadcast went out.
        packageManager.addServiceIfNotPresent(ComponentName("com.motorola.systemui.desk", "com.motorola.taskbar.ExternalCommunicateService"))
        choose()
        val service = shadowOf(activity).nextStartedService
        assertEquals("com.motorola.taskbar.ExternalCommunicateService", service.component!!.className)
        assertEquals(1, service.getIntExtra("action_type", -1))
        assertEquals(displayId, service.getIntExtra("display_id", -1))
        assertEquals(1, broadcasts().size)
    }

    @Test
    fun dataUsageDialogOnFirstStartFollowsTheNetwork() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        /** Starts the dashboard on the given transport (none: no network) and returns the dialog it shows. */
        fun dialogOnStart(transport: Int?): AlertDialog? {
            // A new capabilities object for each start. With a null transport it has neither a
            // transport nor the internet capability, which the dashboard treats as no network.
            val capabilities = ShadowNetworkCapabilities.newInstance()
            if (transport != null) {
                shadowOf(capabilities).addTransportType(transport)
                shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            }
            // Set on the active network before the start, because the dashboard picks its dialog
            // while starting.
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
            // Dialogs shown earlier are skipped by count. singleOrNull then gives null both when
            // this start showed none and when it showed more than one.
            val shown = ShadowDialog.getShownDialogs().size
            dashboard()
            return ShadowDialog.getShownDialogs().drop(shown).singleOrNull() as AlertDialog?
        }
        // Reads the text from the app's own message view, not from the platform's dialog message.
        fun AlertDialog.message() = findViewById<TextView>(R.id.dialog_message)!!.text.toString()

        // Wi-Fi shows no dialog; no network shows the no-data message.
        assertNull(dialogOnStart(NetworkCapabilities.TRANSPORT_WIFI))
        assertEquals(context.getString(R.string.no_data_message), dialogOnStart(null)!!.message())

        // Cellular asks for consent. Accepting closes the dialog, and the next cellular start
        // shows none, so the answer is kept from one start to the next.
        val consent = dialogOnStart(NetworkCapabilities.TRANSPORT_CELLULAR)!!
        assertEquals(context.getString(R.string.cellular_data_message), consent.message())
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the click's handling run before the dialog's state is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(consent.isShowing)
        assertNull(dialogOnStart(NetworkCapabilities.TRANSPORT_CELLULAR))
    }

    @Test
    @Config(shadows = [PlatformStartActivityAsUser::class])
    fun anAppLaunchedFromTheDashboardShowsInItsLastUsedPanel() {
        // One game only, so the games page's tile at position 0 is the racer.
        apps.install("com.example.racer", ApplicationInfo.CATEGORY_GAME)
        // Connected before the dashboard starts, so the detection controller exists to take the
        // task change below.
        val detection = connectDesk()
        val dashboard = dashboard("game")
        // The help before the first launch was seen on an earlier day.
        dashboard.get().mMLLPreferenceManager.setFirstLaunchTutorialDone(true)
        clickFirstApp(dashboard.get())
        // The game launch is recorded on the application context, not on the activity.
        val launched = shadowOf(context).nextStartedActivity
        assertEquals("com.example.racer", launched.component!!.packageName)

        // The game comes to the top of the desk display; the app's activity detection records it.
        val task = ActivityManager.RunningTaskInfo()
        // Only the top activity and the display id are filled in: the component the dashboard
        // launched, placed on the desk display.
        task.topActivity = launched.component
        task.displayId = deskDisplay
        // true: this task's activity has become the top resumed one.
        detection.onTopResumedActivityChange(task.topActivity, task, true)
        // The record is written asynchronously, so lastUsedApp is polled on the IO dispatcher
        // until it returns an entry.
        LauncherAppsFixture.waitFor { runBlocking(Dispatchers.IO) { dashboard.get().mAppsListUpdater.lastUsedApp(1) } != null }

        // Back on the dashboard, the panel shows the game as last used.
        dashboard.pause().resume()
        LauncherAppsFixture.waitFor { DesktopModeLauncherActivity.appListViewModelDesktopMode.getAppItemLiveData().value != null }
        val panel = dashboard.get().binding.lastPlayedItem
        // Applies pending data-binding changes so the panel's label and button reflect the new
        // item before they are read.
        dashboard.get().binding.executePendingBindings()
        assertEquals("com.example.racer", DesktopModeLauncherActivity.appListViewModelDesktopMode.getAppItemLiveData().value!!.packageName)
        assertEquals(context.getString(R.string.last_used), panel.lastUsedLabel.text.toString())
        assertEquals(View.VISIBLE, panel.actionButton.visibility)
    }

    @Test
    @Config(shadows = [PlatformStartActivityAsUser::class])
    fun theFirstAppLaunchShowsItsHelpOnceOffline() {
        // Offline, the data dialog stays unanswered; the help before the first launch shows once.
        apps.install("com.example.racer", ApplicationInfo.CATEGORY_GAME)
        connectDesk()
        val activity = dashboard("game").get()
        // First click: the help screen starts in place of the game.
        clickFirstApp(activity)
        assertEquals(FirstApplaunchActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)

        // A second click on the same dashboard starts the game itself, so the help shows only
        // once.
        clickFirstApp(activity)
        assertEquals("com.example.racer", shadowOf(context).nextStartedActivity.component!!.packageName)
    }

    @Test
    fun lastPlayedPanelTakesFocusBesideItsPosterAndTheChooserButtonSaysChangeMode() {
        val activity = dashboard("game").get()
        val panel = activity.binding.lastPlayedItem
        // Focus changes reach the shared view model as row ids. The test reads those ids rather
        // than each view's focus state.
        activity.binding.appsButton.requestFocus()
        assertEquals(101, DesktopModeLauncherActivity.appListViewModelDesktopMode.getFocusedRow().value!!.rowId)

        panel.bodyLayout.requestFocus()
        assertEquals(104, DesktopModeLauncherActivity.appListViewModelDesktopMode.getFocusedRow().value!!.rowId)
        // The panel's text stands beside the poster, not over it.
        assertTrue(panel.panelContent.left >= panel.panelFrame.right)
        assertEquals("Change mode", activity.binding.appsButton.text.toString())
    }

    @Test
    fun aNewLaunchLeavesNoObserversOfTheLastOneOnTheDashboard() {
        val dashboard = dashboard()
        // LifecycleRegistry counts every observer on the activity's lifecycle; the count after the
        // first start is the baseline.
        val observers = (dashboard.get().lifecycle as LifecycleRegistry).observerCount
        // The desk launches the dashboard again: it rebuilds its pages.
        dashboard.newIntent(Intent(dashboard.get().intent))
        // Drains the main looper so the rebuild posted by the new intent finishes. Any observer
        // left over from the old pages would then raise the count.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(observers, (dashboard.get().lifecycle as LifecycleRegistry).observerCount)
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp")
    fun onAWideDisplayTheDashboardCentresItsContent() {
        val activity = dashboard().get()
        // A 1920 px window and 1600 px of content leave 160 px on each side.
        val tabs = activity.binding.tabLayout.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(listOf(1600, 160, 160), listOf(tabs.width, tabs.marginStart, tabs.marginEnd))
        // The apps grid inside the page gets the same 1600 px width as the tabs.
        assertEquals(1600, activity.page<DesktopModeAppsFragment>().find<RecyclerView>().layoutParams.width)
    }

    @Test
    fun contactsPageWithNoFavouritesShowsItsEmptyPage() {
        // The permissions are granted but no favourite is stored, so the list loads empty.
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)
        val activity = dashboard("videochat", contactsPage = true).get()
        // Waits until the list is set at all, and an empty list counts; only then must the view
        // with that id be shown.
        LauncherAppsFixture.waitFor { DesktopModeLauncherActivity.appListViewModelDesktopMode.getContactsList().value != null }
        assertTrue(activity.page<ContactsFragment>().findViewById<View>(R.id.contacts_list_layout).isShown)
    }

    /** Dan, a phone contact with a WhatsApp number, chosen for video calls and last called at lastUsed. */
    private fun favouriteContact(lastUsed: Long = -1L) {
        // Backs ContactsContract.AUTHORITY with the test's provider, so both the insert below and
        // the app's own queries reach it.
        Robolectric.setupContentProvider(MllContactsRepositoryTest.PhoneContacts::class.java, ContactsContract.AUTHORITY)
        // One Data row whose lookup key, name and number match the stored favourite below. Its
        // MIME type is whatever LauncherUtils returns for the contact's package.
        context.contentResolver.insert(Data.CONTENT_URI, contentValuesOf(Data.LOOKUP_KEY to "dan", Data.DISPLAY_NAME to "Dan",
            Data.MIMETYPE to LauncherUtils.getMimeTypeForPackage("com.whatsapp"), Data.DATA1 to "+15550103", Data.RAW_CONTACT_ID to 9))
        // runBlocking waits until the app's contacts store holds the row before the dashboard
        // starts.
        runBlocking(Dispatchers.IO) {
            // The lookup key and the number repeat those of the Data row, and lastUsed is the last
            // constructor argument.
            MllContactsManager.getInstance(context).insertContact(MllContactsEntity("dan", "9", "Dan", null, 0, "+15550103", "com.whatsapp", 0L, 0, lastUsed))
        }
    }

    @Test
    fun aContactTileShowsThePhotoTheContactGetsLater() {
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)
        // The contact's app is installed here, unlike in the not-installed test below.
        apps.install("com.whatsapp")
        favouriteContact()
        val dashboard = dashboard("videochat", contactsPage = true)
        val grid = dashboard.get().page<ContactsFragment>().find<RecyclerView>()
        // The tile must exist before the photo appears, so the test covers an update to a tile
        // already shown.
        LauncherAppsFixture.waitFor { grid.findViewHolderForAdapterPosition(0) != null }

        // Dan gets a photo on the phone; back on the dashboard his tile shows it instead of his initials.
        val photo = "content://com.android.contacts/display_photo/1"
        // A 4x4 ARGB PNG encoded in memory, served for the photo URI so the app decodes a real
        // image.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", it) }.toByteArray()
        shadowOf(context.contentResolver).registerInputStreamSupplier(Uri.parse(photo)) { ByteArrayInputStream(png) }
        // A null selection updates every Data row, and the provider holds only the one contact's
        // row.
        context.contentResolver.update(Data.CONTENT_URI, contentValuesOf(Data.PHOTO_URI to photo), null, null)
        // The waits after the resume check the view model's list first and then the tile.
        dashboard.pause().resume()
        // Gives the visibility of a view inside the first tile, or null while the tile or the view
        // is missing, so the waits below never throw.
        fun tile(id: Int) = grid.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(id)?.visibility
        LauncherAppsFixture.waitFor { DesktopModeLauncherActivity.appListViewModelDesktopMode.getContactsList().value?.single()?.photoUri == photo }
        // The initials view goes GONE once the photo shows, while the view with id secondaryIcon
        // stays visible.
        LauncherAppsFixture.waitFor { tile(R.id.titleText) == View.GONE }
        assertEquals(View.VISIBLE, tile(R.id.secondaryIcon))
    }

    @Test
    fun aContactOfAnAppNoLongerInstalledShowsWithoutTheAppIcon() {
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)
        // The contact's package is never installed in this test; 1000 gives the stored favourite a
        // last-used time.
        favouriteContact(lastUsed = 1000L)
        val grid = dashboard("videochat", contactsPage = true).get().page<ContactsFragment>().find<RecyclerView>()
        LauncherAppsFixture.waitFor { grid.findViewHolderForAdapterPosition(0) != null }
        // The tile's image view has no background drawable when the package is absent.
        assertNull(grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.itemImage).background)
    }

    /** The contacts page's Add contacts button, shown while it has no favourites. */
    private fun DesktopModeLauncherActivity.addContactsButton(): View {
        val addContacts = ArrayList<View>()
        // Finds the button by its string resource text, since that is how it is told apart on the
        // page.
        page<ContactsFragment>().findViewsWithText(addContacts, context.getString(R.string.empty_contacts_button), View.FIND_VIEWS_WITH_TEXT)
        // single() requires exactly one view with that text.
        return addContacts.single()
    }

    /** Taps a button that needs the contacts permissions, allows the app's ask and answers the system's for both. */
    private fun DesktopModeLauncherActivity.askForContacts(button: View, grant: Boolean) {
        button.performClick()
        // The app's own permission dialog comes first; its allow button leads on to the system
        // request.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.permission_allow_button).performClick()
        // The system request is recorded as an activity started for a result, and its action must
        // be the platform's permission request.
        val ask = shadowOf(this).nextStartedActivityForResult.intent
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.action)
        // Clears the queue so the request intent is not mistaken for what the answer starts later.
        shadowOf(context).clearNextStartedActivities()
        // Granting on the context before the result arrives also makes the app's later permission
        // checks pass.
        if (grant) shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)
        val answer = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Shaped like the platform's answer: the names that were asked for, with one result per
        // name. The two entries assume exactly the two contacts permissions were asked for.
        shadowOf(this).receiveResult(ask, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(answer, answer)))
    }

    @Test
    fun grantingBothContactsPermissionsOpensManageContactsOnce() {
        val activity = dashboard("videochat", contactsPage = true).get()
        activity.askForContacts(activity.addContactsButton(), grant = true)
        assertEquals(ManageContactsActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
        // The queue is then empty, so the manage screen started exactly once.
        assertNull(shadowOf(context).nextStartedActivity)
    }

    @Test
    fun grantingBothContactsPermissionsFromTheSideMenuOpensManageContactsOnce() {
        val activity = dashboard().get()
        // The side menu of the video-chat dashboard: manage apps, then contacts.
        activity.askForContacts(activity.binding.recyclerView.getChildAt(1), grant = true)
        assertEquals(ManageContactsActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
        assertNull(shadowOf(context).nextStartedActivity)
    }

    @Test
    fun aSecondContactsRefusalFromTheSideMenuOpensTheAppSettingsOnce() {
        val activity = dashboard().get()
        // The first refusal starts nothing; a second refusal on the same entry opens the app
        // details settings, once.
        activity.askForContacts(activity.binding.recyclerView.getChildAt(1), grant = false)
        assertNull(shadowOf(context).nextStartedActivity)
        activity.askForContacts(activity.binding.recyclerView.getChildAt(1), grant = false)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(context).nextStartedActivity.action)
        assertNull(shadowOf(context).nextStartedActivity)
    }

    @Test
    fun aSecondContactsRefusalOnTheContactsPageOpensTheAppSettingsOnce() {
        val activity = dashboard("videochat", contactsPage = true).get()
        activity.askForContacts(activity.addContactsButton(), grant = false)
        assertNull(shadowOf(context).nextStartedActivity)
        // The same button asks a second time after the first refusal, and this refusal opens the
        // app details settings.
        activity.askForContacts(activity.addContactsButton(), grant = false)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(context).nextStartedActivity.action)
        assertNull(shadowOf(context).nextStartedActivity)
    }
}
