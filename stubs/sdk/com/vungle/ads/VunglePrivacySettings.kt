// Stand-in for the Vungle SDK's privacy settings, which no registry here serves: it keeps what it is told.
package com.vungle.ads

object VunglePrivacySettings {
    var gdprStatus: Boolean? = null
        private set
    var gdprMessageVersion: String? = null
        private set
    var ccpaStatus: Boolean? = null
        private set

    fun setGDPRStatus(optIn: Boolean, messageVersion: String) {
        gdprStatus = optIn
        gdprMessageVersion = messageVersion
    }

    fun setCCPAStatus(optIn: Boolean) {
        ccpaStatus = optIn
    }
}
