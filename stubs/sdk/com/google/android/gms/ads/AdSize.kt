// Stand-in for the Google Mobile Ads SDK's ad sizes, in dp.
package com.google.android.gms.ads

import android.content.Context

class AdSize(val width: Int, val height: Int) {
    fun getHeightInPixels(context: Context): Int {
        return (height * context.resources.displayMetrics.density).toInt()
    }

    companion object {
        val MEDIUM_RECTANGLE = AdSize(300, 250)

        /**
         * The full width, at most maxHeight high and no higher than a medium rectangle's shape.
         */
        fun getInlineAdaptiveBannerAdSize(width: Int, maxHeight: Int): AdSize {
            return AdSize(width, minOf(maxHeight, width * 5 / 6))
        }
    }
}
