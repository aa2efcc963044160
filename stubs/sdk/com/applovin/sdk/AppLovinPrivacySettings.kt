// Stand-in for the AppLovin SDK's privacy settings, which no registry here serves: it keeps what it is told.
package com.applovin.sdk

import android.content.Context

object AppLovinPrivacySettings {
    var userConsent: Boolean? = null
        private set

    fun setHasUserConsent(hasUserConsent: Boolean, context: Context) {
        userConsent = hasUserConsent
    }
}
