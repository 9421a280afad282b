/*
 * Builds and posts notifications, or the notification of a foreground service. Each public path
 * first goes through manager, which creates the requested channel if it is missing, then through
 * build, which assembles the notification and its tap action. The three channel getters all return
 * the same id. The only shared state is a request-code counter that gives each notification's tap
 * action its own PendingIntent.
 */
package notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import com.dalterex.app.R
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's notifications, all on one channel. A notification opens [Intent] when tapped, or the
 * app's launcher screen when none is given.
 */
object NotificationHelper {
    private const val CHANNEL_ID = "app_default"
    /**
     * Each PendingIntent gets its own request code, so two notifications with equal intents do not
     * share one PendingIntent and keep their own extras.
     */
    private val nextRequestCode = AtomicInteger()

    /** The id of the app's channel (created on first use once a context is known). */
    fun getChannel(): String = CHANNEL_ID

    @JvmStatic
    fun getDefaultChannel(): String = CHANNEL_ID

    @JvmStatic
    fun channelId(): String = CHANNEL_ID

    fun showNotification(context: Context, channel: String, id: Int, title: String?, text: String?, intent: Intent?) {
        manager(context, channel).notify(id, build(context, channel, title, text, intent))
    }

    @JvmStatic
    fun sendNotification(context: Context, channel: String, id: Int, title: String?, text: String?, intent: Intent?) {
        showNotification(context, channel, id, title, text, intent)
    }

    /** Makes service a foreground service showing this notification. */
    @JvmStatic
    fun startForegroundNotification(service: Service, channel: String, id: Int, title: String?, text: String?) {
        // Called only for its side effect: the channel must exist before the service posts a
        // notification in it.
        manager(service, channel)
        service.startForeground(id, build(service, channel, title, text, null))
    }

    private fun manager(context: Context, channel: String): NotificationManager {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // An existing channel is left as it is; a new one shows the app's name as its label.
        if (manager.getNotificationChannel(channel) == null) {
            manager.createNotificationChannel(
                NotificationChannel(channel, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        return manager
    }

    private fun build(context: Context, channel: String, title: String?, text: String?, intent: Intent?): Notification {
        // When no intent is passed and the package has no launch intent, open is null and the
        // notification has no tap action.
        val open = intent ?: context.packageManager.getLaunchIntentForPackage(context.packageName)
        val builder = Notification.Builder(context, channel)
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info)
            .setContentTitle(title ?: context.getString(R.string.app_name))
            .setContentText(text)
            .setAutoCancel(true)
        if (open != null) {
            // Android 12 and later require a mutability flag on every PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, nextRequestCode.getAndIncrement(), open, PendingIntent.FLAG_IMMUTABLE))
        }
        return builder.build()
    }
}
