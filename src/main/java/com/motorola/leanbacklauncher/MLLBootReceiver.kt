/*
 * On locked or normal boot completion, removes automatic Do Not Disturb rules. onReceive acts only
 * on those two actions and only with a non-null context. exitDoNotDisturb returns early unless the
 * app holds notification policy access, which the zen-rule calls of NotificationManager need. It
 * then makes one pass removing each listed rule and a second pass over whatever is still listed.
 */
package com.motorola.leanbacklauncher

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.freeform.StringIds
import app.device.LogConfig

class MLLBootReceiver: BroadcastReceiver() {

    companion object{
        private val TAG = LogConfig.getTag()
    }
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        Log.i(TAG, "onReceive: $action")
        if ((Intent.ACTION_LOCKED_BOOT_COMPLETED == action || Intent.ACTION_BOOT_COMPLETED == action) && context != null) {
            exitDoNotDisturb(context)
        }
    }

    private fun exitDoNotDisturb(context: Context) {
        if (LogConfig.isEnabled()) Log.d(TAG, "exitDoNotDisturb")
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (!notificationManager.isNotificationPolicyAccessGranted) {
            Log.i(TAG, "Notification Policy Not Granted")
            return
        }

        // Returns the automatic zen rules owned by this app, keyed by rule id.
        val zenRules = notificationManager.automaticZenRules

        if (LogConfig.isEnabled()) Log.d(TAG, "automaticZenRules: $zenRules")

        for (rule in zenRules.entries) {
            // A false result leaves the rule in place and unlogged; the second pass can still
            // catch it.
            if (notificationManager.removeAutomaticZenRule(rule.key)) {
                if (LogConfig.isEnabled()) Log.d(TAG, "ruleId = " + rule.key + " successfully removed.")
            }
        }

        // Remove any remaining rule that carries this app's zen rule name.
        for (id in notificationManager.automaticZenRules.keys) {
            // The list is fetched again here, so this pass only sees rules the first pass could
            // not remove.
            val zenRule = notificationManager.getAutomaticZenRule(id)
            if (LogConfig.isEnabled()) Log.d(TAG, zenRule.name)
            // A rule matches by its name alone, compared with the string resource
            // StringIds.ZEN_RULE_NAME.
            if(context.resources.getString(StringIds.ZEN_RULE_NAME) == zenRule.name) {
                notificationManager.removeAutomaticZenRule(id)
            }
        }
    }
}
