/*
 * Drives an audio-output picker panel backed by a content provider. A worker HandlerThread queries
 * the provider's Device table, and each returned row becomes a DeviceItem that binds one of four
 * fixed view rows on the main thread through a coroutine. Taps on a row, on the mute button and on
 * the focused device's seek bar are packed into ContentValues and queued back to the worker, which
 * writes them to the provider's UpdateFocus and UpdateVolume URIs. A ContentObserver on the Device
 * URI triggers rescans, which are held back while the user drags the bar. The chosen route and
 * volume are also parked in companion fields until flushPending reports them; init must run first
 * because every queued request goes through the handler it creates.
 */
package app.audioroute

import android.content.ContentValues
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.freeform.DrawableIds
import app.freeform.GameModeManager.GameMode
import app.freeform.IdRes
import app.freeform.ColorIds
import com.motorola.leanbacklauncher.ui.LauncherUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.device.LogConfig
import java.util.Locale

class AudioRouteController(private val context: Context) {

    /**
     * Companion state is shared by every instance: the scope that touches views, the focused
     * device name, and the pending reports that the worker fills and flushPending drains.
     */
    companion object {
        private val TAG = LogConfig.getTag()

        /**
         * Message codes dispatched in AudioRouteHandler.handleMessage; scanDevices,
         * updateAudioRoute and updateVolume each queue one of them.
         */
        private const val MSG_SCAN_DEVICES = 1
        private const val MSG_UPDATE_FOCUS = 2
        private const val MSG_UPDATE_VOLUME = 3

        /**
         * Queried by loadDevices and also observed for changes, so a provider notification on this
         * URI leads to a fresh scan.
         */
        private val DEVICE_URI = Uri.parse(
            "content://com.motorola.mobiledesktop.media.MediaOutputRouteContentProvider/Device"
        )
        private val UPDATE_VOLUME_URI = Uri.parse(
            "content://com.motorola.mobiledesktop.media.MediaOutputRouteContentProvider/UpdateVolume"
        )
        private val UPDATE_AUDIO_URI = Uri.parse(
            "content://com.motorola.mobiledesktop.media.MediaOutputRouteContentProvider/UpdateFocus"
        )

        /**
         * With a SupervisorJob, a failure in one device row's UI coroutine does not cancel the
         * coroutines of the other rows.
         */
        private val supervisorJob = SupervisorJob()
        private val mainScope = CoroutineScope(Dispatchers.Main + supervisorJob)

        /**
         * Set on the main thread when the focused row is bound, and read by the worker for
         * MSG_UPDATE_VOLUME; reading it before any focused row has been bound throws
         * UninitializedPropertyAccessException.
         */
        lateinit var currentOpDevice: String

        /**
         * Each update overwrites the previous value, so flushPending reports only the latest route
         * and the latest device and volume pair.
         */
        private var pendingOutputDevice: String? = null
        private var pendingVolume: Pair<String, Int>? = null

        /**
         * Called from the worker thread after a volume write; the pair is the device name and the
         * level that was sent.
         */
        fun updatePendingVolume(volItem: Pair<String, Int>?) {
            pendingVolume = volItem
        }
    }

    private var handlerThread: HandlerThread? = null
    private var handler: AudioRouteHandler? = null

    private var mode: GameMode = GameMode.MODE_DEFAULT
    private var view: View? = null

    /**
     * Last nonzero level, which the mute button restores; deviceIndex is the cursor index of the
     * focused row that toggleMute writes to.
     */
    private var volumeLevel: Int = 0
    private var muteToggled: Int = 0
    private var deviceIndex: Int = 0
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; rescanNeeded records a provider
     * change that arrived during that window.
     */
    private var seeking = false
    private var rescanNeeded = false

    /**
     * Built during construction, when handler is still null, so the observer is created without a
     * handler.
     */
    private val deviceObserver = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            Log.d(TAG, "onChange: ")
            // A rescan mid-drag would rebind the bar and reset its progress under the user's
            // finger, so the scan waits for onStopTrackingTouch.
            if (seeking) {
                rescanNeeded = true // Defer and rescan is needed
            } else {
                Log.d(TAG, "onChange: scanDevices")
                scanDevices(0)
            }
        }
    }

    /**
     * Unregisters first so no new rescans arrive, then stops the worker; afterwards
     * updateAudioRoute and updateVolume do nothing, because their handler calls are null-safe.
     */
    fun cleanup() {
        Log.d(TAG, "cleanup: ")
        context.contentResolver.unregisterContentObserver(deviceObserver)
        handlerThread?.quit()
        handlerThread = null
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    /**
     * Reports each pending value at most once and clears it, so a second call with no new updates
     * records nothing.
     */
    fun flushPending() {
        pendingOutputDevice?.let { dev ->
            LauncherUtils.recordEvent(context, dev)
            pendingOutputDevice = null
        }
        pendingVolume?.let { v ->
            LauncherUtils.recordOutputDevice(context, v.first, v.second)
            pendingVolume = null
        }
    }

    /**
     * Registers the observer, stores the view, starts the worker thread.
     */
    fun init(view: View?, mode: GameMode) {
        Log.d(TAG, "init: ")
        // Passing true for notifyForDescendants means changes on URIs below Device also fire the
        // observer.
        context.contentResolver.registerContentObserver(DEVICE_URI, true, deviceObserver)
        this.view = view
        val thread = HandlerThread(TAG)
        handlerThread = thread
        thread.start()
        // The handler runs on the worker's looper, so provider queries and updates stay off the
        // main thread.
        handler = AudioRouteHandler(thread.looper, context)
        this.mode = mode
    }

    /**
     * Turns a display name into a short code; any name not listed, for example "Headphones", falls
     * through to "co_au_bt". Only the pending field is set here, and flushPending does the
     * reporting.
     */
    fun applyOutputDevice(outputDevice: String) {
        val mapped = when (outputDevice) {
            "Earpiece" -> "co_au_ep"
            "Wireless display" -> "co_au_wl"
            "HDMI" -> "co_au_hd"
            "Phone speaker" -> "co_au_ph"
            else -> "co_au_bt"
        }
        pendingOutputDevice = mapped
    }

    fun scanDevices(delay: Long) {
        Log.d(TAG, "scanDevices: ")
        // If a scan is already queued, this request and its delay are dropped: scanDevices(500)
        // followed by scanDevices(0) leaves only the 500 ms scan.
        if (!handler?.hasMessages(MSG_SCAN_DEVICES)!!) {
            handler?.sendEmptyMessageDelayed(MSG_SCAN_DEVICES, delay)
        }
    }

    fun updateAudioRoute(values: ContentValues, delay: Long) {
        Log.d(TAG, "updateAudioRoute: ")
        // An update that has not yet been handled is discarded, so rapid seek-bar moves collapse
        // into one provider write carrying the newest values.
        handler?.removeMessages(MSG_UPDATE_FOCUS)
        val msg = handler?.obtainMessage(MSG_UPDATE_FOCUS, values)
        msg?.let { handler?.sendMessage(it) }
    }

    fun updateVolume(values: ContentValues, delay: Long) {
        Log.d(TAG, "updateVolume: ")
        // Same coalescing as for focus updates: only the most recent volume request still in the
        // queue is sent.
        handler?.removeMessages(MSG_UPDATE_VOLUME)
        val msg = handler?.obtainMessage(MSG_UPDATE_VOLUME, values)
        msg?.let { handler?.sendMessage(it) }
    }

    inner class AudioRouteHandler(
        looper: Looper,
        private val context: Context
    ) : Handler(looper) {

        /**
         * Holds one cursor row. The constructor runs on the worker and reads the current row, so
         * the cursor must already be positioned; view binding is then posted to the main thread.
         */
        inner class DeviceItem(cursor: Cursor, index: Int) {
            private val deviceIconId: Int
            val deviceName: String
            val isFocused: Boolean
            val maxVolume: Int
            val currentVolume: Int
            var rowLayout: ConstraintLayout? = null
            var volumeBar: SeekBar? = null
            var iconView: ImageView? = null
            var labelView: TextView? = null
            val muteButton: ImageView
            val expandButton: ImageView?
            private var numDevices: Int = 1

            init {
                // cursor.count is the total number of rows, so every item gets the same value;
                // updateUi uses it to decide how many rows are shown.
                numDevices = cursor.count
                deviceIconId = cursor.getInt(cursor.getColumnIndex("DeviceIconId"))
                deviceName = cursor.getString(cursor.getColumnIndex("DeviceName"))
                isFocused = cursor.getInt(cursor.getColumnIndex("isFocusDevice")) == 1
                maxVolume = cursor.getInt(cursor.getColumnIndex("MaxVolume"))
                currentVolume = cursor.getInt(cursor.getColumnIndex("CurrentVolume"))
                // The mute and expand buttons are single views shared by all rows, so each item
                // replaces their click listeners; toggleMute uses controller fields, so any item's
                // listener gives the same result.
                muteButton = view!!.findViewById(IdRes.volumeButton)!!
                expandButton = view?.findViewById(IdRes.volumeExpandButton)
                Log.d(TAG, ":$index $deviceIconId $deviceName $isFocused $maxVolume $currentVolume")

                // Views must only be touched on the main thread, and this constructor runs on the
                // worker thread.
                mainScope.launch {
                    withContext(Dispatchers.Main) {
                        // Cursor indexes 0 to 3 map to view rows 1 to 4. A fifth or later row
                        // binds no views, so it gets no refresh and no row click listener.
                        when (index) {
                            0 -> {
                                iconView = view?.findViewById(IdRes.deviceIcon1)
                                labelView = view?.findViewById(IdRes.deviceName1)
                                rowLayout = view?.findViewById(IdRes.deviceRow1)
                                refreshUi()
                            }
                            1 -> {
                                iconView = view?.findViewById(IdRes.deviceIcon2)
                                labelView = view?.findViewById(IdRes.deviceName2)
                                rowLayout = view?.findViewById(IdRes.deviceRow2)
                                refreshUi()
                            }
                            2 -> {
                                iconView = view?.findViewById(IdRes.deviceIcon3)
                                labelView = view?.findViewById(IdRes.deviceName3)
                                rowLayout = view?.findViewById(IdRes.deviceRow3)
                                refreshUi()
                            }
                            3 -> {
                                iconView = view?.findViewById(IdRes.deviceIcon4)
                                labelView = view?.findViewById(IdRes.deviceName4)
                                rowLayout = view?.findViewById(IdRes.deviceRow4)
                                refreshUi()
                            }
                        }

                        // Tapping a row asks the provider to move audio focus to that device; the
                        // worker then sends the update and records the route.
                        rowLayout?.setOnClickListener {
                            val values = ContentValues()
                            values.put("DeviceIndex", index)
                            values.put("DeviceName", deviceName)
                            updateAudioRoute(values, 0)
                        }

                        expandButton?.setOnClickListener { handleVolumeClick() }
                        muteButton.setOnClickListener { handleVolumeClick() }

                        if (isFocused) {
                            volumeBar = view!!.findViewById(IdRes.volumeSeekBar)
                            // The listener is detached first so that the setProgress below does
                            // not fire onProgressChanged and send the provider's own volume
                            // straight back to it.
                            volumeBar!!.setOnSeekBarChangeListener(null)
                            // Max is set before progress, because progress is clamped to the
                            // current max: with an old max of 15, setting 60 first would leave the
                            // bar at 15.
                            volumeBar!!.setMax(maxVolume)
                            volumeBar!!.setMin(0)
                            volumeBar!!.setProgress(currentVolume)
                            volumeBar!!.setVisibility(View.VISIBLE)

                            // Records which device the worker should name in the pending volume
                            // report.
                            currentOpDevice = deviceName
                            Log.d(TAG, "Set mCurrentDevice: $currentOpDevice")

                            if (currentVolume == 0) {
                                muteButton.setImageResource(DrawableIds.volumeMuted)
                                muteButton.setTag(DrawableIds.volumeMuted)
                            } else {
                                muteButton.setImageResource(DrawableIds.volumeUnmuted)
                                muteButton.setTag(DrawableIds.volumeUnmuted)
                                this@AudioRouteController.volumeLevel = currentVolume
                            }

                            // Only the focused item writes deviceIndex, so the mute button always
                            // targets the focused device.
                            this@AudioRouteController.deviceIndex = index
                            // Attached only after the bar is set up, so only later changes reach
                            // the provider.
                            volumeBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                                    Log.d(TAG, "onProgressChanged: ")
                                    // fromUser is not checked, so any progress change after this
                                    // point queues a volume write for this row's index.
                                    val values = ContentValues()
                                    values.put("DeviceIndex", index)
                                    values.put("CurrentVolume", progress)

                                    if (progress == 0) {
                                        muteButton.setImageResource(DrawableIds.volumeMuted)
                                        muteButton.setTag(DrawableIds.volumeMuted)
                                    } else {
                                        this@AudioRouteController.volumeLevel = progress
                                        muteButton.setImageResource(DrawableIds.volumeUnmuted)
                                        muteButton.setTag(DrawableIds.volumeUnmuted)
                                    }

                                    // muteToggled is 1 only right after toggleMute. A zero
                                    // is never copied into volumeLevel, so the mute button can
                                    // restore the last level after the bar is dragged to 0.
                                    if (this@AudioRouteController.muteToggled == 0 && progress != 0) {
                                        this@AudioRouteController.volumeLevel = progress
                                    }
                                    this@AudioRouteController.muteToggled = 0
                                    updateVolume(values, 0)
                                }

                                override fun onStartTrackingTouch(seekBar: SeekBar) {
                                    Log.d(TAG, "onStartTrackingTouch: ")
                                    // Starts the window during which the observer defers rescans.
                                    seeking = true
                                }

                                override fun onStopTrackingTouch(seekBar: SeekBar) {
                                    Log.d(TAG, "onStopTrackingTouch: ")
                                    seeking = false
                                    // Runs the single rescan that was deferred while dragging, if
                                    // one is owed.
                                    if (rescanNeeded) {
                                        scanDevices(0)
                                    }
                                }
                            })
                        }
                    }
                }
            }

            fun handleVolumeClick() = toggleMute()

            fun refreshUi() = updateUi()

            /**
             * The button's tag carries the mute state. With a level of 7 and the tag unmuted, a
             * click sends 0 and tags it muted; the next click sees muted and 7, so it restores 7.
             * If volumeLevel is 0, every click stays muted and sends 0.
             */
            private fun toggleMute() {
                if (LogConfig.isEnabled()) {
                    Log.d(TAG, "Volume button clicked")
                }

                val values = ContentValues()
                this@AudioRouteController.muteToggled = 1

                if (muteButton.getTag() == DrawableIds.volumeMuted
                    && this@AudioRouteController.volumeLevel != 0
                ) {
                    muteButton.setTag(DrawableIds.volumeUnmuted)
                    muteButton.setImageResource(DrawableIds.volumeUnmuted)
                    values.put("DeviceIndex", this@AudioRouteController.deviceIndex)
                    values.put("CurrentVolume", this@AudioRouteController.volumeLevel)
                    updateVolume(values, 0)
                } else {
                    muteButton.setTag(DrawableIds.volumeMuted)
                    muteButton.setImageResource(DrawableIds.volumeMuted)
                    values.put("DeviceIndex", this@AudioRouteController.deviceIndex)
                    values.put("CurrentVolume", 0)
                    updateVolume(values, 0)
                }
            }

            private fun updateUi() {
                // The default tint is applied first, so a row that lost focus on rescan drops its
                // mode tint.
                iconView?.setColorFilter(context.getColor(ColorIds.iconTintDefault))

                // The icon is loaded from another package's resources, using the id that the
                // provider supplied in the DeviceIconId column.
                val icon = Icon.createWithResource(
                    "com.motorola.mobiledesktop.core",
                    deviceIconId
                )
                val drawable = icon.loadDrawable(context)
                iconView?.setImageDrawable(drawable)

                labelView?.setText(deviceName)
                labelView?.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)

                // In a right-to-left locale, a name containing any Latin letter, such as "HDMI",
                // is aligned to the end; names with no Latin letters keep start alignment.
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                    View.LAYOUT_DIRECTION_RTL
                ) {
                    if (deviceName.contains(Regex("[a-zA-Z]"))) {
                        labelView?.setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
                    }
                }

                if (isFocused) {
                    // Tint follows the mode passed to init. For a focused row, any mode other than
                    // TV, GAME or VC throws IllegalArgumentException.
                    when (mode) {
                        GameMode.MODE_TV -> iconView?.setColorFilter(context.getColor(ColorIds.iconTintTv))
                        GameMode.MODE_GAME -> iconView?.setColorFilter(context.getColor(ColorIds.iconTintGame))
                        GameMode.MODE_VC -> iconView?.setColorFilter(context.getColor(ColorIds.iconTintVc))
                        else ->
                            throw IllegalArgumentException("updateUI -> MODE_DEFAULT")
                    }
                }

                if (LogConfig.isEnabled()) {
                    Log.d(TAG, "mNumDevices: $numDevices")
                }

                val rootView = view
                // Row 1 is never hidden here; rows 2 to N are shown and the rest are hidden. For
                // example, 2 devices shows rows 1 and 2. A count of 5 or more leaves visibility
                // unchanged.
                when (numDevices) {
                    1 -> {
                        rootView?.findViewById<ConstraintLayout>(IdRes.deviceRow4)?.setVisibility(View.GONE)
                        rootView?.findViewById<ConstraintLayout>(IdRes.deviceRow3)?.setVisibility(View.GONE)
                        rootView?.findViewById<ConstraintLayout>(IdRes.deviceRow2)?.setVisibility(View.GONE)
                    }
                    2 -> {
                        rootView?.findViewById<ConstraintLayout>(IdRes.deviceRow4)?.setVisibility(View.GONE)
                        rootView?.findViewById<ConstraintLayout>(IdRes.deviceRow3)?.setVisibility(View.GONE)
                        rootView?.findViewById<ConstraintLayout>(IdRes.deviceRow2)?.setVisibility(View.VISIBLE)
                    }
                    3 -> {
                        rootView?.findViewById<ConstraintLayout>(IdRes.deviceRow4)?.setVisibility(View.GONE)
                        rootView?.findViewById<ConstraintLayout>(IdRes.deviceRow3)?.setVisibility(View.VISIBLE)
                        rootView?.findViewById<ConstraintLayout>(IdRes.deviceRow2)?.setVisibility(View.VISIBLE)
                    }
                    4 -> {
                        rootView?.findViewById<ConstraintLayout>(IdRes.deviceRow4)?.setVisibility(View.VISIBLE)
                        rootView?.findViewById<ConstraintLayout>(IdRes.deviceRow3)?.setVisibility(View.VISIBLE)
                        rootView?.findViewById<ConstraintLayout>(IdRes.deviceRow2)?.setVisibility(View.VISIBLE)
                    }
                    else -> Log.d(TAG, "updateUI: max 3 supported")
                }
            }
        }

        /**
         * Runs on the worker thread, one message at a time, so provider writes and scans never
         * overlap.
         */
        override fun handleMessage(msg: Message) {
            Log.d(TAG, "handleMessage msg = $msg")
            when (msg.what) {
                MSG_SCAN_DEVICES -> {
                    Log.d(TAG, "handleMessage: MSG_SCAN_DEVICES")
                    loadDevices()
                }
                MSG_UPDATE_FOCUS -> {
                    if (LogConfig.isEnabled()) {
                        Log.d(TAG, "handleMessage: MSG_UPDATE_AUDIO_ROUTE")
                    }
                    // The casts rely on the senders: row clicks always put a String DeviceName,
                    // and volume paths put CurrentVolume as an Int.
                    val values = msg.obj as ContentValues
                    val deviceName = values.get("DeviceName") as String
                    if (LogConfig.isEnabled()) {
                        Log.d(TAG, "Current audio o/p:$deviceName")
                    }
                    // The provider is written first, and then the name is mapped and parked for
                    // flushPending.
                    pushAudioRoute(values)
                    applyOutputDevice(deviceName)
                }
                MSG_UPDATE_VOLUME -> {
                    if (LogConfig.isEnabled()) {
                        Log.d(TAG, "handleMessage: MSG_UPDATE_VOLUME")
                    }
                    val values = msg.obj as ContentValues
                    val currentVolumeLevel = values.get("CurrentVolume") as Int
                    if (LogConfig.isEnabled()) {
                        Log.d(TAG, "Current volume level:$currentVolumeLevel")
                    }
                    if (LogConfig.isEnabled()) {
                        Log.d(TAG, "Current device:$currentOpDevice")
                    }
                    pushVolume(values)
                    // currentOpDevice must already have been set by a bound focused row, or this
                    // read throws.
                    updatePendingVolume(Pair(currentOpDevice, currentVolumeLevel))
                }
            }
        }

        private fun loadDevices() {
            Log.d(TAG, "scanDevices: ")
            // Cleared before querying, so a change that arrives during this scan can set it again
            // and cause another scan.
            rescanNeeded = false
            val cursor = context.contentResolver.query(DEVICE_URI, null, null, null)
            // A null or empty result returns without touching any views, so the panel keeps
            // whatever it showed before.
            if (cursor == null) {
                Log.e(TAG, "cursor is null")
                return
            }
            if (!cursor.moveToFirst()) {
                cursor.close()
                Log.e(TAG, "cursor is empty")
                return
            }

            val items = mutableListOf<DeviceItem>()
            var i = 0
            // Each row's item is built while the cursor still points at it; the list itself is not
            // used after this loop.
            do {
                items.add(DeviceItem(cursor, i))
                i++
            } while (cursor.moveToNext())

            cursor.close()
        }

        private fun pushAudioRoute(values: ContentValues) {
            Log.d(TAG, "updateAudioRoute: ")
            // Sends the chosen DeviceIndex and DeviceName to the provider's UpdateFocus URI; the
            // provider's row count result is not used.
            context.contentResolver.update(UPDATE_AUDIO_URI, values, null, null)
        }

        private fun pushVolume(values: ContentValues) {
            Log.d(TAG, "updateVolume: ")
            // Sends the DeviceIndex and CurrentVolume pair to the provider's UpdateVolume URI.
            context.contentResolver.update(UPDATE_VOLUME_URI, values, null, null)
        }
    }
}
