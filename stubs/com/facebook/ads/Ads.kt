package com.facebook.ads

import android.content.Context
import android.view.View

/*
 * Plain stand-in for the Audience Network ad SDK, whose code runs only on Android's runtime: the
 * members the app calls, serving no ad.
 */

interface Ad

class AdError(val errorCode: Int, val errorMessage: String)

enum class AdSize(val height: Int) {
    BANNER_HEIGHT_50(50)
}

object AudienceNetworkAds {
    @JvmStatic
    fun initialize(context: Context) {
    }
}

interface InterstitialAdListener {
    fun onInterstitialDisplayed(ad: Ad?)

    fun onInterstitialDismissed(ad: Ad?)

    fun onError(ad: Ad?, adError: AdError?)

    fun onAdLoaded(ad: Ad?)

    fun onAdClicked(ad: Ad?)

    fun onLoggingImpression(ad: Ad?)
}

class InterstitialAd(context: Context, placementId: String) : Ad {
    private var listener: InterstitialAdListener? = null

    fun setAdListener(listener: InterstitialAdListener) {
        this.listener = listener
    }

    /** There is never an ad to serve. */
    fun loadAd() {
        listener?.onError(this, AdError(1001, "No fill"))
    }

    fun show() = false
}

/** An empty view where a banner would be, as high as its size says. */
class AdView(context: Context, placementId: String, private val adSize: AdSize) : View(context), Ad {
    fun loadAd() {
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
                (adSize.height * resources.displayMetrics.density).toInt())
    }
}
