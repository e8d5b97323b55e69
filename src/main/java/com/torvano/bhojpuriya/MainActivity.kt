/*
 * Hosts one fragment container and keeps the toolbar, the banner strip and the play button in step
 * with whichever fragment is current. onCreate sets up Backendless and both ad SDKs, picks the
 * first fragment from an optional notification payload, and, when a network is up, asks
 * Backendless for one enabled game record, handing the result to BannerLoadCallback. The play
 * button reads gameInfo to log an event and open its link in Chrome, while the game button loads
 * the game list. onBackPressed, onConfigurationChanged and updateToolbar all branch on the current
 * fragment's type, so a new fragment type needs handling in each.
 */
package com.torvano.bhojpuriya

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import app.model.GameData
import app.prefs.SharedPrefsProvider
import app.ui.ActivityFlagResetter
import app.ui.NoOpListener
import app.ui.BannerLoadCallback
import app.ui.FragmentActionCallback
import app.ui.HomeFragmentToggle
import app.ui.InterstitialAdListener
import app.core.ui.currentFragment
import app.core.ui.loadFragment
import app.core.ui.showMessage

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

import com.backendless.Backendless
import com.backendless.persistence.DataQueryBuilder
import com.torvano.bhojpuriya.fragment.ContentFragment
import com.torvano.bhojpuriya.fragment.GameListFragment
import com.torvano.bhojpuriya.fragment.HomeFragment
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager

class MainActivity : AppCompatActivity() {

    /**
     * Banner created and loaded in onCreate and destroyed in onDestroy; being lateinit, it must
     * not be touched before onCreate runs.
     */
    lateinit var adView: AdView
    lateinit var mInterstitialAd: InterstitialAd

    /**
     * Set by the first back press on the home fragment; a second press while it is still true
     * finishes the activity.
     */
    @JvmField var backPressedOnce = false

    /**
     * Stays null until something assigns it; the play button does nothing while it or its link is
     * null.
     */
    var gameInfo : GameData? = null

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onBackPressed() {

        val fragmentManager = supportFragmentManager
        // The branch is chosen by the fragment's type, so any fragment other than these two goes
        // straight to default back handling.
        val curFrag = fragmentManager.currentFragment(R.id.container)
        when {
            curFrag is ContentFragment -> {
                //Fragment is video content fragment

                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) { //Check for current orientation
                    // Leaving the video in landscape first rotates back to portrait and consumes
                    // the press, so the user needs another press to go back.
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT //set to portrait
                    return
                }
                // With one or no back stack entries the default back would leave the video with
                // nothing under it, so the home fragment is loaded after it.
                if (fragmentManager.backStackEntryCount <= 1) { //If back stack has at most one entry
                    onBackPressedDispatcher.onBackPressed() //Default back handling
                    loadHomeFragment()
                    return
                }
            }
            curFrag is HomeFragment -> {
                //Fragment is home fragment

                if (backPressedOnce) {
                    finish()
                }
                backPressedOnce = true
                val message = getString(R.string.press_click_back)
                message.showMessage(this)

                // Posts ActivityFlagResetter on the main looper to run 2000 ms after this press.
                Handler(Looper.getMainLooper()).postDelayed(ActivityFlagResetter(this), 2000)
                return
            }
        }
        onBackPressedDispatcher.onBackPressed() //Default back handling
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        //Initialise backendless
        Backendless.setUrl(System.getProperty("backendless.url", "https://api.backendless.com"))
        // Backendless must be set up before the Games query further down.
        Backendless.initApp(applicationContext, "YOUR_BACKENDLESS_APP_ID",
            "YOUR_BACKENDLESS_API_KEY")

        //Initialise mobile ads
        val initListener = NoOpListener.INSTANCE
        // The ad SDK is started before the request configuration and the interstitial request
        // below.
        MobileAds.initialize(this, initListener)
        //Request configuration for ad
        val testDevice = "YOUR_TEST_DEVICE_ID"
        // The one test id is registered both here for the SDK-wide configuration and again on the
        // interstitial request builder.
        val testDeviceList = ArrayList<String>()
        testDeviceList.clear()
        testDeviceList.addAll(listOf(testDevice))
        val requestConfiguration = RequestConfiguration.Builder().setTestDeviceIds(testDeviceList).build()
        MobileAds.setRequestConfiguration(requestConfiguration)
        /*Ad initialisation*/
        adView = AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)

        val adContainer = findViewById<LinearLayout>(R.id.banner_container)
        adContainer.addView(adView)
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build())

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.interstitial_ad_unit_id)

        val adRequest = AdRequest.Builder()
        adRequest.addTestDevice(testDevice)
        mInterstitialAd.loadAd(adRequest.build())
        // The listener is attached after loadAd has been called on the interstitial.
        mInterstitialAd.adListener = InterstitialAdListener(this)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        this.setSupportActionBar(toolbar)
        this.supportActionBar?.setDisplayShowTitleEnabled(false)

        val fragmentManager = supportFragmentManager //Init fragment manager
        // This callback gets a new HomeFragmentToggle wrapping this activity and is called on back
        // stack changes.
        fragmentManager.addOnBackStackChangedListener(FragmentActionCallback(HomeFragmentToggle(this))) //Register fragment manager listener

        val bundle = intent.extras
        // A notification payload is recognised only by a videoId key; without it, or with an empty
        // value, home is shown instead.
        if (bundle?.containsKey("videoId") == true) { //Check for push notification payload
            if (bundle.getString("videoId", "").isNullOrEmpty()) { //Check for videoId
                loadHomeFragment() //If not videoId present then load home fragment.
            } else {
                // The notification is logged with an empty artist id before the content fragment
                // is shown.
                logAnalyticsEvent(
                    bundle.getString("title", ""),
                    bundle.getString("videoId", ""), "", "NOTIFICATION_EVENT"
                )
                //If videoId is present then load video content fragment
                val fragment = ContentFragment()
                fragment.arguments = Bundle().apply {
                    putString("videoId", bundle.getString("videoId"))
                    putString("title", bundle.getString("title", ""))
                }
                fragmentManager.loadFragment(R.id.container, fragment)
            }
        } else {
            loadHomeFragment()
        }


        // The game lookup happens only while a network is connected; if offline, no query is sent.
        if ((getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true) { //Check for internet connection
            logAnalyticsEvent("Games", "", "", "GAME_LIST_EVENT")
            //Load game banner info from server.
            val query = DataQueryBuilder.create()
            val gamesDataStore = Backendless.Data.of("Games")
            // Only records whose enable value is above zero match, and a page size of 1 means the
            // callback gets at most one record.
            query.setWhereClause("enable > 0")
            query.setPageSize(1)
            gamesDataStore.find(query, BannerLoadCallback(this))
        }


        // Tag 0 opens the game list and tag 1 opens gameInfo's link; see ActionClickListener.
        findViewById<AppCompatImageView>(R.id.gameIV).setOnClickListener(ActionClickListener(0, this))
        findViewById<AppCompatImageView>(R.id.playIV).setOnClickListener(ActionClickListener(1, this))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val fragmentManager = supportFragmentManager
        val curFrag = fragmentManager.currentFragment(R.id.container)
        // Any orientation other than landscape counts as portrait here, so the status bar shows
        // again.
        val isPortrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
        val sdkVersion = Build.VERSION.SDK_INT
        if (isPortrait) {
            // API level 30 and up hide the status bar through the insets controller, while older
            // levels use the fullscreen window flag.
            if (sdkVersion >= 30) {
                window.insetsController?.show(WindowInsets.Type.statusBars())
            } else {
                window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        } else {
            if (sdkVersion >= 30) {
                window.insetsController?.hide(WindowInsets.Type.statusBars())
            } else {
                window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }

        // Started before the visibility changes so the toolbar and banner changes animate
        // together.
        beginTransition()
        when (curFrag) {
            is ContentFragment -> {
                // On the video screen the toolbar follows orientation, while the banner and play
                // button stay hidden in both orientations.
                setToolbarVisible(isPortrait)
                val bannerLayout = findViewById<LinearLayout>(R.id.banner_container)
                bannerLayout?.visibility = View.GONE

                val playImageView = findViewById<AppCompatImageView>(R.id.playIV)
                playImageView?.visibility = View.GONE
            }
            is GameListFragment -> {
                val bannerLayout = findViewById<LinearLayout>(R.id.banner_container)
                bannerLayout?.visibility = View.VISIBLE

                val playImageView = findViewById<AppCompatImageView>(R.id.playIV)
                playImageView?.visibility = View.GONE
            }
            else -> {
                val bannerLayout = findViewById<LinearLayout>(R.id.banner_container)
                bannerLayout?.visibility = View.VISIBLE

                val playImageView = findViewById<AppCompatImageView>(R.id.playIV)
                playImageView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sends event with title, videoId and artistID keys, and any exception from analytics is
     * printed and swallowed so logging never stops the caller.
     */
    fun logAnalyticsEvent(name: String, videoId: String, artistId: String, event: String) {
        val params = Bundle()
        params.putString("title", name)
        params.putString("videoId", videoId)
        params.putString("artistID", artistId)
        try {
            FirebaseAnalytics.getInstance(this)
                .logEvent(event, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getAdCount(): Int {
        // The delegate is built from SharedPrefsProvider each call; a missing AD_COUNT key reads
        // as 0.
        val preferences: SharedPreferences by lazy(SharedPrefsProvider(this))
        return preferences.getInt("AD_COUNT", 0)
    }
    /**
     * Each value is cast to String?, so a missing key gives null, while a value of another type
     * throws ClassCastException.
     */
    fun parseGameInfo(it: Map<*, *>) =
        GameData(
            it["banner310512"] as String?,
            it["gameLink"] as String?,
            it["gameName"] as String?,
            it["bottomBanner"] as String?
        )

    /**
     * Function: updateToolbar
     * Description: Dynamically update toolbar title and visibility
     *
     * @param title: Title for content fragment
     * @param showToolbar: Flag to show hide toolbar if false hide else show
     */
    fun updateToolbar(title: String, showToolbar: Boolean) {
        // The title is set only if the layout has toolbar_title, while the visibility changes
        // below run either way.
        val actionToolbarTextView = findViewById<TextView>(R.id.toolbar_title)
        if (actionToolbarTextView != null) {
            actionToolbarTextView.text = title
        }
        beginTransition()
        setToolbarVisible(showToolbar)
        val fragmentManager = supportFragmentManager
        val curFrag = fragmentManager.currentFragment(R.id.container)
        // Same per-fragment rules as onConfigurationChanged: video hides banner and play button,
        // game list shows only the banner, anything else shows both.
        when (curFrag) {
            is ContentFragment -> {
                val bannerLayout = findViewById<LinearLayout>(R.id.banner_container)
                bannerLayout?.visibility = View.GONE

                val playImageView = findViewById<AppCompatImageView>(R.id.playIV)
                playImageView?.visibility = View.GONE
            }
            is GameListFragment -> {
                val bannerLayout = findViewById<LinearLayout>(R.id.banner_container)
                bannerLayout?.visibility = View.VISIBLE

                val playImageView = findViewById<AppCompatImageView>(R.id.playIV)
                playImageView?.visibility = View.GONE
            }
            else -> {
                val bannerLayout = findViewById<LinearLayout>(R.id.banner_container)
                bannerLayout?.visibility = View.VISIBLE

                val playImageView = findViewById<AppCompatImageView>(R.id.playIV)
                playImageView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Function: setToolbarVisible
     * Description: Set visibility for toolbar
     *
     * @param show: Flag to show hide toolbar if false hide else show
     */
    fun setToolbarVisible(show: Boolean) {
        when(show) {
            // Does nothing if no support action bar was set.
            true -> this.supportActionBar?.show()
            else -> this.supportActionBar?.hide()
        }
    }
    fun beginTransition() {
        val sceneRoot = findViewById<CoordinatorLayout>(R.id.mainCL)
        // A null transition makes the framework use its default transition for layout changes
        // under mainCL.
        TransitionManager.beginDelayedTransition(sceneRoot, null)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean  {
        // Returns true without inflating anything, so the menu is shown but has no items.
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's home button goes through the same fragment-aware back logic as the
            // device key.
            onBackPressed() //Act as device back press
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Function: loadHomeFragment
     * Used in: onCreate(), onBackPressed()
     * Description: Load home fragment
     */
    fun loadHomeFragment() {
        // Used both as the start screen and after leaving a video with no back stack left.
        supportFragmentManager.loadFragment(R.id.container, HomeFragment())
    }

    override fun onDestroy() {
        // Removal runs before adView.destroy(), and super.onDestroy() is called last.
        supportFragmentManager.removeOnBackStackChangedListener(FragmentActionCallback(HomeFragmentToggle(this)))
        adView.destroy()
        super.onDestroy()
    }

    /**
     * Function: openCustomTab
     * Used in: ActionClickListener
     * Description: Open url in a Chrome custom tab
     *
     * @param url: Url to open
     */
    fun openCustomTab(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        // ORing with 0xff000000 sets the alpha byte, so the toolbar colour is fully opaque.
        val toolbarColor: Int? = ContextCompat.getColor(this, R.color.colorPrimary) or 0xff000000.toInt()
        // Custom tab extras are added by hand; a null session binder marks the intent as a custom
        // tab request.
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            intent.putExtras(Bundle().apply {
                putBinder("android.support.customtabs.extra.SESSION", null)
            })
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)

        intent.putExtras(Bundle().apply {
            if (toolbarColor != null) {
                putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor)
            }
        })

        // The intent is limited to the Chrome package; if no activity there can handle it,
        // startActivity throws ActivityNotFoundException.
        intent.setPackage("com.android.chrome")
        intent.data = Uri.parse(url)
        startActivity(intent, null)
    }

    /**
     * One class serves both image views, told apart by tag; tags other than 0 and 1 do nothing.
     */
    class ActionClickListener(private val tag: Int, private val activity: MainActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            when(tag) {
                0 ->
                    activity.supportFragmentManager.loadFragment(R.id.container, GameListFragment())
                1 -> {
                    // The link is logged in the videoId field under VIDEO_EVENT, with an empty
                    // title if none is set.
                    activity.gameInfo?.link?.let { link ->
                        activity.logAnalyticsEvent(activity.gameInfo?.title ?: "", link, "", "VIDEO_EVENT")
                        activity.openCustomTab(link)
                    }
                }
            }
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }

    //ad listener for request and click
    var adListener: AdListener = object : AdListener {
        override fun onError(p0: Ad?, p1: AdError?) {

        }
        override fun onAdLoaded(p0: Ad?) {

        }
        override fun onAdClicked(p0: Ad?) {

        }

        override fun onLoggingImpression(p0: Ad?) {

        }
    }
}
