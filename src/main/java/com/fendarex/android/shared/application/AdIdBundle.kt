package com.fendarex.android.shared.application

/**
 * The ad unit ids of one app, built by the app from its string resources.
 */
class AdIdBundle(val appId: String, val squareAdId: String, val interstitialAdId: String)
