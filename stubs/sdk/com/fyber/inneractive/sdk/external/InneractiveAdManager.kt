// Stand-in for the Fyber (Inneractive) SDK's privacy settings, which no registry here serves: it keeps what it is told.
package com.fyber.inneractive.sdk.external

object InneractiveAdManager {
    var usPrivacyString: String? = null
        private set
    var gdprConsent: Boolean? = null
        private set

    fun setUSPrivacyString(privacyString: String) {
        usPrivacyString = privacyString
    }

    fun setGdprConsent(consent: Boolean) {
        gdprConsent = consent
    }
}
