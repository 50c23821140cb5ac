/*
 * Builds and posts a notification when this broadcast arrives, using the intent's "title",
 * "message" and "landingUrl" extras. Tapping the notification opens MainActivity and forwards
 * landingUrl to it as an extra. On API 26 and later, the "gardavel" channel is created first if it
 * is missing. Once the notification is posted, the "isLiveMState" preference is set to false.
 */
package com.gardavel.m

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import util.PreferenceStore
import com.gardavel.m.screen.main.MainActivity

class LiveMAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent.toString()
        val landingUrl = intent?.extras?.getString("landingUrl")

        val i = Intent(context, MainActivity::class.java)
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
        // closed instead of a new copy being stacked on top.
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        i.putExtra("landingUrl", landingUrl)
        // The request code comes from the current time, so each alarm gets its own PendingIntent.
        // With FLAG_UPDATE_CURRENT, a shared code would let a later alarm overwrite an earlier
        // one's landingUrl.
        val pendingIntent = PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), i, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Android 8.0(Api 26) 이상 Channel 추가
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel(
                "gardavel",
                "Travel Alerts",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                setShowBadge(false)
                enableLights(true)
                enableVibration(true)
            }.also {
                // The channel is only created when the manager has none with this id.
                if (notificationManager.getNotificationChannel(it.id) == null) notificationManager.createNotificationChannel(it)
            }
        }

        context?.let {
            // The channel id must stay equal to the "gardavel" channel created above, or the
            // notification will not show on API 26+.
            val builder = NotificationCompat.Builder(it, "gardavel").run {
                setSmallIcon(R.drawable.ic_small)
                setLargeIcon(BitmapFactory.decodeResource(it.resources, R.mipmap.ic_launcher))
                setColor(Color.parseColor("#0b9e7a"))
                val title = intent?.getStringExtra("title")
                val message = intent?.getStringExtra("message")
                this.setContentTitle(title)
                this.setContentText(message)
                // The pattern waits 0 ms, then vibrates for 1000 ms.
                setVibrate(longArrayOf(0, 1000))
                this.setContentIntent(pendingIntent)
                this.setAutoCancel(true) // 알림 터치 시 반응
                this.priority = NotificationCompat.PRIORITY_DEFAULT // 알림 중요도
                this.setStyle(NotificationCompat.BigTextStyle().run {
                    setBigContentTitle(it.resources.getString(R.string.app_name))
                    bigText(message)
                })
            }

            // The id is also time-based, so each alarm adds a separate notification instead of
            // replacing the last one.
            notificationManager.notify(
                System.currentTimeMillis().toInt(),
                builder.build())

            PreferenceStore.init(context)

            // The store is initialised just before the write, so that this receiver can run
            // without other setup.
            PreferenceStore.putBoolean("isLiveMState", false)
        }

    }
}
