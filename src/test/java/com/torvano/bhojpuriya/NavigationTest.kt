/*
 * Checks MainActivity's navigation and chrome. It covers the double back press on home, the up
 * button and back stack across search and the video screen, a launch straight into a video, which
 * bars show on each screen and in each orientation, ad setup, and the analytics events each screen
 * logs. Screens change through fragment transactions, so most steps call settle before reading
 * current().
 */
package com.torvano.bhojpuriya

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import androidx.appcompat.app.ActionBar
import com.facebook.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.torvano.bhojpuriya.fragment.ContentFragment
import com.torvano.bhojpuriya.fragment.GameListFragment
import com.torvano.bhojpuriya.fragment.HomeFragment
import com.torvano.bhojpuriya.fragment.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.Collections
import java.util.concurrent.TimeUnit

class NavigationTest : AppTest() {

    /**
     * DISPLAY_HOME_AS_UP in the action bar's options is what HomeFragmentToggle turns on for every
     * screen except home.
     */
    private fun upShown() = main.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0

    private fun rotate(orientation: Int) {
        // Applies the current configuration with only the orientation changed, then gives the
        // looper one second so that posted layout and visibility work can run.
        controller.configurationChange(Configuration(main.resources.configuration).apply { this.orientation = orientation })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    private fun shown(id: Int) = main.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun backOnHomeNeedsASecondPressWithinTwoSeconds() {
        launch()
        // The first press only shows the toast. After two seconds the window has closed, so the
        // next press counts as a first press again, and only the one after it finishes the
        // activity.
        main.onBackPressed()
        assertEquals(main.getString(R.string.press_click_back), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun backAndUpStepBackAndContentReturnsToPortraitFirst() {
        launch()
        assertFalse(upShown())
        shadowOf(main).clickMenuItem(R.id.action_search)
        settle()
        assertTrue(current() is SearchFragment)
        assertTrue(upShown())
        shadowOf(main).clickMenuItem(android.R.id.home)
        settle()
        assertTrue(current() is HomeFragment)
        assertFalse(upShown())

        await { count(R.id.songRV) >= 50 }
        row(R.id.songRV, 0).performClick()
        await { current() is ContentFragment }
        rotate(Configuration.ORIENTATION_LANDSCAPE)
        // In landscape, back on the video screen does not leave it but requests portrait; only a
        // back press in portrait pops to home.
        main.onBackPressed()
        settle()
        assertTrue(current() is ContentFragment)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.requestedOrientation)
        rotate(Configuration.ORIENTATION_PORTRAIT)
        main.onBackPressed()
        settle()
        assertTrue(current() is HomeFragment)

        // An intent with videoId and title opens ContentFragment directly, and back from it still
        // reaches home.
        launch(Intent().putExtra("videoId", "video9").putExtra("title", "Song 9"))
        assertTrue(current() is ContentFragment)
        main.onBackPressed()
        settle()
        assertTrue(current() is HomeFragment)
    }

    @Test
    fun rotationHidesAndShowsTheBars() {
        launch()
        rotate(Configuration.ORIENTATION_LANDSCAPE)
        // Home keeps both the banner and the play icon in landscape, while the games screen keeps
        // the banner and hides the play icon.
        assertTrue(shown(R.id.banner_container) && shown(R.id.playIV))
        rotate(Configuration.ORIENTATION_PORTRAIT)

        main.findViewById<View>(R.id.gameIV).performClick()
        settle()
        assertTrue(current() is GameListFragment)
        assertTrue(shown(R.id.banner_container))
        assertFalse(shown(R.id.playIV))

        // The video screen shows neither, and its action bar follows the orientation.
        launch(Intent().putExtra("videoId", "video9").putExtra("title", "Song 9"))
        assertTrue(main.supportActionBar!!.isShowing)
        assertFalse(shown(R.id.banner_container) || shown(R.id.playIV))
        rotate(Configuration.ORIENTATION_LANDSCAPE)
        assertFalse(main.supportActionBar!!.isShowing)
        rotate(Configuration.ORIENTATION_PORTRAIT)
        assertTrue(main.supportActionBar!!.isShowing)
    }

    @Test
    fun adsLoadAndTheInterstitialReloadsAfterClosing() {
        launch()
        // The same test device id shows up in the global request configuration and in the
        // interstitial's last request.
        assertEquals(listOf("YOUR_TEST_DEVICE_ID"), MobileAds.getRequestConfiguration().testDeviceIds)
        val banner = main.findViewById<android.view.ViewGroup>(R.id.banner_container)
        assertTrue(banner.getChildAt(0) is AdView)
        val interstitial = main.mInterstitialAd
        assertEquals(main.getString(R.string.interstitial_ad_unit_id), interstitial.adUnitId)
        // One load happens at launch, and closing the ad through its listener, as
        // InterstitialAdListener does, triggers a second.
        assertEquals(1, interstitial.loadCount)
        assertEquals(setOf("YOUR_TEST_DEVICE_ID"), interstitial.lastRequest.testDevices)
        interstitial.adListener.onAdClosed()
        assertEquals(2, interstitial.loadCount)
    }

    @Test
    fun screensLogTheirAnalyticsEvents() {
        val events = Collections.synchronizedList(mutableListOf<String>())
        // Each event becomes a single string of its name and its title, videoId and artistID
        // params, so one check matches all of them; the listener may run off the main thread,
        // which is why the list is synchronized.
        AppMeasurementSdk.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
            .registerOnMeasurementEventListener { _, name, params, _ ->
                events.add("$name ${params.getString("title")} ${params.getString("videoId")} ${params.getString("artistID")}")
            }
        launch()
        await { count(R.id.artistsRV) == 4 && count(R.id.songRV) == 60 }
        row(R.id.artistsRV, 2).performClick()
        await { count(R.id.songRV) == 30 }
        row(R.id.songRV, 0).performClick()
        // The song opened is Song 2 from the artist at row 2, and its artistID param holds two ids
        // joined by a comma.
        await { "VIDEO_EVENT Song 2 video2 pawan,khesari" in events }
        // The game list event carries only its title, and its other two params are empty.
        assertTrue("GAME_LIST_EVENT Games  " in events)
        assertTrue("ARTIST_EVENT Pawan Singh  pawan" in events)
    }
}
