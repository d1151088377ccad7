/*
 * Runs the launcher's dashboard activity inside Robolectric on an added 1920x1080dp display, after
 * installing four apps with different categories and letting the bound persistent service scan
 * them into the app store. The test body works in a fixed order: device setup, service bind, a
 * wait for the scan, the launch intent with an optional mode extra, and then five simulated
 * seconds of looper time with one frame drawn into a bitmap on every step. runFrames is the shared
 * wait loop. drawFrame stamps the view tree's drawing time before each draw, and printTexts walks
 * the visible view tree to print its texts.
 */
package com.motorola.leanbacklauncher

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.freeform.AppDataSource
import app.freeform.DesktopDevice
import app.freeform.LauncherAppsFixture
import com.motorola.leanbacklauncher.ui.DesktopModeLauncherActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/**
 * Not a test: runs the dashboard as the desk system starts it on a device in desktop mode, prints
 * the texts on screen and draws the screen into target/dashboard-<mode>.png. Started by
 * `mvn -B test -Dtest=DashboardHost -Dmode=game`: the mode is the launch extra's value as
 * LauncherUtils.getCategoryId reads it (game, video, videochat); without one the intent has no extra.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DashboardHost.DesktopDevicePackageManager::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DashboardHost {
    /** The device has the desktop launcher feature before the application starts. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    class DesktopDevicePackageManager : ShadowApplicationPackageManager() {
        /**
         * Answers true for the launcher's feature name and passes every other name to the stock
         * shadow, so only that one feature is added.
         */
        @Implementation
        override fun hasSystemFeature(name: String): Boolean =
            name == "com.motorola.software.leanback_launcher" || super.hasSystemFeature(name)
    }

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        // Null when no -Dmode is given; then no extra is put and the picture is named
        // dashboard-none.png.
        val mode = System.getProperty("mode")
        // The device: set up, a second display in desktop mode, its own apps, and no network.
        Settings.Secure.putInt(context.contentResolver, "user_setup_complete", 1)
        val displayId = ShadowDisplayManager.addDisplay("w1920dp-h1080dp")
        val apps = LauncherAppsFixture(context)
        apps.install("com.example.racer", ApplicationInfo.CATEGORY_GAME, "Racer")
        apps.install("com.example.movies", ApplicationInfo.CATEGORY_VIDEO, "Movies")
        apps.install("us.zoom.videomeetings", ApplicationInfo.CATEGORY_SOCIAL, "Zoom")
        apps.install("com.example.notes", ApplicationInfo.CATEGORY_PRODUCTIVITY, "Notes")

        // The desktop system binds the persistent service; the app scans its apps into its database.
        Robolectric.buildService(MLLPersistentService::class.java).create().bind()
        val store = AppDataSource(context)
        // Polls until the scan has stored the game app as a game package, giving up after the 30 s
        // of runFrames.
        runFrames { store.isGamePackage("com.example.racer") }

        // The desk system launches the dashboard on the desktop display.
        val intent = Intent("com.motorola.leanbacklauncher.desktop.LAUNCH_DASHBOARD")
            .setClass(context, DesktopModeLauncherActivity::class.java)
        if (mode != null) intent.putExtra("com.motorola.leanbacklauncher.desktopLaunchMode", mode)
        val activity = DesktopDevice.start(DesktopModeLauncherActivity::class.java, intent, displayId).get()
        val screen = activity.window.decorView
        // Sized from the decor view after launch; createBitmap throws if the view has not been
        // laid out to a non-zero size.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Five seconds on, past the entrance animation, drawing frames as a display does.
        val shownAt = SystemClock.uptimeMillis()
        // Each pass advances the looper clock by 50 ms before the check, so about 100 passes (5000
        // / 50) reach the five seconds, and each pass draws a frame.
        runFrames { drawFrame(screen, canvas); SystemClock.uptimeMillis() > shownAt + 5000 }

        println("Dashboard on display ${activity.display?.displayId}, launch mode ${mode ?: "(none)"}:")
        printTexts(screen)
        // Only the most recent dialog is printed, and only while it is showing; it has its own
        // window, so drawing the activity's decor view leaves it out of the picture.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("Dialog over it (not in the picture):")
            printTexts(it.window!!.decorView)
        }
        val file = File("target/dashboard-${mode ?: "none"}.png")
        // PNG ignores the quality argument; use closes the stream even if compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen drawn to ${file.absolutePath}")
    }

    /** Runs the main looper while the app's background work goes on, until done or 30 s are up. */
    private fun runFrames(done: () -> Boolean) {
        // The deadline uses wall time because idleFor moves only the looper clock. The 10 ms sleep
        // lets the app's real background threads progress between looper steps.
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** Draws the screen at the frame time that a display's frame gives its views' animations. */
    private fun drawFrame(screen: View, canvas: Canvas) {
        // View drawing reads its frame time from the attach info. Setting it to the looper clock's
        // uptime before each draw lets running animations advance as that clock moves, instead of
        // staying at an old frame time.
        ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis())
        screen.draw(canvas)
    }

    private fun printTexts(view: View) {
        // Views that are not shown or have no visible area on screen are skipped together with
        // their whole subtree.
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        // Only non-blank texts are printed, indented by two spaces, in depth-first child order.
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
