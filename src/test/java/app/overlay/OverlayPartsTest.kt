package app.overlay

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import app.freeform.AppDataSource
import app.freeform.GameModeManager
import app.freeform.IdRes
import app.freeform.StringIds2
import app.freeform.ToolkitPreferences
import app.picker.ItemSelectionAdapter
import app.picker.SelectableItem
import com.motorola.leanbacklauncher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import toolkit.ToolkitController
import android.app.NotificationManager
import android.content.Context

@RunWith(RobolectricTestRunner::class)
class OverlayPartsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun overlayLayoutHasAudioViews() {
        val v = LayoutInflater.from(context).inflate(R.layout.toolkit_overlay, null)
        assertNotNull(v.findViewById<ImageView>(IdRes.volumeButton))
        assertNotNull(v.findViewById<android.view.View>(IdRes.deviceRow4))
        assertNotNull(v.findViewById<android.view.View>(IdRes.volumeSeekBar))
    }

    @Test
    fun toolkitActionReachesListener() {
        var got: String? = null
        ToolkitController.getInstance().actionListener = { got = it }
        ToolkitController.getInstance().sendAction("x")
        ShadowLooper.idleMainLooper()
        assertEquals("x", got)
        ToolkitController.getInstance().actionListener = null
    }

    @Test
    fun notificationShown() {
        u1.Notifications.factory.create(context).show(StringIds2.string2_a, 5)
        val nm = context.getSystemService(NotificationManager::class.java)
        assertEquals(1, shadowOf(nm).allNotifications.size)
        u1.Notifications.manager.get(context).cancelAll()
        assertEquals(0, shadowOf(nm).allNotifications.size)
        assertEquals("No more apps can be selected", context.getString(StringIds2.string2_a))
    }

    @Test
    fun pickerRowInflates() {
        val prefs = ToolkitPreferences(context)
        val adapter = ItemSelectionAdapter(context, AppDataSource(context), prefs, GameModeManager.GameMode.MODE_GAME, 1)
        adapter.setItems(arrayListOf(SelectableItem("a.b", 0, "AB")), false)
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        assertNotNull(holder.checkBox)
    }
}
