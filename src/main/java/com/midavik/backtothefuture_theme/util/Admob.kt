/*
 * Loads a single interstitial ad through the Google Mobile Ads SDK and reports progress through a
 * caller-supplied callback. Each call builds its own request, its own full-screen callback and its
 * own local ad variable, so separate calls share no state. One method hands the loaded ad back for
 * the caller to show; the other shows it at once on the given activity.
 */
package com.midavik.backtothefuture_theme.util

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

object Admob {
    private var TAG="Admob"

    /**
     * The callback's flag is false only when the ad has loaded and is ready to show; it is true
     * when loading fails, showing fails or the ad is dismissed.
     */
    fun onLoadIstertitialAds(context: Context,callback: (InterstitialAd?, complete: Boolean) -> Unit) {
        // Captured by both listeners, so the load result becomes visible to the full-screen
        // callback.
        var mInterstitialAd: InterstitialAd? = null

        val adRequest = AdRequest.Builder().build()

        val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                callback(mInterstitialAd,true)
            }
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                callback(mInterstitialAd,true)
            }
            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "Ad showed fullscreen content.")
                // Because this runs before dismissal, the dismiss callback receives null, while a
                // failed show still passes the loaded ad.
                mInterstitialAd = null
            }
        }

        InterstitialAd.load(context,"ca-app-pub-0000000000000000/0000000000", adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.message)
                callback(mInterstitialAd,true)
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d(TAG, "Ad was loaded.")
                // The full-screen callback is attached before the ad reaches the caller, so any
                // later show reports back here.
                interstitialAd.setFullScreenContentCallback(fullScreenContentCallback)
                mInterstitialAd = interstitialAd
                callback(mInterstitialAd,false)
            }
        })
    }

    /**
     * The callback fires only with true: after dismissal, after a failed show or after a failed
     * load, never on a successful load.
     */
    fun onLoadIstertitialAdsAndShow(context: Context,activity: Activity,callback: (complete: Boolean) -> Unit) {
        var mInterstitialAd: InterstitialAd? = null

        val adRequest = AdRequest.Builder().build()

        val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                callback(true)
            }
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                callback(true)
            }
            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "Ad showed fullscreen content.")
                mInterstitialAd = null
            }
        }

        InterstitialAd.load(context,"ca-app-pub-0000000000000000/0000000000", adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.message)
                callback(true)
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d(TAG, "Ad was loaded.")
                interstitialAd.setFullScreenContentCallback(fullScreenContentCallback)
                mInterstitialAd = interstitialAd
                // Shown as soon as it loads, so activity must still be in the foreground at that
                // point.
                interstitialAd.show(activity)

            }
        })
    }


}
