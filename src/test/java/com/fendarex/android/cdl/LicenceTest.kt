/*
 * Walks the onboarding steps to the licence agreement and checks what agreeing and leaving do.
 * reachTheAgreement taps state, type and language in turn, follows each started activity, and
 * returns the agreement activity. Agreeing moves licenseAgreementId from 0 to 1, writes the
 * analytics events held until then, and sets consent in each ad network's SDK. Backing out
 * finishes the activity without starting another.
 */
package com.fendarex.android.cdl

import com.applovin.sdk.AppLovinPrivacySettings
import com.fendarex.android.shared.common.CommonUtils
import com.fendarex.android.shared.ui.landing.OptAdActivity
import com.fendarex.android.shared.ui.main.ComposeActivity
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.google.ads.mediation.inmobi.InMobiConsent
import com.inmobi.sdk.InMobiSdk
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.unity3d.ads.metadata.MetaData
import com.vungle.ads.VunglePrivacySettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LicenceTest : AppTest() {
    private fun reachTheAgreement(): OptAdActivity {
        launch()
        tap("California")
        followStartedActivities()
        tap("CDL")
        followStartedActivities()
        tap("English")
        return followStartedActivities() as OptAdActivity
    }

    /** Job 5: agreeing tells each ad network, saves the agreement and starts analytics. */
    @Test
    fun agreeingTellsTheAdNetworksAndStartsAnalytics() {
        reachTheAgreement()
        // The data load finishes before anyone agrees, so its success event exists, yet the next
        // checks find no events written.
        waitFor { app.getDataService().currentData.value != null }
        assertEquals(0, CommonUtils.licenseAgreementId)
        assertTrue(analyticsEvents().isEmpty())
        tap("I agree")
        assertTrue(followStartedActivities() is ComposeActivity)
        assertEquals(1, CommonUtils.licenseAgreementId)
        // Events held back until now are written
        assertTrue("data_load_successful lang=en state=CA type=cdl" in analyticsEvents())
        // Each SDK is read back from its own consent setting, and every one must show consent as
        // given.
        assertEquals(true, VunglePrivacySettings.gdprStatus)
        assertEquals(true, VunglePrivacySettings.ccpaStatus)
        assertEquals(true, AppLovinPrivacySettings.userConsent)
        assertEquals(true, MetaData.committed["gdpr.consent"])
        assertEquals(true, InMobiConsent.consent!!.getBoolean(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE))
        assertEquals("1YNN", InneractiveAdManager.usPrivacyString)
        assertEquals(1, MBridgeSDKFactory.getMBridgeSDK().consentStatus)
    }

    @Test
    fun leavingTheAgreementOpensNothingElse() {
        val agreement = reachTheAgreement()
        agreement.onBackPressedDispatcher.onBackPressed()
        assertTrue(agreement.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(0, CommonUtils.licenseAgreementId)
    }
}
