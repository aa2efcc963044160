// Stand-in for the Google Mobile Ads SDK's banner view: it shows a plain placeholder marked "Ad".
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import java.util.UUID

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adSize: AdSize? = null
        private set
    var adListener: AdListener? = null
    var responseInfo: ResponseInfo? = null
        private set

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    /**
     * Fills the view with the placeholder, then reports it loaded on the main thread.
     */
    fun loadAd(request: AdRequest) {
        removeAllViews()
        addView(TextView(context).apply {
            text = "Ad"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(96, 125, 139))
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        responseInfo = ResponseInfo(UUID.randomUUID().toString(), null)
        Handler(Looper.getMainLooper()).post { adListener?.onAdLoaded() }
    }
}
