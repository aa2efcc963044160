/*
 * Robolectric tests of the ads, each of which first onboards through AppTest. They check the
 * banner's unit id and size, that the interstitial shows after the timer, that an early
 * interstitial request shows once loaded, and that opening the ad inspector logs an error.
 */
package com.fendarex.android.cdl

import android.content.res.Resources
import android.os.Looper
import android.widget.TextView
import com.fendarex.android.shared.common.CommonUtils
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

class AdsTest : AppTest() {
    /** Job 13: once the ad SDK starts, the banner shows at the split test's size with its banner id. */
    @Test
    fun theBannerAdShowsAtTheSplitTestsSize() {
        val main = onboard()
        waitFor { app.getAdService().showAds.value == true }
        tap("General Knowledge 1")
        waitFor { views(main).any { it is AdView } }
        val ad = views(main).filterIsInstance<AdView>().single()
        assertEquals("ca-app-pub-0000000000000000/0000000001", ad.adUnitId)
        // Screen width in pixels divided by density gives dp, e.g. 1080 px at density 2.625 gives
        // 411.
        val screenWidth = (Resources.getSystem().displayMetrics.widthPixels / Resources.getSystem().displayMetrics.density).toInt()
        val adaptive = CommonUtils.getSavedString("split_test_group") == "adaptive_banner"
        // The expected width depends on the saved split test group: the screen width in dp for
        // adaptive_banner, 300 otherwise.
        assertEquals(if (adaptive) screenWidth else 300, ad.adSize!!.width)
        assertEquals("Ad", (ad.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun theInterstitialShowsOnTheTimer() {
        onboard()
        tap("General Knowledge 1")
        waitForText("1 of 4")
        // Advances the main looper's clock five minutes, so posts delayed within that span run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad.isShowing)
    }

    @Test
    fun anInterstitialAskedForBeforeItLoadsShowsOnceLoaded() {
        val main = onboard()
        main.showInterstitialAd()
        // Right after the request no dialog exists yet; the wait passes once a dialog shows.
        assertEquals(null, ShadowDialog.getLatestDialog())
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun theAdInspectorReportsThatItCannotOpen() {
        onboard()
        app.openAdInspector()
        assertTrue(ShadowLog.getLogsForTag("BaseApplication").any { it.msg.contains("Error opening Ad Inspector") })
    }
}
