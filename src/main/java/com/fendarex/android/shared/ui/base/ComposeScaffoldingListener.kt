/*
 * Lists the callbacks that composed screens use to request feedback dialogs, insurance or
 * cheat-sheet links, and interstitial ads.
 */
package com.fendarex.android.shared.ui.base

import com.fendarex.android.shared.model.InsuranceResult

interface ComposeScaffoldingListener {
    fun showAskFeedbackDialog()
    fun openInsuranceUrl(insuranceResult: InsuranceResult, utmSource: String)
    fun openCheatSheet(utmSource: String)

    fun preloadInterstitialAd()
    fun showInterstitialAd()
}
