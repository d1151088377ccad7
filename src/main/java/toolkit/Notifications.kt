/*
 * Provides shared notification helpers: manager wraps NotificationManagerCompat.from for a
 * context, and factory builds a Notifier bound to one context. Notifier.show registers the toolkit
 * channel, builds an auto-cancelling notification with the system info icon and the resource's
 * text, and posts it under the request code.
 */
package toolkit

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * The toolkit's notifications: `manager` gives the app's notification manager (game mode cancels
 * them all on exit), `factory` makes a notifier that posts a short message.
 */
object Notifications {

    @JvmField
    val manager = Manager()

    @JvmField
    val factory = Factory()

    class Manager {
        fun get(context: Context): NotificationManagerCompat = NotificationManagerCompat.from(context)
    }

    class Factory {
        fun create(context: Context): Notifier = Notifier(context)
    }

    class Notifier(private val context: Context) {
        /**
         * Posts the text of the string resource as a notification whose id is the request code, so
         * a later message with the same code replaces it.
         */
        fun show(textRes: Int, requestCode: Int) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Runs on every show; registering a channel id that already exists updates that
            // channel instead of adding another. The channel's id doubles as its visible name.
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT)
            )
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentText(context.getString(textRes))
                .setAutoCancel(true)
                .build()
            // notify posts or replaces by id. Example: two calls with request code 7 leave one
            // notification showing the second text.
            NotificationManagerCompat.from(context).notify(requestCode, notification)
        }
    }

    private const val CHANNEL_ID = "toolkit"
}
