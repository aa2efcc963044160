// Stand-in for the Google Mobile Ads SDK's ad callbacks and their data.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(p0: LoadAdError) {}
}

class LoadAdError(val message: String)

class ResponseInfo(val responseId: String, val mediationAdapterClassName: String?)
