// Stand-in for the Mintegral (MBridge) SDK's privacy settings: it keeps what it is told.
package com.mbridge.msdk.system

import android.content.Context

class MBridgeSDKImpl {
    var consentStatus: Int? = null
        private set
    var doNotTrack: Boolean? = null
        private set

    fun setConsentStatus(context: Context, status: Int) {
        consentStatus = status
    }

    fun setDoNotTrackStatus(context: Context, doNotTrack: Boolean) {
        this.doNotTrack = doNotTrack
    }
}
