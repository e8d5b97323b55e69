/*
 * Turns every incoming Firebase Cloud Messaging message into a system notification that opens
 * MainActivity. onMessageReceived copies the data payload into a Bundle and reads the title, body,
 * videoId and image keys from it. If an image is given, it downloads that image with Glide on the
 * calling thread. It then builds the notification, creates its channel on Android 8 and later, and
 * posts it. onNewToken only defers to the base class.
 */
package com.torvano.bhojpuriya

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class FirebasePushService: FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // Every data entry becomes a string extra under its own key, so the later lookups read
        // payload fields by name.
        var bundle = Bundle()
        for (entry in message.getData().entries) {
            bundle.putString(entry.key, entry.value)
        }
        // This runs after the loop, so a data key named sentTime is replaced by this Long.
        bundle.putLong("sentTime", message.getSentTime())

        val fullMsg = "\ncollapseKey ${message.getCollapseKey()} , \n" +
                "from ${message.getFrom()}, \n" +
                "to ${message.getTo()} , \n" +
                "messageId ${message.getMessageId()}, \n" +
                "messageType ${message.getMessageType()}, \n" +
                "priority ${message.getPriority()}, \n" +
                "ttl ${message.getTtl()}, \n" +
                "toIntent ${message.toIntent().extras}, \n" +
                "notification ${message.getNotification()}, \n" +
                "originalPriority ${message.getOriginalPriority()}, \n" +
                "data ${message.getData()}, \n" +
                "sentTime ${message.getSentTime()}"

        val bundleText: String = bundle.toString()

        // If a key is missing, the value falls back to app_name. For example, a payload with only
        // body "Hi" shows app_name as the title over "Hi".
        val title   = bundle.getString("title", getString(R.string.app_name))
        val body    = bundle.getString("body", getString(R.string.app_name) )

        val intent = Intent(this, MainActivity::class.java)
        // videoId is forwarded only when the payload has it, while title is always forwarded.
        if (bundle.containsKey("videoId")) intent.putExtra("videoId", bundle.getString("videoId"))
        intent.putExtra("title", title)

        var bitmap: Bitmap? = null

        if (bundle.containsKey("image")) {
            // Blocks until the image is downloaded at its original size
            val futureTarget = Glide.with(this).asBitmap().load(bundle.getString("image") ).submit()
            // Blocks this thread until Glide finishes. If the load fails, the notification is
            // posted without the picture.
            bitmap = try { futureTarget.get() } catch (e: Exception) { null }
        }

        // Keeps the low 32 bits of the millisecond clock, so the id can be negative, and two
        // messages in the same millisecond get the same id.
        val notificationId      = System.currentTimeMillis().toInt()

        // The channel id is the app_name string. On Android 8 and later, nothing shows unless a
        // channel with that id exists, so it is created (again, harmlessly) before posting.
        val builder = NotificationCompat.Builder(
            this,
            this.getString(R.string.app_name)
        ).apply {
            setSmallIcon(R.mipmap.ic_launcher)
            setLargeIcon( BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher) )
            setContentTitle( title )
            setContentText( body )
            // Each notification's id is its request code, so each keeps its own PendingIntent with
            // its own videoId and title.
            setContentIntent( PendingIntent.getActivity(this@FirebasePushService, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT) )
            // When the download failed or there was no image, bitmap is null and the expanded view
            // shows no picture. The null large icon hides the large icon while the notification is
            // expanded.
            setStyle( NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null as Bitmap?)  )
            setColor(ContextCompat.getColor(this@FirebasePushService, R.color.colorPrimary))
            setAutoCancel(true)
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = getString(R.string.app_name)
            notificationManager.createNotificationChannel(
                NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // The "fcm" tag and notificationId together key the notification, so posting again with an
        // equal pair replaces the earlier one.
        notificationManager.notify("fcm", notificationId, builder.build())
    }

    /**
     * The refreshed token is neither stored nor sent anywhere here.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }
}
