package app.ui

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.torvano.bhojpuriya.MainActivity

/**
 * The interstitial's listener: once the shown ad closes, the next one loads.
 */
class InterstitialAdListener(private val activity: MainActivity) : AdListener() {
    override fun onAdClosed() {
        activity.mInterstitialAd.loadAd(AdRequest.Builder().build())
    }
}
