/*
 * Requests a screenshot from the system UI screenshot service over a bound Messenger while a game
 * mode is active, and flashes an overlay view with a shutter sound. enterGameMode stores the
 * display id and package, creates a main-looper handler, and loads the shutter sound on a
 * background worker thread. takeScreenshot can run the flash animation; it then builds a
 * ServiceConnection and binds, and the connection callback sends the request message. The flash
 * view's layout is fitted either to display cutouts or to the bounds of a task whose id is read
 * from preferences. exitGameMode unbinds, releases the sound on the worker, and stops the worker
 * one second later.
 */
package app.gamemode

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Resources
import android.graphics.Point
import android.graphics.Rect
import android.media.MediaActionSound
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.Process
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.Display
import android.view.Surface
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import motorola.core_services.window.MotoWindowManager
import app.device.DeviceWindowHelper
import app.device.DisplayUtils
import app.device.LockedPreferences
import app.device.LogConfig
import com.motorola.leanbacklauncher.R

/**
 * Most GameModeController hooks here only log; the screenshot work starts from takeScreenshot.
 */
class ScreenshotController(
    private val context: Context
) : GameModeController {

    companion object {

        /**
         * Returns the resource id R.integer.defaultValue itself, not the integer stored under it.
         */
        fun getFeatureId(): Int{
            return R.integer.defaultValue
        }

        private val TAG = LogConfig.getTag()
    }

    /**
     * The connection is created on demand and cleared in unbindScreenshotService, together with
     * binder and bound.
     */
    private var serviceConnection : ServiceConnection? = null
    /**
     * Set only in onServiceConnected; sendScreenshotMessage does nothing while it is null.
     */
    private var binder : IBinder? = null
    /**
     * True only after bindService returned true; unbindScreenshotService acts only when this is
     * set.
     */
    private var bound = false
    private var displayId = 0
    /**
     * Overwritten from the display each time applyCutoutMargins runs.
     */
    private var rotation = 0
    private var cameraSound : MediaActionSound? = null
    /**
     * Main-looper handler created in enterGameMode. Until then the safe-call posts in the animator
     * builders are skipped, so the view keeps its current layout.
     */
    private var handler : Handler? = null
    /**
     * Used as the Message.what of every request sent to the service.
     */
    private val messageType = 1
    private var packageName = ""
    private val worker = ScreenshotThread()
    private val prefs = LockedPreferences(context)
    /**
     * A lazily started HandlerThread at audio priority. MediaActionSound load, play and release
     * run on it in the order they were posted.
     */
    private class ScreenshotThread
    {
        private var handler : Handler? = null
        private var thread : HandlerThread? = null
        fun post(run: () -> Unit)
        {
            // Each post checks the thread first, so a worker stopped by shutdown is recreated on
            // the next post.
            ensureThread()
            handler?.post{
                run()
            }
        }
        fun shutdown()
        {
            stopThread()
        }
        private fun ensureThread()
        {
            // The branch depends on thread state. With no thread one is created; a NEW thread is
            // started; a WAITING thread gets a fresh Handler on its looper; a TERMINATED thread is
            // replaced. Any other state keeps the existing handler.
            if (thread == null)
            {
                thread = HandlerThread("screenshot", Process.THREAD_PRIORITY_AUDIO).apply {
                    start()
                }
                handler = Handler(thread!!.looper)
            }
            else if (thread!!.state == Thread.State.NEW)
            {
                thread!!.start()
                handler = Handler(thread!!.looper)
            }
            else if (thread!!.state == Thread.State.WAITING)
            {
                handler = Handler(thread!!.looper)
            }
            else if (thread!!.state == Thread.State.TERMINATED)
            {
                thread = null
                thread = HandlerThread("screenshot", Process.THREAD_PRIORITY_AUDIO).apply {
                    start()
                }
                handler = Handler(thread!!.looper)
            }
        }
        private fun stopThread()
        {
            // Pending tasks are removed before quitting, so queued sound work is dropped. Nulling
            // both fields lets the next post build a new thread.
            handler?.removeCallbacksAndMessages(null)
            thread?.interrupt()
            thread?.quitSafely()
            thread = null
            handler = null
        }
    }
    /**
     * The margin update is posted to the main handler, so it runs after this returns. The returned
     * animator is not started here.
     */
    private fun buildShrinkAnimator(start: Float, end: Float, screenshotView: View): ValueAnimator {
        handler?.post{
            applyCutoutMargins(screenshotView, this@ScreenshotController)
        }

        return ValueAnimator.ofFloat(start, end).apply {
            duration = 100 // hard coded duration for shrink animation
            addUpdateListener {updateShrinkAlpha(screenshotView, it)}
        }
    }

    /**
     * In box mode the side margins become the negated top waterfall inset, for example an inset of
     * 20 gives margins of -20. The cutout's safe inset is added on the notch side: top in
     * portrait, left at ROTATION_90 and right at ROTATION_270.
     */
    private fun applyCutoutMargins(screenshotView: View, sc: ScreenshotController) {
        val screenshotLayoutParams = screenshotView.layoutParams as ConstraintLayout.LayoutParams
        var margin = 0
        if (DeviceWindowHelper.isPackageInBoxMode(sc.context, sc.packageName))
        {
            val cutout = DisplayUtils.getDisplay(sc.context).cutout
            margin = (cutout?.waterfallInsets?.top ?: 0) * -1
        }
        // The block runs even when cutout is null. Cutout fields are read only on the branches
        // where hasDisplayCutout reports a notch.
        DisplayUtils.getDisplay(sc.context).cutout.let {cutout ->
            sc.rotation = DisplayUtils.getDisplay(sc.context).rotation
            when(sc.rotation) {
                Surface.ROTATION_0, Surface.ROTATION_180 ->
                {
                    if (sc.hasDisplayCutout()) {
                        screenshotLayoutParams.setMargins(margin, cutout!!.safeInsetTop, margin, 0)
                    } else {
                        screenshotLayoutParams.setMargins(margin, 0, margin, 0)
                    }
                }
                Surface.ROTATION_90, Surface.ROTATION_270 ->
                {
                    if (sc.hasDisplayCutout())
                    {
                        if (sc.rotation == Surface.ROTATION_90)
                        {
                            screenshotLayoutParams.setMargins(cutout!!.safeInsetLeft, margin, 0, margin)
                        }
                        else
                        {
                            screenshotLayoutParams.setMargins(0, margin, cutout!!.safeInsetRight, margin)
                        }
                    }
                    else
                    {
                        screenshotLayoutParams.setMargins(0, margin, 0, margin)
                    }
                }
            }
        }
        // The mutated params are assigned back so that the view lays out again with them.
        screenshotView.layoutParams = screenshotLayoutParams

    }

    /**
     * The animated value is used directly as alpha, so the shrink flash peaks at 0.9.
     */
    private fun updateShrinkAlpha(screenshotView: View, animator: ValueAnimator,
    ) {
        screenshotView.alpha = animator.animatedValue as Float
    }
    private fun buildFadeAnimator(start: Float, end: Float, screenshotView: View): ValueAnimator {
        handler?.post{
            applyTaskBoundsMargins(this, screenshotView)
        }
        return ValueAnimator.ofFloat(start, end).apply {
            duration = 500 // hard coded duration for fading animation
            addUpdateListener { updateFadeAlpha(screenshotView, it) }
        }
    }

    /**
     * If the task rect is null or covers the whole display, the params stay as they are. Otherwise
     * the view takes the task's size plus padding on every side. For example, display 1920x1080,
     * rect (100,50,900,650) and padding 8 give 816x616 with margins 92, 42, 1012, 422.
     */
    private fun applyTaskBoundsMargins(sc: ScreenshotController, screenshotView: View) {
        val rect = MotoWindowManager.getInstance(sc.context).getTaskBound(sc.getTaskId())
        Log.d(TAG, " rect is null : ${rect == null}")
        val displaySize = DisplayUtils.getRealDisplaySize(sc.context, sc.displayId)
        val screenshotLayoutParams = screenshotView.layoutParams as ConstraintLayout.LayoutParams
        val screenshotPadding = sc.context.resources.getDimension(R.dimen.screenshotPadding).toInt()

        if (rect != null && !sc.isFullScreenRect(displaySize, rect)) {
            screenshotLayoutParams.width = rect.right - rect.left + 2 * screenshotPadding
            screenshotLayoutParams.height = rect.bottom - rect.top + 2 * screenshotPadding
            screenshotLayoutParams.setMargins(
                rect.left - screenshotPadding,
                rect.top - screenshotPadding,
                displaySize.x - rect.right - screenshotPadding,
                displaySize.y - rect.bottom - screenshotPadding
            )
        }
        screenshotView.layoutParams = screenshotLayoutParams
    }

    private fun updateFadeAlpha(screenshotView: View, animator: ValueAnimator) {
        screenshotView.alpha = animator.animatedValue as Float
    }

    @SuppressLint("DiscouragedApi")
    private fun getDisplayCutoutResId(): Int {
        // Looks up the framework string resource by name at runtime; getIdentifier returns 0 when
        // no such resource exists.
        return Resources.getSystem().getIdentifier("config_mainBuiltInDisplayCutout", "string", "android")
    }

    /**
     * Only creates the connection object and does not bind. When a connection already exists, the
     * request is sent at once through the current binder. The callbacks keep the displayId and
     * fullScreen from the call that created them.
     */
    private fun bindScreenshotService(context: Context, displayId: Int, fullScreen: Boolean) {
        if (serviceConnection != null) {
            sendScreenshotMessage(context, displayId, fullScreen)
            return
        }
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "getServiceConnection: displayId: $displayId, fullScreen: $fullScreen")
        }
        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(className: ComponentName?, iService: IBinder?) {
                if (LogConfig.isEnabled()) {
                    Log.d (TAG, "onServiceConnected")
                }
                binder = iService
                sendScreenshotMessage(context, displayId, fullScreen)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                if (LogConfig.isEnabled()) {
                    Log.d(TAG, "onServiceDisconnected")
                }
                // Disconnection and binding death both clear the connection state, so the next
                // screenshot builds a new connection.
                unbindScreenshotService(context)
            }

            override fun onBindingDied(name: ComponentName?) {
                if (LogConfig.isEnabled()) {
                    Log.d(TAG, "onBindingDied")
                }
                unbindScreenshotService(context)
            }
        }
    }

    private fun getTaskId(): Int {
        // Defaults to 0 when no task id is stored; runScreenshotAnimation treats 0 as having no
        // task.
        return prefs.getSettingsPreferences().getInt("task_id", 0)
    }

    private fun isFullScreenRect(displaySize: Point, rect: Rect): Boolean {
        // Requires an exact match at the origin; for example, (0,0,1920,1080) on a 1920x1080
        // display counts as full screen.
        return rect.left == 0 && rect.top == 0
                && rect.bottom == displaySize.y && rect.right == displaySize.x
    }

    private fun hasDisplayCutout(): Boolean {
        // A notch counts only if the framework cutout config string is non-empty and the helper
        // reports that this package's activity shows the notch on this display.
        val cutout = context.getString(getDisplayCutoutResId())
        if (!TextUtils.isEmpty(cutout)) {
            val appContext = context.applicationContext
            if (DeviceWindowHelper.isActivityShowingNotch(appContext, displayId, packageName)) {
                return true
            }
        }
        return false
    }

    private fun playShutterSound() {
        // cameraSound is read when the task runs; if it is still null, no sound plays.
        worker.post {
            if (LogConfig.isEnabled()) {
                Log.d(TAG, "playSound: ")
            }
            cameraSound?.play(MediaActionSound.SHUTTER_CLICK)
        }
    }

    private fun sendScreenshotMessage(context: Context, displayId: Int, fullScreen: Boolean) {
        // With no binder yet nothing is sent; onServiceConnected calls this again once the binder
        // arrives.
        if (binder == null)
            return
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "sendScreenshotMessage: ")
        }
        val messenger = Messenger(binder)
        var message = Message.obtain(null, messageType)
        message.copyFrom(message)
        // Replies arrive on the main looper and are only logged.
        val messageHandler = object : Handler(context.mainLooper) {
            override fun handleMessage(msg: Message) {
                if (LogConfig.isEnabled()) {
                    Log.d(TAG, "handleMessage")
                }
            }
        }
        message.replyTo = Messenger(messageHandler)
        message.arg1 = 0
        message.arg2 = 0

        try {
            val data = Bundle()
            data.putBoolean("com.motorola.actions.IS_QUICK_SCREENSHOT_TYPE", true)
            // fullScreen chooses between two extraType values. The display id and the
            // quick-screenshot flag are always included, and the same Bundle is set both as data
            // and as obj.
            if (fullScreen) {
                data.putInt("extraType", 99)
            }
            else {
                data.putInt("extraType", 2)
            }
            data.putInt("extraDisplayId", displayId)
            message.setData(data)
            message.obj = data
            // A RemoteException is only logged, and only when logging is enabled; the caller is
            // not told.
            messenger.send(message)
        } catch (e : RemoteException) {
            if (LogConfig.isEnabled()) {
                Log.e(
                    TAG, "Failed sending message to "
                            + "com.android.systemui.screenshot.ScreenshotInputService", e
                )
            }
        }
    }

    private fun takeScreenshotInternal(context: Context, displayId: Int, fullScreen: Boolean) : Boolean {
        if (LogConfig.isEnabled())
        {
            Log.d(TAG, "takeScreenShotInternal")
        }
        // An explicit component intent aimed at the system UI screenshot input service.
        val bindComponent = ComponentName("com.android.systemui",
                "com.android.systemui.screenshot.ScreenshotInputService")
        val bindIntent = Intent()
        bindIntent.setComponent(bindComponent)
        // The connection object must exist before bindService uses it. The method returns true
        // only when bindService succeeds with BIND_AUTO_CREATE.
        bindScreenshotService(context, displayId, fullScreen)
        serviceConnection?.let {
            if (context.bindService(bindIntent, it, Context.BIND_AUTO_CREATE))
            {
                this.bound = true
                return true
            }
        }
        return false
    }

    private fun unbindScreenshotService(context: Context) {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "unbindService")
        }
        // When not bound, nothing is cleared, including a connection whose bind failed. Exceptions
        // from unbindService are swallowed.
        if (bound) {
            try {
                context.unbindService(serviceConnection!!)
            } catch (e : Exception) {
                //ignore
            }
            serviceConnection = null
            binder = null
            bound = false
        }
    }

    private fun stopWorker() {
        worker.shutdown()
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "screenshot thread quit")
        }
    }
    /**
     * The bound check only logs. The animation needs both a view and canTakeScreenShot, but the
     * service request is made either way.
     */
    fun takeScreenshot(displayId: Int, canTakeScreenShot: Boolean, screenshotView: View?, fullScreen: Boolean) : Boolean {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "takeScreenShot")
        }
        if (bound) {
            if (LogConfig.isEnabled())
            {
                Log.d(TAG, "screenshotActive")
            }
        }
        if (screenshotView != null && canTakeScreenShot)
        {
            runScreenshotAnimation(screenshotView)
        }
        return takeScreenshotInternal(context, displayId, fullScreen)
    }
    override fun registerCallback(featureCb: FeatureCallback) {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "registerCallback")
        }
    }

    /**
     * Does nothing.
     */
    fun onWindowFocus(isFocus: Boolean) {
    }

    override fun enterGameMode(packageName: String, displayId: Int, bundle: Bundle) {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "enterGameMode")
        }
        this.displayId = displayId
        this.packageName = packageName
        // A new main handler is made on each entry.
        handler = Handler(context.mainLooper)
        // Any earlier sound is released before being replaced, so repeated entries do not keep an
        // old instance loaded.
        worker.post{
            if (LogConfig.isEnabled()) {
                Log.d(TAG, "loading shutter click")
            }
            cameraSound?.release()
            cameraSound = MediaActionSound()
            cameraSound?.load(MediaActionSound.SHUTTER_CLICK)
        }
    }

    override fun exitGameMode() {
        if (LogConfig.isEnabled())
        {
            Log.d(TAG, "exitGameMode")
        }
        // Unbinding happens first, on the calling thread.
        unbindScreenshotService(context)
        worker.post {
            if (LogConfig.isEnabled())
            {
                Log.d(TAG, "shutter sound release")
            }
            cameraSound?.release()
        }
        // The one-second delay gives the posted release a chance to run before shutdown clears the
        // worker's queue.
        handler?.postDelayed({
            stopWorker()
        }, 1000)
    }

    override fun startAction(bundle: Bundle?): Boolean {
        if (LogConfig.isEnabled())
        {
            Log.d(TAG, "startAction: ")
        }
        // Always reports that no action was started.
        return false
    }

    /**
     * On the default display, or without a task id, the view shrinks in to alpha 0.9 over 100 ms.
     * Otherwise it fades to 1 over 500 ms, sized to the task. Either way the same kind of animator
     * plays in reverse once the first one ends.
     */
    private fun runScreenshotAnimation(screenshotView: View) {
        var onScreenAnimator = buildShrinkAnimator(0f, 0.9f, screenshotView)
        if ((displayId != Display.DEFAULT_DISPLAY) && getTaskId() != 0)
        {
            onScreenAnimator = buildFadeAnimator(0f, 1f, screenshotView)
        }
        // The first listener plays the shutter sound at start. The second chains the reverse
        // animation when the first one ends.
        onScreenAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animator: Animator) {

            }
            override fun onAnimationEnd(animator: Animator) {

            }
            override fun onAnimationRepeat(animator: Animator) {

            }
            override fun onAnimationStart(animator: Animator) {
                // play the sound as soon as the animation starts
                playShutterSound()
            }
        })

        onScreenAnimator.addListener(object : Animator.AnimatorListener{
            override fun onAnimationCancel(animator: Animator) {

            }

            // ValueAnimator also calls onAnimationEnd after a cancel, so the reverse animation
            // runs then as well.
            override fun onAnimationEnd(animator: Animator) {

                // The display and task check is read again here, so a task id changed in between
                // can pick the other animator type. Building an animator also posts its layout
                // update again.
                var offScreenAnimator = buildShrinkAnimator(0.9f, 0f, screenshotView)
                if ((displayId != Display.DEFAULT_DISPLAY) && getTaskId() != 0) {
                    offScreenAnimator = buildFadeAnimator(1f, 0f, screenshotView)
                }
                // Nothing further follows the reverse animation.
                offScreenAnimator.addListener(NoOpAnimatorListener())
                offScreenAnimator.start()
            }

            override fun onAnimationRepeat(animator: Animator) {

            }

            override fun onAnimationStart(animator: Animator) {

            }

        })
        onScreenAnimator.start()
    }

    override fun isFeatureSupported(): Boolean {
        // Support is read from a boolean resource.
        return context.resources.getBoolean(R.bool.featureEnabled)
    }

    /**
     * Implements every callback as empty, for animators that need no follow-up.
     */
    class NoOpAnimatorListener : Animator.AnimatorListener{
        override fun onAnimationStart(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
        }

       override  fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationRepeat(animator: Animator) {

        }

    }

    /**
     * Always reports success after logging.
     */
    override fun toggleState(extras: Bundle?): Boolean {
        if (LogConfig.isEnabled())
        {
            Log.d(TAG, "toggleState")
        }
        return true
    }
}
