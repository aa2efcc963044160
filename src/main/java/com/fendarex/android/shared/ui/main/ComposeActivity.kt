/*
 * Hosts the Compose scaffolding screen and answers its callbacks: opening insurance links and the
 * cheat sheet, showing interstitial ads and a two-step rating prompt. Ad state lives in three
 * fields. showInterstitialAd either shows a loaded ad or marks a show as pending and starts a
 * load, and the load callback clears the loading flag and shows the ad if one is pending. The ad
 * timer is built in onCreate and then resumed and paused with the activity. LiveData observers for
 * API errors and language changes are added in onResume and removed in onPause, and a stored
 * "rated" flag stops the rating prompts.
 */
package com.fendarex.android.shared.ui.main

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.activity.compose.setContent
import com.fendarex.android.shared.R
import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.common.APIError
import com.fendarex.android.shared.common.CommonUtils
import com.fendarex.android.shared.common.Constant
import com.fendarex.android.shared.model.InsuranceResult
import com.fendarex.android.shared.model.Language
import com.fendarex.android.shared.ui.base.BaseActivity
import com.fendarex.android.shared.ui.base.ComposeScaffolding
import com.fendarex.android.shared.ui.base.ComposeScaffoldingListener
import com.fendarex.android.shared.util.AdTimer
import com.fendarex.android.shared.util.AdTimerListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewManagerFactory

class ComposeActivity : BaseActivity(), ComposeScaffoldingListener, AdTimerListener {
    private lateinit var adTimer: AdTimer
    /**
     * Holds a loaded ad that has not been shown yet, and is null after a show or a failed load.
     */
    private var interstitialAd: InterstitialAd? = null
    private var isLoadingInterstitialAd = false
    private var shouldShowInterstitialAd = false

    /**
     * The language the current content was built with, so the language observer can tell a real
     * change from a repeat of the same value.
     */
    private var languageOnDisplay: Language? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adTimer = AdTimer(BaseApplication.instance.mainThread)
        adTimer.listener = this

        // Captured before the first onResume. When the observer is attached it receives the
        // current value, which then equals this one and does not trigger a recreate.
        languageOnDisplay = BaseApplication.instance.getDataService().selectedLanguage.value

        setContent {
            ComposeScaffolding(
                listener = this
            )
        }
    }

    override fun onResume() {
        super.onResume()
        adTimer.resume()

        // Null responses are skipped, so only an actual error produces a snackbar.
        BaseApplication.instance.getDataService().apiErrorResponse.observe(this) { response ->
            if (response != null) {
                showApiError(response)
            }
        }
        BaseApplication.instance.getInsuranceService().apiErrorResponse.observe(this) { response ->
            if (response != null) {
                showApiError(response)
            }
        }
        // Runs on every resume with the current value. Only a value different from
        // languageOnDisplay rebuilds the activity, and onCreate then reads the new language.
        BaseApplication.instance.getDataService().selectedLanguage.observe(this) {
            if (it != languageOnDisplay) {
                languageOnDisplay = it
                recreate()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        adTimer.pause()
        // onResume observes again, so each resume keeps one observer of each.
        BaseApplication.instance.getDataService().apiErrorResponse.removeObservers(this)
        BaseApplication.instance.getInsuranceService().apiErrorResponse.removeObservers(this)
        BaseApplication.instance.getDataService().selectedLanguage.removeObservers(this)
    }

    /**
     * The text is the error's message and its error field joined by a space.
     */
    private fun showApiError(apiError: APIError) {
        Snackbar.make(
            findViewById(android.R.id.content),
            "${apiError.message} ${apiError.error}",
            Snackbar.LENGTH_LONG
        ).show()
    }

    override fun openInsuranceUrl(insuranceResult: InsuranceResult, utmSource: String) {
        // The click is reported to analytics before the link opens, so it is logged even if
        // opening fails.
        BaseApplication.instance.getAnalyticService().didClickInsuranceLink(insuranceResult, utmSource)
        safeOpenLink(insuranceResult.url)
    }

    override fun showInterstitialAd() {
        // With the debug switch on, no ad is loaded or shown and the pending flag is left
        // untouched.
        if (Constant.DEBUG_NO_ADS) {
            return
        }
        // A loaded ad is shown once and then dropped, so the next call has to load a fresh one.
        if (interstitialAd != null) {
            shouldShowInterstitialAd = false
            interstitialAd?.show(this)
            interstitialAd = null
        } else {
            // Records the request, and onAdLoaded shows the ad once it arrives. If a load is
            // already running, that load satisfies this request.
            shouldShowInterstitialAd = true
            if (!isLoadingInterstitialAd) {
                preloadInterstitialAd()
            }
        }
    }

    override fun preloadInterstitialAd() {
        if (Constant.DEBUG_NO_ADS) {
            return
        }
        // Allows only one load at a time. The flag is set before load() and cleared in both
        // callbacks.
        if (isLoadingInterstitialAd) {
            return
        } else {
            val adRequest = AdRequest.Builder().build()

            isLoadingInterstitialAd = true
            InterstitialAd.load(
                this,
                BaseApplication.instance.adIdBundle.interstitialAdId,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.e("loadInterstitialAd", adError.message)
                        // shouldShowInterstitialAd is left as it was, so a pending show still
                        // happens after a later successful load.
                        interstitialAd = null
                        isLoadingInterstitialAd = false
                    }

                    override fun onAdLoaded(interstitialAdLocal: InterstitialAd) {
                        Log.e("loadInterstitialAd", "Ad was loaded.")
                        interstitialAd = interstitialAdLocal
                        isLoadingInterstitialAd = false
                        // With no pending request, the ad is kept for the next showInterstitialAd
                        // call. Otherwise that call clears the pending flag and shows the ad.
                        if (shouldShowInterstitialAd) {
                            showInterstitialAd()
                        }
                    }
                })
        }
    }

    override fun openCheatSheet(utmSource: String) {
        safeOpenCheatSheet(utmSource)
    }

    override fun showAskFeedbackDialog() {
        // "rated" is set by "no thanks" or by a finished review flow. Once set, neither dialog
        // appears again. "No" and "remind me later" leave it unset, so a later call asks again.
        if (CommonUtils.getBoolean("rated")) return

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so the user must close the dialog with one of its buttons.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.ask_rate1_dialog)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val yes: View = dialog.findViewById(R.id.yes)
        val no: View = dialog.findViewById(R.id.no)
        // "Yes" opens the second dialog and then closes this one.
        yes.setOnClickListener {
            showAskRateDialog()
            dialog.dismiss()
        }
        no.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun showAskRateDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.ask_rate2_dialog)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val rateNow: View = dialog.findViewById(R.id.rate_now)
        val remindMeLater: View = dialog.findViewById(R.id.reminde_me_later)
        val noThankYou: View = dialog.findViewById(R.id.no_thanks)

        val rateNowText = dialog.findViewById<TextView>(R.id.textView14)
        val rateText = dialog.findViewById<TextView>(R.id.textView15)

        // Both strings are format patterns, and the app name is inserted into each.
        rateNowText.text = java.lang.String.format(getString(R.string.rate_now), BaseApplication.instance.getAppName())
        rateText.text = java.lang.String.format(getString(R.string.rate_text), BaseApplication.instance.getAppName())

        rateNow.setOnClickListener {
            rate()
            dialog.dismiss()
        }
        remindMeLater.setOnClickListener {
            dialog.dismiss()
        }
        noThankYou.setOnClickListener {
            CommonUtils.saveBooleanValue("rated", true)
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun rate() {
        val manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()
        // If the review request fails, nothing is shown and "rated" stays unset.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener {
                    // Saved when the review flow completes, whatever the user did in it, so the
                    // rating prompt stops appearing afterwards.
                    CommonUtils.saveBooleanValue("rated", true)
                }
            }
        }
    }

    /**
     * Forwards to showInterstitialAd, so the same debug switch and pending logic apply.
     */
    override fun showAd() {
        showInterstitialAd()
    }
}
