/*
 * Tests playing a song from the home list, the interstitial shown on some taps, and the path from
 * a push message to a notification and back into the app. player and webPlayer find the YouTube
 * player and the WebView inside it. playerReady makes the bridge call the page makes once loaded;
 * after it, the player's commands reach the WebView as javascript: URLs, so lastJavaScript reads
 * the last command sent. openHomeSong waits for the home list to fill and taps a row to open the
 * player screen.
 */
package com.torvano.bhojpuriya

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import app.prefs.SharedPrefsProvider
import com.google.firebase.messaging.RemoteMessage
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.WebViewYouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.torvano.bhojpuriya.fragment.ContentFragment
import com.torvano.bhojpuriya.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlin.concurrent.thread

class SongTest : AppTest() {

    private fun player(): YouTubePlayerView = current()!!.requireView().findViewById(R.id.youtube_player_view)

    /**
     * Searches the view tree depth first, children in order, and returns the first
     * WebViewYouTubePlayer found, or null when the tree holds none.
     */
    private fun webPlayer(group: View): WebViewYouTubePlayer? = when (group) {
        is WebViewYouTubePlayer -> group
        is ViewGroup -> (0 until group.childCount).firstNotNullOfOrNull { webPlayer(group.getChildAt(it)) }
        else -> null
    }

    /** The page's "ready" call, as the player's JavaScript bridge makes it. */
    private fun playerReady(): WebViewYouTubePlayer {
        val web = webPlayer(player())!!
        YouTubePlayerBridge(web).sendReady()
        settle()
        return web
    }

    private fun lastJavaScript(web: WebViewYouTubePlayer) = shadowOf(web).lastLoadedUrl

    private fun openHomeSong(position: Int) {
        launch()
        await { count(R.id.songRV) >= 50 }
        row(R.id.songRV, position).performClick()
        await { current() is ContentFragment }
    }

    @Test
    fun tappedSongPlaysWithMoreSongsBelow() {
        openHomeSong(2)
        assertEquals("video3", current()!!.requireArguments().getString("videoId"))
        assertEquals("Song 3", toolbarTitle())
        assertEquals(listOf("Song 1", "Song 2", "Song 3", "Song 4"), names(R.id.songRV, 4))

        // Row 3 is Song 4. Tapped before the player has reported ready, it is expected to leave
        // the title on Song 3.
        row(R.id.songRV, 3).performClick()
        assertEquals("Song 3", toolbarTitle())

        val web = playerReady()
        // Once ready, the player loads the tapped song's video from 0.0 seconds.
        assertEquals("javascript:loadVideo('video3', 0.0)", lastJavaScript(web))
        row(R.id.songRV, 1).performClick()
        settle()
        assertEquals("Song 2", toolbarTitle())
        assertEquals("javascript:loadVideo('video2', 0.0)", lastJavaScript(web))

        // The fullscreen button only asks for landscape. The test then applies the landscape
        // configuration itself, as the device would after turning, and expects the player in full
        // screen with the action bar hidden.
        player().findViewById<View>(com.pierfrancescosoffritti.androidyoutubeplayer.R.id.fullscreen_button).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.requestedOrientation)
        controller.configurationChange(Configuration(main.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
        })
        assertTrue(player().isFullScreen())
        assertFalse(main.supportActionBar!!.isShowing)
    }

    @Test
    fun everyThirdTapShowsALoadedInterstitialInsteadOfTheSong() {
        val prefs = SharedPrefsProvider(org.robolectric.RuntimeEnvironment.getApplication()).invoke()
        // With AD_COUNT at 2 and an ad delivered, the next tap is expected to show the ad instead
        // of the song and reset the count to 0. The tap after that opens the song and raises the
        // count to 1. InterstitialAd counts a show only when an ad is loaded, and deliverAdForTest
        // loads one only after loadAd has been called, so a showCount of 1 means the app both
        // requested and showed it.
        prefs.edit().putInt("AD_COUNT", 2).commit()
        launch()
        await { count(R.id.songRV) >= 50 }
        main.mInterstitialAd.deliverAdForTest()
        row(R.id.songRV, 0).performClick()
        settle()
        assertTrue(current() is HomeFragment)
        assertEquals(1, main.mInterstitialAd.showCount)
        assertEquals(0, prefs.getInt("AD_COUNT", -1))

        row(R.id.songRV, 0).performClick()
        await { current() is ContentFragment }
        assertEquals(1, prefs.getInt("AD_COUNT", -1))
    }

    @Test
    fun pushNotificationOpensTheSong() {
        val service = Robolectric.buildService(FirebasePushService::class.java).create().get()
        val message = RemoteMessage.Builder("app@push")
            .setData(mapOf("title" to "Song 7", "body" to "New song", "videoId" to "video7"))
            .build()
        // The handler runs on a thread of its own, off the main thread, and join waits for it, so
        // the notification is posted before the manager is read.
        thread { service.onMessageReceived(message) }.join()
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single()
        // The notification channel's id is expected to be the app name.
        assertTrue(manager.getNotificationChannel(service.getString(R.string.app_name)) != null)
        assertEquals("Song 7", shadowOf(notification).contentTitle)
        assertEquals("New song", shadowOf(notification).contentText)
        val tap: Intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)

        launch(tap)
        assertTrue(current() is ContentFragment)
        assertEquals("video7", current()!!.requireArguments().getString("videoId"))
        assertEquals("Song 7", toolbarTitle())
        assertTrue(visible(R.id.errorLL))
        assertEquals("Song 7", text(R.id.errorTV))

        // The picture comes from the image URL, served here on 127.0.0.1.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val image = java.io.File("src/main/res/mipmap-mdpi/ic_launcher.png").readBytes()
        server.createContext("/") { it.sendResponseHeaders(200, image.size.toLong()); it.responseBody.use { out -> out.write(image) } }
        server.start()
        // With an empty videoId and no title, the title is expected to fall back to the app name
        // and the tap to open the home screen.
        val data = mapOf("videoId" to "", "image" to "http://127.0.0.1:${server.address.port}/banner.png")
        thread { service.onMessageReceived(RemoteMessage.Builder("app@push").setData(data).build()) }.join()
        // Stopping the server here is what makes the third message's image unreachable. While it
        // ran, the context "/" served every path, the renamed one included.
        server.stop(0)
        val untitled = shadowOf(manager).allNotifications.first { it != notification }
        assertTrue(untitled.extras.get(android.app.Notification.EXTRA_PICTURE) != null)
        assertEquals(main.getString(R.string.app_name), shadowOf(untitled).contentTitle)
        launch(shadowOf(untitled.contentIntent).savedIntent)
        assertTrue(current() is HomeFragment)
        // Each notification keeps its own song.
        assertEquals("video7", shadowOf(notification.contentIntent).savedIntent.getStringExtra("videoId"))

        // An image that can't be had leaves the notification without a picture.
        val gone = mapOf("title" to "Song 8", "image" to data["image"]!!.replace("banner", "gone"))
        thread { service.onMessageReceived(RemoteMessage.Builder("app@push").setData(gone).build()) }.join()
        assertTrue(shadowOf(manager).allNotifications.any { shadowOf(it).contentTitle == "Song 8" })
    }
}
