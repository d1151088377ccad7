/*
 * Runs Do Not Disturb while a game plays by keeping one automatic zen rule through
 * NotificationManager, building its ZenPolicy from stored call and notification preferences, and
 * switching that rule on or off. enterGameMode, toggleState, exitGameMode and reset hand their
 * work to a background looper thread, and the zen_mode observer's handler uses that same thread,
 * so rule changes and the observer's reactions run one at a time. The flags gameDndPending,
 * dndSetByOther and gameDndDisabled are shared between those calls and the observer to decide
 * whether a zen_mode change came from this rule or from something else. Results go to registered
 * callbacks and to a "dnd_state" preference. When both blocks are on, a call-state listener
 * records the ring stream's mute state, and exit reapplies it.
 */
package app.gamemode

import app.device.LockedPreferences
import app.device.LogConfig
import app.device.PermissionChecker
import com.motorola.leanbacklauncher.R

import android.Manifest
import android.app.AutomaticZenRule
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.provider.Settings
import android.service.notification.Condition
import android.service.notification.ZenPolicy
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.util.Log
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Manages Do Not Disturb Functionality for Game Mode.
 *
 * @property context the [Context] to use for game mode dnd
 * @property prefsHelper a helper class to manage setting stored in preference
 * @property notificationManager the system [NotificationManager] to use for the App Dnd
 */
class GameModeDndController(private val context: Context): GameModeController {
    /**
     * the notification manager used for the app dnd
     */
    private val notificationManager: NotificationManager = context.getSystemService(
        Context.NOTIFICATION_SERVICE
    ) as NotificationManager

    /**
     * Reads the block-call, block-notification, repeat-caller and whitelist settings, and receives
     * the "dnd_state" and "ringer_mute_state" integers written below.
     */
    private val prefsHelper = LockedPreferences(context)

    /**
     * the people type allowed to call while the zen rule is active
     */
    private var peoplePolicy = ZenPolicy.PEOPLE_TYPE_ANYONE

    /**
     * Becomes the condition id of the rule made in createZenRule. setZenRuleOn builds each
     * Condition from the found rule's conditionId, so on and off states are reported against this
     * uri.
     */
    private val zenRuleUri = Uri.Builder()
        .scheme("scheme")
        .authority("gamemode")
        .appendPath("app")
        .appendQueryParameter("application", "gamemode")
        .build()

    /**
     * A set, so registering the same callback twice keeps one entry. It is copied on write, so the
     * dnd thread can run through it while the caller's thread adds or clears callbacks.
     */
    private var callbacks: MutableSet<FeatureCallback> = CopyOnWriteArraySet()

    /**
     * Null until registerDndObserver first runs; unregisterDndObserver leaves the reference in
     * place.
     */
    private var dndObserver : DndSettingsObserver? = null
    /**
     * True from setup or a toggle until the observer sees a zen_mode change, so the observer can
     * treat that next change as the one this class asked for.
     */
    private var gameDndPending = false
    /**
     * Holds the zen on/off state this class last expected or saw. setZenRuleOn sets it to the
     * requested state, and onChange compares it with the live zen_mode value.
     */
    private var dndSetByOther = false
    /**
     * Set in enterGameMode when any rule returned by automaticZenRules is enabled.
     * setupDoNotDisturb reads it once and clears it.
     */
    private var appDndOn = false

    /**
     * In-memory copy of the block-call preference. During setup it is also false without
     * READ_PHONE_STATE.
     */
    private var blockCallEnabled = false
    private var blockNotificationEnabled = false
    /**
     * True while another source is treated as the owner of DND. toggleDnd refuses changes while it
     * is set, and isGameDndEnabled returns its negation.
     */
    private var gameDndDisabled = false

    /**
     * Set when a call the listener saw returns to idle; exit paths then reapply the recorded mute
     * state to the ring stream.
     */
    private var volumeAdjusted = false
    private var ringerMuted = false
    /**
     * Guards every use of the lateinit telephonyManager: it only becomes true right after
     * updateZenPolicy assigns that field, so reading the manager while it is false would throw.
     */
    private var telephonyCallbackRegistered = false
    private lateinit var telephonyManager : TelephonyManager

    /**
     * The thread that runs posted DND work and the observer's callbacks.
     */
    private val dndThread = DndThreadHolder()

    private val callStateCallback =
        object : TelephonyCallback(), TelephonyCallback.CallStateListener {
            // Once set, later RINGING or OFFHOOK events keep the first reading of ringerMuted.
            var muteChecked = false
            override fun onCallStateChanged(state: Int) {
                when (state) {
                    // The first ring of a call captures whether the ring stream is muted before
                    // anything changes it.
                    TelephonyManager.CALL_STATE_RINGING -> {
                        if (!muteChecked) {
                            val audioManager =
                                context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                            muteChecked = true
                            ringerMuted = audioManager.isStreamMute(AudioManager.STREAM_RING)
                        }
                    }
                    // Covers outgoing or answered calls that never ring, so a reading is still
                    // taken.
                    TelephonyManager.CALL_STATE_OFFHOOK -> {
                        if (!muteChecked) {
                            muteChecked = true
                            val audioManager =
                                context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                            ringerMuted = audioManager.isStreamMute(
                                AudioManager.STREAM_RING
                            )
                        }
                    }
                    // IDLE before any ring or off-hook does nothing, because muteChecked is still
                    // false.
                    TelephonyManager.CALL_STATE_IDLE -> {
                        if (muteChecked) {
                            volumeAdjusted = true
                            if (ringerMuted) {
                                // Example: if the ring stream was muted when the call started,
                                // "ringer_mute_state" becomes 1; otherwise it becomes 2.
                                setRingerMuteState(1)
                            } else {
                                setRingerMuteState(2)
                            }
                        }
                    }
                }
            }
        }

    companion object {
        private val TAG = LogConfig.getTag()

        /**
         * Global setting uri watched by DndSettingsObserver; getDndValue reads the same key.
         */
        private val ZEN_MODE_URI = Settings.Global.getUriFor("zen_mode")
        /**
         * Returns the generated resource id itself, with no Context needed to resolve it.
         */
        fun getFeatureId(): Int {
            return R.integer.ZEN_MODE_VALUE
        }
    }

    /**
     * creates the automatic zen rule
     */
    private fun createZenRule(bundle: Bundle) {
        if(LogConfig.isEnabled())
            Log.d(TAG, "createZenRule")
        // Base policy that only allows alarms; updateZenPolicy replaces it with the full policy
        // before the rule is turned on.
        val zenPolicy = ZenPolicy.Builder()
            .allowAlarms(true)
            .build()
        val configActivity =
            bundle.getParcelable<ComponentName>("component")
        // The bundle must carry "name"; without it the !! throws NullPointerException before any
        // rule work.
        val ruleName = bundle.getString("name")!!
        Log.d(TAG, "createZenRule: configActivity = " +
                configActivity?.toShortString() + " rule = " +
                ruleName)
        if (!notificationManager.isNotificationPolicyAccessGranted) {
            if(LogConfig.isEnabled())
                Log.d(TAG, "Notification Policy Not Granted")
            return
        }
        val rules = notificationManager.automaticZenRules
        if(LogConfig.isEnabled())
            Log.d(TAG, "mRuleIds = $rules")

        // A rule is added only when none exists, so setup and each toggle calling this still leave
        // at most one rule.
        if (rules.isEmpty()) {
            // Owner is null and enabled is false, with a priority interruption filter.
            // isOwnedByApp therefore matches this rule through the configuration activity's
            // package, and setZenRuleOn enables it later.
            val rule = AutomaticZenRule(
                ruleName,
                null,
                configActivity,
                zenRuleUri,
                zenPolicy,
                NotificationManager.INTERRUPTION_FILTER_PRIORITY,
                false
            )

            val ruleId = notificationManager.addAutomaticZenRule(rule)

            Log.d(TAG, "Rule id = $ruleId")
        }
    }

    /**
     * Ends the call listener and restores the ring stream first, then removes every rule returned
     * by automaticZenRules. This lets a following createZenRule pass its empty-list check.
     */
    private fun exitDoNotDisturb(context: Context) {
        if(LogConfig.isEnabled())
            Log.d(TAG, "exitDoNotDisturb")
        if (telephonyCallbackRegistered) {
            telephonyManager.unregisterTelephonyCallback(callStateCallback)
            // Example: ringerMuted true gives ADJUST_MUTE, false gives ADJUST_UNMUTE, so the ring
            // stream returns to the state captured when the call began.
            if (volumeAdjusted) {
                val direction =
                    if (ringerMuted) AudioManager.ADJUST_MUTE else AudioManager.ADJUST_UNMUTE
                val audioManager =
                    context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                audioManager.adjustStreamVolume(
                    AudioManager.STREAM_RING,
                    direction,
                    AudioManager.FLAG_ALLOW_RINGER_MODES
                )
            }
            // The default argument stores 0 for "ringer_mute_state".
            setRingerMuteState()
            telephonyCallbackRegistered = false
            volumeAdjusted = false
        }
        // Without policy access the rules cannot be listed or removed, so they are left in place.
        if (!notificationManager.isNotificationPolicyAccessGranted) {
            if(LogConfig.isEnabled())
                Log.d(TAG, "Notification Policy Not Granted")
            return
        }
        val rules = notificationManager.automaticZenRules
        // Removes each listed rule, not only those isOwnedByApp accepts.
        for ((key, _) in rules) {
            if (notificationManager.removeAutomaticZenRule(key)) {
                if(LogConfig.isEnabled())
                    Log.d(TAG, "ruleId = $key successfully removed.")
            }
        }
    }

    /**
     * Returns the stored whitelist key, or "zen_mode_from_starred" when none is stored.
     */
    private fun getWhitelist(): String? {
        return prefsHelper.getSettingsPreferences().getString(
            context.getString(R.string.WHITELIST_KEY),
            "zen_mode_from_starred"
        )
    }

    /**
     * Returns -1 when the setting is absent. Callers only test for 0 and 1, so -1 counts as "not
     * off", for example in setupDoNotDisturb's check.
     */
    private fun getDndValue(): Int {
        val dndValue = Settings.Global.getInt(
            context.contentResolver, "zen_mode", -1
        )
        if(LogConfig.isEnabled())
            Log.d(TAG, "getDND value = $dndValue")
        return dndValue
    }

    private fun isBlockCallEnabled(): Boolean {
        return prefsHelper.getSettingsPreferences().getBoolean(
            context.getString(R.string.AIO_GAME_DND_CALL_ID),
            false
        )
    }

    private fun isBlockNotificationEnabled(): Boolean {
        return prefsHelper.getSettingsPreferences().getBoolean(
            context.getString(R.string.AIO_GAME_DND_NOTIFICATION_ID),
            false
        )
    }

    private fun isRepeatCallersAllowed(): Boolean {
        return prefsHelper.getSettingsPreferences().getBoolean(
            context.getString(R.string.AIO_GAME_DND_REPEAT_CALL_ID),
            false
        )
    }

    /**
     * A missing owner or configuration activity becomes "", which never equals this app's package,
     * so that side cannot match.
     */
    private fun isOwnedByApp(rule: AutomaticZenRule): Boolean {
        val packageName = rule.owner?.packageName ?: ""
        val configPackageName = rule.configurationActivity?.packageName ?: ""
        return packageName == context.packageName || configPackageName == context.packageName
    }

    /**
     * The state is read when the posted block runs on the DND thread, not when this is called.
     * Example: gameDndDisabled false and blockCallEnabled true give zenActive true, whatever the
     * notification flag is.
     */
    private fun notifyCallbacks() {
        dndThread.post {
            for (callback in callbacks) {
                callback.onFeatureStateChanged(
                    zenActive = isGameDndEnabled() && (blockCallEnabled || blockNotificationEnabled),
                    peoplePolicy = getPeoplePolicyValue()
                )
            }
        }
    }

    private fun registerDndObserver() {
        if(LogConfig.isEnabled())
            Log.d(TAG, "registerDNDObserver")
        // An observer left from an earlier entry is dropped, so only one reacts to zen_mode.
        unregisterDndObserver()
        // The handler belongs to dndThread, so onChange runs on that thread in order with the work
        // posted there.
        dndObserver = DndSettingsObserver(dndThread.getHandler())
        dndObserver?.registerObserver()
    }

    /**
     * enable/disable the block call in settings preference
     * @param shouldBlock the value to set for the block call in app stettings preference
     */
    private fun setBlockCallEnabled(shouldBlock: Boolean) {
        if(LogConfig.isEnabled())
            Log.d(TAG, "setBlockCallEnabled = $shouldBlock")
        prefsHelper.getSettingsPreferences().edit()
            .putBoolean(context.getString(R.string.AIO_GAME_DND_CALL_ID), shouldBlock)
            .apply()
    }

    /**
     * enable/disable the block notification in settings preference
     * @param shouldBlock the value to set for the block notification in app stettings preference
     */
    private fun setBlockNotificationEnabled(shouldBlock: Boolean) {
        if(LogConfig.isEnabled())
            Log.d(TAG, "setBlockNotificationEnabled = $shouldBlock")
        prefsHelper.getSettingsPreferences().edit()
            .putBoolean(context.getString(R.string.AIO_GAME_DND_NOTIFICATION_ID), shouldBlock)
            .apply()
    }

    private fun setDndState(state : Int) {
        if(LogConfig.isEnabled())
            Log.d(TAG, "setDNDState = $state")
        prefsHelper.getSettingsPreferences().edit().putInt("dnd_state", state).apply()
    }

    private fun setRingerMuteState(state: Int = 0) {
        if(LogConfig.isEnabled())
            Log.d(TAG, "setRingerMuteState = $state")
        prefsHelper.getSettingsPreferences().edit().putInt("ringer_mute_state", state).apply()
    }

    /**
     * Returns false without policy access or when no rule is listed. It picks the first rule
     * isOwnedByApp accepts, then returns the result of updateAutomaticZenRule.
     */
    private fun setZenRuleOn(context: Context, enable: Boolean) : Boolean{
        if(LogConfig.isEnabled())
            Log.d(TAG, "setZenRuleOn ${enable}")
        if (!notificationManager.isNotificationPolicyAccessGranted) {
            if(LogConfig.isEnabled())
                Log.d(TAG, "Notification Policy Not Granted")
            return false
        }
        val rules = notificationManager.automaticZenRules

        var ruleId = ""
        var rule: AutomaticZenRule? = null

        for ((key, value) in rules) {
            ruleId = key
            rule = value
            if (ruleId != "" && rule != null && isOwnedByApp(rule)){
                break
            }
        }

        return if (rule != null && ruleId != "") {
            // Recording the requested state lets the observer recognise the change. Example:
            // enable true, zen_mode goes from 0 to 1, gameDndPending is true; onChange finds
            // dndSetByOther equal to isDndEnabled, takes the "set by game DND" branch and writes
            // 201.
            dndSetByOther = enable
            if (enable) {
                // The rule is enabled and stored before its condition is set to true, which
                // activates it.
                rule.isEnabled = enable
                val updateStatus = notificationManager.updateAutomaticZenRule(ruleId, rule)
                notificationManager.setAutomaticZenRuleState(
                    ruleId,
                    Condition(
                        rule.conditionId,
                        "on", Condition.STATE_TRUE
                    )
                )
                notifyCallbacks()
                updateStatus
            } else {
                // Turning off disables the rule and reports a false condition, in the same order
                // as enabling.
                rule.isEnabled = enable
                val updateStatus = notificationManager.updateAutomaticZenRule(ruleId, rule)
                notificationManager.setAutomaticZenRuleState(
                    ruleId,
                    Condition(
                        rule.conditionId,
                        "off", Condition.STATE_FALSE
                    )
                )
                // 1: priority-only zen mode
                if (getDndValue() == 1) {
                    // If zen_mode reads 1 right after this rule is switched off, DND is treated as
                    // held by another source: toggles stop and dnd_state becomes 200.
                    gameDndDisabled = true
                    setDndState(200)
                    notifyCallbacks()
                }
                updateStatus
            }
        } else {
            false
        }
    }

    /**
     * set up automatic zen rule
     * @param context the application context
     */
    private fun setupDoNotDisturb(context: Context, bundle: Bundle) {
        if(LogConfig.isEnabled())
            Log.d(TAG, "setupDoNotDisturb: appDNDOn: $appDndOn")
        // Takes a copy and clears the flag, so each entry decides again from fresh rule state.
        val appDnd = appDndOn
        // 0: zen mode off
        val gameDndVal = !appDnd && getDndValue() != 0
        appDndOn = false
        gameDndDisabled = gameDndVal
        setDndState(if(gameDndDisabled) 200 else 201)
        notifyCallbacks()
        // Only a setup that goes ahead expects its own zen_mode change.
        gameDndPending = !gameDndDisabled
        if (!gameDndDisabled) {
            if (!notificationManager.isNotificationPolicyAccessGranted) {
                if(LogConfig.isEnabled())
                    Log.d(TAG, "Notification Policy Not Granted")
                return
            }
            createZenRule(bundle)
            // Call blocking needs both the stored preference and READ_PHONE_STATE.
            blockCallEnabled = isBlockCallEnabled() && PermissionChecker.INSTANCE.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
            if (blockCallEnabled) {
                updateBlockCallPrefPolicy()
            }
            blockNotificationEnabled = isBlockNotificationEnabled()
            // The policy is written before setZenRuleOn, so the rule carries its final policy when
            // it activates. With neither block set, the rule is switched off instead.
            updateZenPolicy(context, blockCallEnabled, blockNotificationEnabled)
            try {
                setZenRuleOn(context, blockCallEnabled || blockNotificationEnabled)
            } catch (e:SecurityException) {
                if(LogConfig.isEnabled())
                    Log.d(TAG, e.stackTraceToString())
            }
        } else {
            if(LogConfig.isEnabled())
                Log.d(TAG, "value set by other DND")
            dndSetByOther = true
        }
    }
    /***
     * toggle the DND option based on game DND
     * @param isNotificationChecked if notification checkbox is selected
     * @param isCallChecked if call checkbox is selected
     */
    private fun toggleDnd(isNotificationChecked: Boolean, isCallChecked: Boolean, bundle: Bundle) : Boolean {
        if(LogConfig.isEnabled())
            Log.d(TAG, "toggleDnd block notification =" +
                " $blockNotificationEnabled block call = $blockCallEnabled")
        // While another DND is in charge, nothing changes and true is still returned.
        if(gameDndDisabled) {
            if (LogConfig.isEnabled())
                Log.w(TAG, "Can not update dnd as game dnd is disabled!!")
            return true
        }
        // Marks the coming zen_mode change as expected from this rule.
        gameDndPending = true

        // Flips the stored preference and then the field. Example: blockNotificationEnabled false
        // with the notification toggle gives preference true and field true.
        if (isNotificationChecked) {
            setBlockNotificationEnabled(!blockNotificationEnabled)
            blockNotificationEnabled = !blockNotificationEnabled
        }
        if (isCallChecked) {
            setBlockCallEnabled(!blockCallEnabled)
            blockCallEnabled = !blockCallEnabled
        }
        // Once either block is off, the listener is no longer needed, and the ring stream gets the
        // recorded mute state back.
        if (telephonyCallbackRegistered) {
            if (!blockCallEnabled || !blockNotificationEnabled) {
                telephonyManager.unregisterTelephonyCallback(callStateCallback)
                if (volumeAdjusted) {
                    val direction =
                        if (ringerMuted) AudioManager.ADJUST_MUTE else AudioManager.ADJUST_UNMUTE
                    val audioManager =
                        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    audioManager.adjustStreamVolume(
                        AudioManager.STREAM_RING, direction,
                        AudioManager.FLAG_ALLOW_RINGER_MODES
                    )
                    setRingerMuteState()
                    volumeAdjusted = false
                    telephonyCallbackRegistered = false
                }
            }
        }
        // Recreates the rule if it was removed, for example after the observer's branch ran
        // exitDoNotDisturb when other DND turned off.
        createZenRule(bundle)
        updateZenPolicy(context, blockCallEnabled, blockNotificationEnabled)
        if(LogConfig.isEnabled())
            Log.d(TAG, "toggleDnd block notification =" +
                " $blockNotificationEnabled block call = $blockCallEnabled")
        // Returns setZenRuleOn's result, or false on SecurityException.
        return try {
            setZenRuleOn(context, blockCallEnabled || blockNotificationEnabled)
        } catch (e:SecurityException) {
            if(LogConfig.isEnabled())
                Log.d(TAG, e.stackTraceToString())
            false
        }
    }

    private fun unregisterDndObserver() {
        if(LogConfig.isEnabled())
            Log.d(TAG, "unregisterDNDObserver")
        dndObserver?.unregisterObserver()
    }

    private fun updateBlockCallPrefPolicy() {
        if(LogConfig.isEnabled())
            Log.d(TAG, "updateBlockCallPrefPolicy")
        val whitelist = getWhitelist()
        if(LogConfig.isEnabled())
            Log.d(TAG, "whitelist = $whitelist")
        // A value outside these three keeps the current peoplePolicy; in updateZenPolicy that is
        // the PEOPLE_TYPE_ANYONE set just before.
        when (whitelist) {
            "zen_mode_from_starred" -> {
                peoplePolicy = ZenPolicy.PEOPLE_TYPE_STARRED
            }
            "zen_mode_from_contacts" -> {
                peoplePolicy = ZenPolicy.PEOPLE_TYPE_CONTACTS
            }
            "zen_mode_from_none_calls" -> {
                peoplePolicy = ZenPolicy.PEOPLE_TYPE_NONE
            }
        }
    }

    /**
     * Is call blocking by game DND active?
     * @return boolean
     */
    fun isCallBlockingActive() = blockCallEnabled && !gameDndDisabled

    /**
     * updates the zen policy (Do Not Disturb policy)
     */
    private fun updateZenPolicy(context: Context, blockCall: Boolean, blockNotification: Boolean) {
        // Finds the rule the same way setZenRuleOn does; with no access or no rule, nothing is
        // written.
        if (!notificationManager.isNotificationPolicyAccessGranted) {
            if(LogConfig.isEnabled())
                Log.d(TAG, "Notification Policy Not Granted")
            return
        }
        val rules = notificationManager.automaticZenRules
        var ruleId = ""
        var rule: AutomaticZenRule? = null

        for ((key, value) in rules) {
            ruleId = key
            rule = value
            if (ruleId != "" && rule != null && isOwnedByApp(rule)){
                break
            }
        }

        if (rule != null && ruleId != "") {

            // Reads the fields rather than the parameters. Both callers pass those same fields, so
            // they agree.
            if (blockNotificationEnabled && blockCallEnabled) {
                telephonyManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Without the permission the flag stays false, so the exit and toggle paths skip
                // unregistering.
                if (PermissionChecker.INSTANCE.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    telephonyManager.registerTelephonyCallback(
                        context.mainExecutor, callStateCallback
                    )
                    telephonyCallbackRegistered = true
                } else {
                    telephonyCallbackRegistered = false
                }
            }

            val zenPolicy = ZenPolicy.Builder()

            // Reset on every update so a whitelist choice does not outlast call blocking.
            peoplePolicy = ZenPolicy.PEOPLE_TYPE_ANYONE
            // Blocking notifications also hides visual effects, and events and reminders are
            // turned off below.
            if (blockNotification) {
                zenPolicy.hideAllVisualEffects()
                zenPolicy.allowMessages(ZenPolicy.PEOPLE_TYPE_NONE)
                zenPolicy.allowConversations(ZenPolicy.CONVERSATION_SENDERS_NONE)
            } else {
                zenPolicy.allowMessages(ZenPolicy.PEOPLE_TYPE_ANYONE)
                zenPolicy.allowConversations(ZenPolicy.CONVERSATION_SENDERS_ANYONE)
            }

            zenPolicy.allowSystem(true)


            // Calls are limited by the whitelist only when call blocking is on; otherwise anyone
            // may call.
            if (blockCall) {
                updateBlockCallPrefPolicy()
            }

            zenPolicy.allowCalls(peoplePolicy)

            zenPolicy.allowMedia(true)
            zenPolicy.allowEvents(!blockNotification)
            zenPolicy.allowReminders(!blockNotification)
            // Repeat callers follow their own preference, whatever peoplePolicy allows.
            zenPolicy.allowRepeatCallers(isRepeatCallersAllowed())
            rule.zenPolicy = zenPolicy.build()
            // Writes the new policy back under the same rule id; the on or off state is set
            // separately by setZenRuleOn.
            notificationManager.updateAutomaticZenRule(ruleId, rule)
        }
    }

    /**
     * Inner class, so onChange reads and changes the controller's flags directly.
     */
    inner class DndSettingsObserver(
        private val handler: Handler?
    ) : ContentObserver(handler) {
        fun unregisterObserver() {
            context.contentResolver.unregisterContentObserver(this)
        }
        fun registerObserver() {
            // Watches only the exact zen_mode uri, not uris below it.
            context.contentResolver.registerContentObserver(
                ZEN_MODE_URI,
                false,
                this
            )
        }

        /**
         * Example: another app turns DND on while nothing is pending. gameDndPending false,
         * dndSetByOther false, value 1: the first branch sets gameDndDisabled, writes 200 and
         * removes the rule. When DND later goes to 0, dndSetByOther true differs from false, so
         * the same branch clears both blocks and writes 202.
         */
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            val value = getDndValue()
            // 0: zen mode off
            val isDndEnabled = value != 0
            val gameDndVal = gameDndPending && isDndEnabled
            if(LogConfig.isEnabled())
                Log.d(TAG, "is dnd enabled: $isDndEnabled")
            when {
                (!gameDndPending || gameDndVal) && dndSetByOther != isDndEnabled -> {
                    if(LogConfig.isEnabled())
                        Log.d(TAG, "value set by other DND")
                    gameDndDisabled = true
                    dndSetByOther = isDndEnabled
                    gameDndPending = false
                    // DND is not active
                    if (!isDndEnabled) {
                        gameDndDisabled = false
                        blockCallEnabled = false
                        blockNotificationEnabled = false
                        setDndState(202)
                        notifyCallbacks()
                    } else {
                        setDndState(200)
                        notifyCallbacks()
                    }

                    // Rule removal needs policy access and at least one listed rule.
                    if (notificationManager.isNotificationPolicyAccessGranted &&
                        notificationManager.automaticZenRules.isNotEmpty()) {
                        exitDoNotDisturb(context)
                    }
                }
                // The zen_mode change matches what this class asked for, so game DND is confirmed
                // active with 201.
                gameDndPending &&
                dndSetByOther == isDndEnabled -> {
                    if(LogConfig.isEnabled())
                        Log.d(TAG, "value set by game DND")
                    gameDndDisabled = false
                    setDndState(201)
                    notifyCallbacks()
                    gameDndPending = false
                }
            }
        }
    }

    /**
     * Creates its HandlerThread on first use. quitThread drops it, and the next post or getHandler
     * starts a new one.
     */
    private inner class DndThreadHolder {
        private var handler: Handler? = null
        private var thread: HandlerThread? = null

        fun getHandler() : Handler? {
            ensureThread()
            return handler
        }

        fun post(run: () -> Unit) {
            ensureThread()
            handler?.post {
                run.invoke()
            }
        }

        fun quitThread() {
            stopThread()
        }

        /**
         * Example states: no thread or a terminated one gets a new started thread; NEW is started;
         * WAITING, an idle looper, gets a fresh Handler on the same looper. Any other state keeps
         * the current handler.
         */
        private fun ensureThread() {
            when {
                thread == null -> {
                    thread = HandlerThread("DNDThread")
                    thread!!.start()
                    // HandlerThread.getLooper waits until the started thread has prepared its
                    // looper, so the Handler is bound to a live looper.
                    handler = Handler(thread!!.looper)
                }

                thread!!.state == Thread.State.NEW -> {
                    thread!!.start()
                    handler = Handler(thread!!.looper)
                }

                thread!!.state == Thread.State.WAITING -> {
                    handler = Handler(thread!!.looper)
                }

                thread!!.state == Thread.State.TERMINATED -> {
                    thread = null
                    thread = HandlerThread("DNDThread")
                    thread!!.start()
                    handler = Handler(thread!!.looper)
                }
            }
        }

        private fun stopThread() {
            thread?.interrupt()
            // quitSafely, unlike quit, still delivers messages already due in the queue before the
            // looper ends.
            thread?.quitSafely()
            // Clearing both fields sends the next ensureThread into its null branch.
            thread = null
            handler = null
        }
    }

    /**
     * The value last set by updateZenPolicy or updateBlockCallPrefPolicy; callbacks receive it as
     * peoplePolicy.
     */
    fun getPeoplePolicyValue(): Int {
        return peoplePolicy
    }

    fun getNotificationManager(): NotificationManager {
        return notificationManager
    }

    /***
     * is game DND active or not?
     */
    fun isGameDndEnabled(): Boolean {
        return !gameDndDisabled
    }

    /**
     * enter the game mode
     * @param packageName the package name
     * @param displayId the display of the game
     * @param bundle associated data
     */
    override fun enterGameMode(packageName: String, displayId: Int, bundle: Bundle) {
        if(LogConfig.isEnabled())
            Log.d(TAG, "enterGameMode")
        // Without policy access, no work is posted and no observer is registered.
        if (!notificationManager.isNotificationPolicyAccessGranted) {
            Log.e(TAG, "enterMode: notification policy access in not granted")
            return
        }

        // Detecting enabled rules, removing them and setting up again run on the DND thread, in
        // that order. The removal lets createZenRule's empty-list check pass.
        dndThread.post {
            val rules = notificationManager.automaticZenRules
            for ((_, value) in rules) {
                if (value.isEnabled) {
                    appDndOn = true
                    break
                }
            }
            exitDoNotDisturb(context)
            setupDoNotDisturb(context, bundle)
        }
        // Registered from the caller's thread, but its onChange runs on the DND thread's handler.
        registerDndObserver()
    }

    /**
     * exit the game mode
     */
    override fun exitGameMode() {
        if(LogConfig.isEnabled())
            Log.d(TAG, "exitGameMode")
        // Later notifications reach no callback until registerCallback is called again.
        callbacks.clear()
        // Unregistered before the removal is posted, so removing the rule does not reach onChange.
        unregisterDndObserver()
        dndThread.post {
            exitDoNotDisturb(context)
        }
        dndThread.quitThread()
    }

    /**
     * reset the game mode
     */
    override fun reset(isGameModeActive: Boolean) {
        if(LogConfig.isEnabled())
            Log.d(TAG, "reset")
        unregisterDndObserver()
        dndThread.post {
            // Rule and listener cleanup runs only for an active game mode; the observer is dropped
            // either way.
            if (isGameModeActive) {
                exitDoNotDisturb(context)
            }
        }
        dndThread.quitThread()
    }

    fun canHandle(bundle: Bundle?): Boolean {
        return false
    }

    /**
     * Support comes from a boolean resource.
     */
    override fun isFeatureSupported(): Boolean {
        return context.resources.getBoolean(R.bool.FEATURE_SUPPORTED)
    }

    override fun toggleState(bundle: Bundle?): Boolean {
        if(LogConfig.isEnabled())
            Log.d(TAG, "toggleState bundle: $bundle")

        // Only one toggle runs per bundle, tried in this order: notification, call, then other
        // options. The other-options case flips nothing but reapplies whitelist and repeat-caller
        // settings and turns the rule on again.
        dndThread.post {
            when {
                bundle != null && bundle.getBoolean("toggle_notification") -> {
                    toggleDnd(
                        isNotificationChecked = true, isCallChecked = false, bundle = bundle
                    )
                }
                bundle != null && bundle.getBoolean("toggle_call") -> {
                    toggleDnd(
                        isNotificationChecked = false, isCallChecked = true, bundle = bundle
                    )
                }
                bundle != null && bundle.getBoolean("toggle_other_DND_options") -> {
                    toggleDnd(
                        isNotificationChecked = false, isCallChecked = false, bundle = bundle
                    )
                }
            }
        }
        // Returns true at once, even for a null bundle or one with no toggle key, and whatever
        // toggleDnd returns.
        return true
    }

    override fun registerCallback(featureCb: FeatureCallback) {
        Log.d(TAG, "registerCallback $featureCb")
        // The set keeps one entry per callback, so registering the same callback again leaves the
        // size unchanged.
        callbacks.add(featureCb)
        Log.d(TAG, "registerCallback: mCallback size= " + callbacks.size)
    }
}
