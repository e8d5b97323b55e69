/*
 * Shared helpers for fragments hosted by MainActivity: turning a raw key-value map into SongsData,
 * forwarding analytics events, counting content changes in shared preferences to decide when to
 * show an interstitial ad, and checking connectivity. eventLog, increaseAdCount and isAdsAvailable
 * cast the host to MainActivity, so they throw if the fragment is detached or hosted by another
 * activity.
 */
package com.torvano.bhojpuriya.fragment

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import androidx.fragment.app.Fragment
import app.model.SongsData
import app.prefs.SharedPrefsProvider
import app.core.ui.showMessage
import com.torvano.bhojpuriya.MainActivity
import com.torvano.bhojpuriya.R

open class BaseFragment : Fragment(), View.OnClickListener {

    /**
     * Each field is read by its map key and cast to String?, so a missing key gives null while a
     * value of any other type throws ClassCastException.
     */
    fun parseSongsData(it: Map<*, *>) = SongsData(
        it["artist_id"] as String?,
        it["channelId"] as String?,
        it["imagePath"] as String?,
        it["title"] as String?,
        it["title_hindi"] as String?,
        it["videoId"] as String?
    )

    /**
     * The host activity builds and sends the event; event falls back to VIDEO_EVENT when callers
     * pass only name, videoId and artistId.
     */
    fun eventLog(name: String, videoId: String, artistId: String, event: String = "VIDEO_EVENT") {
        val activity = activity as MainActivity
        activity.logAnalyticsEvent(name, videoId, artistId, event)
    }

    fun increaseAdCount() {
        val activity = activity as MainActivity

        // Count number of times contents are changed.
        val prefs by lazy(SharedPrefsProvider(activity))
        prefs.edit()?.putInt("AD_COUNT", activity.getAdCount() + 1)?.apply()
        // The ad is only attempted once getAdCount reports more than 2. A failed or unloaded show
        // is swallowed, and the counter is written back to 0 either way, so counting starts over.
        if (activity.getAdCount() > 2) {
            // After 2 content change show AD
            try {
                if (activity.mInterstitialAd.isLoaded()) {
                    activity.mInterstitialAd.show()
                }
            } catch (e: Exception) {
            }
            // Reset the counter
            val resetPrefs by lazy(SharedPrefsProvider(activity))
            resetPrefs.edit()?.putInt("AD_COUNT", 0)?.apply()
        }
    }


    fun isAdsAvailable(): Boolean {
        val activity = activity as MainActivity
        return activity.mInterstitialAd.isLoaded()
    }

    fun isNetworkConnected(): Boolean {
        val connectivityManager =
            activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnected
    }


    fun showInternetUnavailableMessage() {
        getString(R.string.internet_not_connected).showMessage(requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
    }

}
