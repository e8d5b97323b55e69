/*
 * Covers the live TV list and PlayTVActivity. The list tests open the screen from the toolbar menu
 * and check the two-column grid, the interstitial shown in place of the player once an ad is
 * loaded, and the empty view. The player tests point PlayTVActivity at a local HTTP server and
 * wait until the player requests the media path. They follow the player through stop, restart and
 * new intents, and also cover an unhandled link type, a blank link, picture-in-picture on back,
 * and the bars on rotation.
 */
package com.torvano.bhojpuriya

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import androidx.recyclerview.widget.GridLayoutManager
import com.sun.net.httpserver.HttpServer
import com.torvano.bhojpuriya.fragment.LiveTVListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.net.InetSocketAddress
import java.util.Collections

class LiveTvTest : AppTest() {

    private fun openLiveTv() {
        launch()
        // Robolectric's clickMenuItem delivers the selection of action_tv straight to the
        // activity, as a tap on that menu item would.
        shadowOf(main).clickMenuItem(R.id.action_tv)
        settle()
        assertTrue(current() is LiveTVListFragment)
    }

    @Test
    fun liveTvGridOpensThePlayerAfterALoadedInterstitial() {
        openLiveTv()
        assertEquals(main.getString(R.string.live_tv), toolbarTitle())
        await { count(R.id.songRV) == 2 }
        assertEquals(2, (list(R.id.songRV).layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("Music TV", "News Live"), names(R.id.songRV, 2))
        // No interstitial has been loaded yet, so the tap goes straight to the player with row 1's
        // link.
        row(R.id.songRV, 1).performClick()
        val player = shadowOf(main).nextStartedActivity
        assertEquals(PlayTVActivity::class.java.name, player.component!!.className)
        assertEquals("http://127.0.0.1:9/live/news.m3u8", player.getStringExtra("link"))

        // Once an ad is ready, the first tap shows the ad instead of starting the player, and the
        // following tap opens the player.
        main.mInterstitialAd.deliverAdForTest()
        row(R.id.songRV, 0).performClick()
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals(1, main.mInterstitialAd.showCount)
        row(R.id.songRV, 0).performClick()
        assertEquals("http://127.0.0.1:9/live/music.mp4", shadowOf(main).nextStartedActivity.getStringExtra("link"))
    }

    @Test
    fun noLiveTv() {
        stub.execute("DELETE FROM LiveItem")
        openLiveTv()
        await { text(R.id.errorTV) == main.getString(R.string.no_live_tv_found) }
        assertFalse(visible(R.id.songRV))
    }

    /** Serves a playlist and a media file on 127.0.0.1 and notes what the player asks for. */
    private fun <T> withMediaServer(block: (base: String, asked: List<String>) -> T): T {
        // Requests are handled on the server's own threads while the test polls on the main
        // thread, which is why the list is synchronized.
        val asked = Collections.synchronizedList(mutableListOf<String>())
        // Port 0 lets the system choose a free port, and the base address is built from the port
        // actually bound.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            asked.add(exchange.requestURI.path)
            // The .m3u8 answer is a minimal HLS playlist with one segment and an end tag; every
            // other path gets 64 zero bytes.
            val body = if (exchange.requestURI.path.endsWith(".m3u8")) "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1,\nseg.ts\n#EXT-X-ENDLIST\n".toByteArray()
            else ByteArray(64)
            // The length is sent before the body, so the whole body must be written before the
            // stream is closed.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            return block("http://127.0.0.1:${server.address.port}", asked)
        } finally {
            // stop(0) shuts the server down at once, so the port is freed even when the block
            // fails.
            server.stop(0)
        }
    }

    private fun play(link: String) = Robolectric.buildActivity(PlayTVActivity::class.java,
        Intent().putExtra("link", link)).setup()

    /**
     * Polls for up to ten seconds, idling the main looper so that player events posted to it can
     * run, and on failure reports the paths seen so far.
     */
    private fun awaitAsked(asked: List<String>, path: String) {
        val end = System.currentTimeMillis() + 10_000
        while (path !in asked) {
            check(System.currentTimeMillis() < end) { "$path not asked for: $asked" }
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun playerPlaysHlsAndProgressiveLinks() = withMediaServer { base, asked ->
        val tv = play("$base/live/news.m3u8")
        val activity = tv.get()
        assertTrue(activity.player.playWhenReady)
        assertEquals("$base/live/news.m3u8", activity.player.currentMediaItem!!.localConfiguration!!.uri.toString())
        awaitAsked(asked, "/live/news.m3u8")

        val first = activity.player
        // Pausing and then stopping must release the player and detach it from the view; restart
        // builds a new player, so the instance differs.
        tv.pause().stop()
        assertNull(activity.findViewById<com.google.android.exoplayer2.ui.PlayerView>(R.id.playerView).player)
        tv.restart()
        assertNotSame(first, activity.player)

        // A new intent that arrives while the screen is started swaps the media item for the new
        // link.
        tv.newIntent(Intent().putExtra("link", "$base/movie.mp4"))
        assertEquals("$base/movie.mp4", activity.player.currentMediaItem!!.localConfiguration!!.uri.toString())
        awaitAsked(asked, "/movie.mp4")

        // A link that comes while the screen is stopped plays from its next start, on one player.
        val playbackThreads = { Thread.getAllStackTraces().keys.filter { it.name == "ExoPlayer:Playback" }.toSet() }
        // ExoPlayer runs one thread named ExoPlayer:Playback per player, so exactly one new thread
        // across the stop, the intent and the restart shows that one player was built.
        val before = playbackThreads()
        tv.stop()
        tv.newIntent(Intent().putExtra("link", "$base/clip.mp4"))
        tv.restart()
        assertEquals("$base/clip.mp4", activity.player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(1, (playbackThreads() - before).size)
    }

    @Test
    fun unknownTypeClosesAndBlankLinkHasNoMedia() {
        // A .mpd link is a type the activity does not play, so it finishes; an empty link keeps it
        // open with no media item.
        assertTrue(play("http://127.0.0.1:9/live/show.mpd").get().isFinishing)
        val blank = play("").get()
        assertFalse(blank.isFinishing)
        assertEquals(0, blank.player.mediaItemCount)
    }

    @Test
    fun backEntersPictureInPictureAndRotationTogglesTheBars() {
        // Without the picture-in-picture feature, back simply finishes the activity.
        val plain = play("").get()
        plain.onBackPressed()
        assertTrue(plain.isFinishing)

        // With the feature declared, landscape hides the action bar and portrait brings it back
        // once the looper runs; back then enters picture-in-picture instead of finishing.
        shadowOf(plain.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val tv = play("")
        tv.configurationChange(Configuration(tv.get().resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        assertFalse(tv.get().supportActionBar!!.isShowing)
        tv.configurationChange(Configuration(tv.get().resources.configuration).apply { orientation = Configuration.ORIENTATION_PORTRAIT })
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(tv.get().supportActionBar!!.isShowing)

        tv.get().onBackPressed()
        assertTrue(tv.get().isInPictureInPictureMode)
        assertFalse(tv.get().isFinishing)
    }
}
