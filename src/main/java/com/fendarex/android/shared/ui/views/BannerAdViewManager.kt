/*
 * Adds one banner AdView to a FrameLayout container and resizes the ad and the container once an
 * ad loads. potentiallyLayoutAdView acts only on the first call that finds showAds true and the
 * debug flag off. After that the _hasLaidAdOut flag makes every later call do nothing. A split
 * test picks the size: either an inline adaptive size bounded by the screen width and half the
 * screen height, or a fixed medium rectangle. The load listener then sets the heights per
 * mediation adapter, converting dp to pixels with the system display density.
 */
package com.fendarex.android.shared.ui.views

import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.widget.FrameLayout
import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.common.Constant
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class BannerAdViewManager {
    /**
     * Set before the ad is requested and never reset, so one manager instance lays out at most one
     * ad view.
     */
    private var _hasLaidAdOut = false
    val hasLaidAdOut: Boolean
        get() = _hasLaidAdOut

    fun potentiallyLayoutAdView(context: Context, containerView: FrameLayout) {
        // A null showAds value counts as off, the same as false.
        if (!Constant.DEBUG_NO_ADS && !_hasLaidAdOut && BaseApplication.instance.getAdService().showAds.value == true) {
            Log.d("BannerAdViewManager", "Requesting ad")

            // Set before any view work, so a later failed load still stops this manager from
            // requesting again.
            _hasLaidAdOut = true
            val adsUseAdaptiveBannerSize =
                BaseApplication.instance.getSplitTestService().adsUseAdaptiveBannerSize()
            val adSize = if (adsUseAdaptiveBannerSize) {
                // Bounds are in dp, for example 1080 px wide at density 2.75 gives 392 dp after
                // truncation.
                AdSize.getInlineAdaptiveBannerAdSize(
                    (Resources.getSystem().displayMetrics.widthPixels / Resources.getSystem().displayMetrics.density).toInt(),
                    (Resources.getSystem().displayMetrics.heightPixels / Resources.getSystem().displayMetrics.density * 0.5).toInt()
                )
            } else {
                AdSize.MEDIUM_RECTANGLE
            }
            val adView = AdView(context)
            adView.adUnitId = BaseApplication.instance.getSplitTestService().bannerAdId()
            adView.setAdSize(adSize)
            // addView without params gives the ad default FrameLayout.LayoutParams, which the cast
            // in onAdLoaded relies on.
            containerView.addView(adView)

            val adViewLayoutParams = adView.layoutParams
            adViewLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            // The height starts at the medium rectangle's pixel height whatever size was chosen,
            // reserving space until onAdLoaded resizes it.
            adViewLayoutParams.height = AdSize.MEDIUM_RECTANGLE.getHeightInPixels(context);
            adView.layoutParams = adViewLayoutParams

            adView.adListener = object : AdListener() {
                // A failed load is only logged, and the ad view keeps its initial height.
                override fun onAdFailedToLoad(error: LoadAdError) {
                    super.onAdFailedToLoad(error)
                    Log.d("BannerAdViewManager", error.message)
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()

                    val responseId = adView.responseInfo?.responseId ?: ""
                    Log.d("BannerAdViewManager", "New ad loaded - responseId: $responseId")

                    // With no reported size the listener leaves the initial layout unchanged.
                    val adSize = adView.adSize ?: return
                    val adapterClassName = adView.responseInfo?.mediationAdapterClassName ?: ""
                    // adHeight sizes the ad view and adViewHeight sizes the container, both in dp.
                    // They differ only in the Vungle branch.
                    var adHeight = adSize.height
                    var adViewHeight = adSize.height
                    var adMargin = 0
                    val defaultHeight = 250
                    // Adapter overrides apply only with adaptive sizing. The medium rectangle
                    // keeps its reported height.
                    if (adsUseAdaptiveBannerSize) {
                        if (adapterClassName == "com.google.ads.mediation.vungle.VungleMediationAdapter") {
                            // Vungle
                            // -- Keep the ad's own height and centre it vertically in a 250 high container
                            adHeight = adSize.height
                            // The margin is in pixels. For example, a 50 dp ad at density 3 gives
                            // (250 - 50) * 3 * 0.5 = 300 px.
                            adMargin =
                                ((defaultHeight - adHeight) * (Resources.getSystem().displayMetrics.density) * 0.5).toInt()
                            adViewHeight = defaultHeight
                        } else if (adapterClassName == "com.google.ads.mediation.facebook.FacebookMediationAdapter") {
                            // Facebook
                            // ---- So hardcode to 250
                            adHeight = defaultHeight
                            adViewHeight = defaultHeight
                        } else if (adapterClassName == "com.google.ads.mediation.applovin.AppLovinMediationAdapter") {
                            // AppLovin
                            adHeight = defaultHeight
                            adViewHeight = defaultHeight
                        }
                    }
                    Log.d("BannerAdViewManager", "" + adHeight)
                    Log.d("BannerAdViewManager", "" + adSize.height)
                    // A zero or negative reported height falls back to 250 dp, for the ad and its
                    // container.
                    adHeight =
                        if (adHeight > 0) adHeight else defaultHeight
                    adViewHeight =
                        if (adViewHeight > 0) adViewHeight else defaultHeight
                    val adViewLayoutParams = adView.layoutParams as FrameLayout.LayoutParams
                    // The dp height is converted to pixels, for example 250 dp at density 3 gives
                    // 750 px.
                    adViewLayoutParams.height =
                        (adHeight * (Resources.getSystem().displayMetrics.density)).toInt()
                    // Stays 0 except in the Vungle branch.
                    adViewLayoutParams.topMargin = adMargin
                    adView.layoutParams = adViewLayoutParams

                    val containerViewLayoutParams = containerView.layoutParams
                    // The container is resized to the loaded ad so the surrounding layout follows
                    // it.
                    containerViewLayoutParams.height =
                        (adViewHeight * (Resources.getSystem().displayMetrics.density)).toInt()
                    containerView.layoutParams = containerViewLayoutParams
                }
            }

            // The listener is set before the request is issued, so its callbacks cover this load.
            adView.loadAd(AdRequest.Builder().build())
        }
    }
}
