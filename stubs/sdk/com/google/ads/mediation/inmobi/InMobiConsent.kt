// Stand-in for the InMobi mediation adapter's consent call, which no registry here serves: it keeps what it is told.
package com.google.ads.mediation.inmobi

import org.json.JSONObject

object InMobiConsent {
    var consent: JSONObject? = null
        private set

    fun updateGDPRConsent(consentObject: JSONObject) {
        consent = consentObject
    }
}
