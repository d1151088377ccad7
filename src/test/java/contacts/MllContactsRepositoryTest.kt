package contacts

import app.contacts.ContactsListUpdater
import com.motorola.leanbacklauncher.database.MllContactsDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MllContactsRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun contact(lookUp: String, number: String) =
        MllContactsEntity(lookUp, "7", "Name $lookUp", null, 0, number, "com.example.account", 0L, 0, -1L)

    @Test
    fun contactsAreStoredCountedUsedAndDeleted() {
        runBlocking(Dispatchers.IO) {
            val repository = MllContactsRepository(MllContactsDatabase.getDatabase(context)!!.getDao()!!)
            val ann = contact("ann", "555-0100")
            repository.insertContact(ann)
            repository.insertContact(contact("bob", "555-0101"))

            repository.incrementLaunchCount("ann", "com.example.account")
            assertEquals(1, repository.getMllContactsByLookUp("ann").single().launchCount)

            // The launcher reads the last used contact through ContactsListUpdater.
            val updater = ContactsListUpdater(context)
            assertNull(updater.loadContacts())
            repository.updateLastUsedTime("bob", "555-0101", "com.example.account", 2000L)
            assertEquals("bob", updater.loadContacts()!!.lookUp)

            repository.deleteContact(ann)
            assertEquals(listOf("bob"), repository.allMllContacts.map { it.lookUp })
        }
    }
}
