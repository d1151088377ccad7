/*
 * Robolectric tests of the launcher's contacts code. They cover the repository's insert, launch
 * count, last-use time and delete, and the picker dialog adding and removing a favourite number.
 * They also check that two threads get one database instance. The rest cover the manage contacts
 * screen reopening, dropping its no-contacts picture, closing photo streams and hiding a stale
 * favourite badge. Phone contacts come from PhoneContacts, an in-memory SQLite table registered
 * under the contacts authority, which the tests fill through the content resolver. Screens start
 * through DesktopDevice, and each expected state is polled with LauncherAppsFixture.waitFor rather
 * than asserted at once.
 */
package contacts

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.ContactsContract.AUTHORITY
import android.provider.ContactsContract.Data
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ExpandableListView
import androidx.core.content.contentValuesOf
import androidx.recyclerview.widget.RecyclerView
import app.contacts.ContactsListUpdater
import app.freeform.DesktopDevice
import app.freeform.LauncherAppsFixture
import com.google.gson.Gson
import com.motorola.leanbacklauncher.R
import com.motorola.leanbacklauncher.database.MllContactsDatabase
import com.motorola.leanbacklauncher.ui.LauncherUtils
import com.motorola.leanbacklauncher.ui.manage.contacts.ManageContactsActivity
import com.motorola.leanbacklauncher.ui.manage.contacts.PickerDialogActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class MllContactsRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()

    // The contacts store and its database are process-wide: each test starts new ones.
    init {
        // Only the constructor's effect matters here; the fixture instance is not kept.
        LauncherAppsFixture(context)
    }

    /**
     * Every contact built here has the account "com.example.account", which the repository calls
     * below pass together with a lookup key or number to pick a row.
     */
    private fun contact(lookUp: String, number: String) =
        MllContactsEntity(lookUp, "7", "Name $lookUp", null, 0, number, "com.example.account", 0L, 0, -1L)

    /** The phone's contacts provider: its data rows, as the video-call apps write them. */
    class PhoneContacts : ContentProvider() {
        // SQLiteDatabase.create(null) gives an in-memory database, so every provider instance
        // starts with an empty table.
        private val rows = SQLiteDatabase.create(null).apply {
            // Columns take the ContactsContract.Data names, so projections, selections and sort
            // orders written with those constants run unchanged against this table, and _ID as
            // INTEGER PRIMARY KEY numbers rows from 1.
            execSQL("CREATE TABLE data (${Data._ID} INTEGER PRIMARY KEY, ${Data.LOOKUP_KEY} TEXT, ${Data.DISPLAY_NAME} TEXT, " +
                "${Data.PHOTO_URI} TEXT, ${Data.STARRED} INTEGER DEFAULT 0, ${Data.MIMETYPE} TEXT, ${Data.DATA1} TEXT, ${Data.RAW_CONTACT_ID} INTEGER)")
        }

        override fun onCreate() = true
        // The uri is ignored: every query reads the one data table, with no grouping or having
        // clause.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
            rows.query("data", projection, selection, selectionArgs, null, null, sortOrder)
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, rows.insert("data", null, values))
        override fun getType(uri: Uri): String? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) =
            rows.update("data", values, selection, selectionArgs)
        // Nothing is deleted; every call reports 0 rows.
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    }

    @Test
    fun contactsAreStoredCountedUsedAndDeleted() {
        // The repository calls run on the IO dispatcher while the test thread waits for the block
        // to end.
        runBlocking(Dispatchers.IO) {
            // getDatabase and getDao return nullable values; the !! turns a null into a failed
            // test.
            val repository = MllContactsRepository(MllContactsDatabase.getDatabase(context)!!.getDao()!!)
            val ann = contact("ann", "555-0100")
            repository.insertContact(ann)
            repository.insertContact(contact("bob", "555-0101"))

            repository.incrementLaunchCount("ann", "com.example.account")
            // One increment must read back as 1, so a contact built by contact() starts with a
            // launch count of 0.
            assertEquals(1, repository.getMllContactsByLookUp("ann").single().launchCount)

            // The launcher reads the last used contact through ContactsListUpdater.
            val updater = ContactsListUpdater(context)
            // Two contacts are stored but no last-use time is set, so the updater must report
            // none.
            assertNull(updater.lastUsedContact())
            repository.updateLastUsedTime("bob", "555-0101", "com.example.account", 2000L)
            // The updater is built from the context alone, yet it finds bob once his time is 2000,
            // so it reads the rows the repository wrote.
            assertEquals("bob", updater.lastUsedContact()!!.lookUp)

            repository.deleteContact(ann)
            assertEquals(listOf("bob"), repository.allMllContacts.map { it.lookUp })
        }
    }

    @Test
    fun aNumberTickedInThePickerIsAFavouriteUntilUnticked() {
        Robolectric.setupContentProvider(PhoneContacts::class.java, AUTHORITY)
        // Carol's one data row has the MIME type LauncherUtils gives for com.whatsapp and the
        // number +15550102 in DATA1.
        context.contentResolver.insert(Data.CONTENT_URI, contentValuesOf(Data.LOOKUP_KEY to "carol", Data.DISPLAY_NAME to "Carol",
            Data.MIMETYPE to LauncherUtils.getMimeTypeForPackage("com.whatsapp"), Data.DATA1 to "+15550102", Data.RAW_CONTACT_ID to 9))
        // Each call queries afresh, so the waits below see the favourites as they change.
        val favourites = { runBlocking(Dispatchers.IO) { ContactsListUpdater(context).findContacts("carol").map { it.mobileNumber } } }

        // Manage contacts opens the picker on the contact chosen there.
        val chosen = Gson().toJson(LauncherUtils.ContactItem("carol", "Carol", null, 0, false))
        val picker = DesktopDevice.start(PickerDialogActivity::class.java,
            Intent(context, PickerDialogActivity::class.java).putExtra("lookup", chosen)).get()
        val numbers = picker.findViewById<ExpandableListView>(R.id.expandable_list)
        // The list fills after the activity starts, so the test waits for a first row before
        // reading it.
        LauncherAppsFixture.waitFor { numbers.childCount > 0 }
        val row = numbers.getChildAt(0) as ViewGroup
        // single() fails the test unless the first row holds exactly one CheckBox among its direct
        // children.
        val number = (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<CheckBox>().single()

        // The first click must make +15550102 carol's only favourite; the second click must leave
        // her with none.
        number.performClick()
        LauncherAppsFixture.waitFor { favourites() == listOf("+15550102") }
        number.performClick()
        LauncherAppsFixture.waitFor { favourites().isEmpty() }
    }

    @Test
    fun twoCallersRacingForTheDatabaseShareOne() {
        val found = arrayOfNulls<MllContactsDatabase>(2)
        val callers = (0..1).map { Thread { found[it] = MllContactsDatabase.getDatabase(context) } }
        // While this thread holds the monitor of MllContactsDatabase.Companion, any caller that
        // locks it must wait, so both calls are in flight before either can pass that lock.
        synchronized(MllContactsDatabase.Companion) {
            callers.forEach { it.start() }
            // Both have seen no database yet and wait for the lock.
            while (callers.any { it.isAlive && it.state != Thread.State.BLOCKED }) Thread.sleep(5)
        }
        // The wait loop ends once each caller is BLOCKED or finished, so it ends even if a caller
        // never locks. The join then makes each caller's write to found visible here.
        callers.forEach { it.join() }
        // assertSame compares identity, so two equal but separate databases fail.
        assertSame(found[0], found[1])
    }

    /** A phone contact with a WhatsApp number, as the manage contacts screen lists it. */
    private fun phoneContact(lookUp: String, name: String, starred: Int = 0, photo: String? = null) {
        // All rows share RAW_CONTACT_ID 9, and DATA1 is "+1555" followed by the lookup key, for
        // example +1555gus; starred stays 0 and the photo null unless given.
        context.contentResolver.insert(Data.CONTENT_URI, contentValuesOf(Data.LOOKUP_KEY to lookUp, Data.DISPLAY_NAME to name,
            Data.STARRED to starred, Data.PHOTO_URI to photo, Data.MIMETYPE to LauncherUtils.getMimeTypeForPackage("com.whatsapp"),
            Data.DATA1 to "+1555$lookUp", Data.RAW_CONTACT_ID to 9))
    }

    /**
     * The returned controller, not the activity, is kept so tests can pause and resume the screen;
     * get() gives the activity.
     */
    private fun manageContacts() =
        DesktopDevice.start(ManageContactsActivity::class.java, Intent(context, ManageContactsActivity::class.java))

    @Test
    fun manageContactsOpensAgainOnItsContacts() {
        Robolectric.setupContentProvider(PhoneContacts::class.java, AUTHORITY)
        phoneContact("gus", "Gus")
        // The screen starts twice on the same data, and each start must again lay out a card at
        // position 0.
        repeat(2) {
            val list = manageContacts().get().findViewById<RecyclerView>(R.id.contacts_list)
            LauncherAppsFixture.waitFor { list.findViewHolderForAdapterPosition(0) != null }
        }
    }

    @Test
    fun contactsFoundAfterAnEmptyListShowWithoutTheNoContactsPicture() {
        Robolectric.setupContentProvider(PhoneContacts::class.java, AUTHORITY)
        val screen = manageContacts()
        val picture = screen.get().findViewById<View>(R.id.contacts_message_layout)
        // With no phone contacts the message layout gets a background picture, and the wait ends
        // once it has one.
        LauncherAppsFixture.waitFor { picture.background != null }

        phoneContact("erin", "Erin")
        // The same screen is paused and resumed, not started anew, and must then list Erin.
        screen.pause().resume()
        LauncherAppsFixture.waitFor { screen.get().findViewById<RecyclerView>(R.id.contacts_list).adapter!!.itemCount == 1 }
        // The background itself must be null, so a picture that is only hidden fails.
        assertNull(picture.background)
    }

    @Test
    fun aContactPhotoIsReadAndItsStreamClosed() {
        val photo = Uri.parse("content://com.android.contacts/display_photo/2")
        var opened = 0
        var closed = 0
        // Each open of the photo uri adds one to opened and returns an empty stream that adds one
        // to closed when closed.
        shadowOf(context.contentResolver).registerInputStreamSupplier(photo) {
            opened++
            object : ByteArrayInputStream(ByteArray(0)) { override fun close() { closed++ } }
        }
        Robolectric.setupContentProvider(PhoneContacts::class.java, AUTHORITY)
        // Fay's PHOTO_URI is the registered uri, so showing her card must open it, as opened > 0
        // checks.
        phoneContact("fay", "Fay", photo = photo.toString())
        val list = manageContacts().get().findViewById<RecyclerView>(R.id.contacts_list)
        LauncherAppsFixture.waitFor { list.findViewHolderForAdapterPosition(0) != null }
        assertTrue(opened > 0)
        // Equal counts mean every stream opened for the photo was closed, however often the card
        // was bound.
        assertEquals(opened, closed)
    }

    @Test
    fun aCardReboundForAContactWhoIsNoFavouriteHidesTheMark() {
        Robolectric.setupContentProvider(PhoneContacts::class.java, AUTHORITY)
        // Bella is starred, so her card at position 0 first shows the badge.
        phoneContact("bella", "Bella", starred = 1)
        val screen = manageContacts()
        val list = screen.get().findViewById<RecyclerView>(R.id.contacts_list)
        fun mark() = list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.card_badge_image)?.visibility
        LauncherAppsFixture.waitFor { mark() == View.VISIBLE }

        // Aaron, no favourite, now comes first by name.
        phoneContact("aaron", "Aaron")
        screen.pause().resume()
        LauncherAppsFixture.waitFor { list.adapter!!.itemCount == 2 }
        // Position 0 now holds Aaron, and the wait is met only when rebinding sets the badge to
        // GONE.
        LauncherAppsFixture.waitFor { mark() == View.GONE }
    }
}
