/*
 * Runs a self-reposting runnable on the given Handler, so the listener's showAd is called once
 * each interval from resume until pause.
 */
package com.fendarex.android.shared.util

import android.os.Handler
import com.fendarex.android.shared.common.Constant

interface AdTimerListener {
    fun showAd()
}

/**
 * While resumed, asks its listener to show an ad every Constant.AD_TIMER_INTERVAL_MS.
 */
class AdTimer(private val handler: Handler) {
    var listener: AdTimerListener? = null

    private val tick = object : Runnable {
        override fun run() {
            listener?.showAd()
            handler.postDelayed(this, Constant.AD_TIMER_INTERVAL_MS)
        }
    }

    fun resume() {
        // Removing first keeps repeated resume calls from stacking loops, and restarts the full
        // interval.
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, Constant.AD_TIMER_INTERVAL_MS)
    }

    fun pause() {
        handler.removeCallbacks(tick)
    }
}
