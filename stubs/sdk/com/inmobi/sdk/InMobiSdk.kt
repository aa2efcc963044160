// Stand-in for the InMobi SDK's consent key, which no registry here serves.
package com.inmobi.sdk

object InMobiSdk {
    const val IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available"
}
