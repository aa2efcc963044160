/*
 * Process-wide base that each app variant subclasses to supply its type, name, ad IDs and boot
 * activity. On start it counts launches, builds the shared services in dependency order and starts
 * their data loads. Other code reaches those services through getters and the static instance. It
 * also routes onboarding to the first unfinished setup screen and pushes consent to the ad SDKs
 * once the license is accepted. The services are lateinit, so their getters throw if called before
 * onCreate has run.
 */
package com.fendarex.android.shared.application

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.applovin.sdk.AppLovinPrivacySettings
import com.fendarex.android.shared.common.CommonUtils
import com.fendarex.android.shared.common.Constant
import com.fendarex.android.shared.model.State
import com.fendarex.android.shared.services.AdService
import com.fendarex.android.shared.services.AnalyticService
import com.fendarex.android.shared.services.ApiClient
import com.fendarex.android.shared.services.DataService
import com.fendarex.android.shared.services.InsuranceService
import com.fendarex.android.shared.services.KeyStoreService
import com.fendarex.android.shared.services.SplitTestService
import com.fendarex.android.shared.ui.landing.OptAdActivity
import com.fendarex.android.shared.ui.landing.SelectLanguageActivity
import com.fendarex.android.shared.ui.landing.SelectStateActivity
import com.fendarex.android.shared.ui.landing.SelectTypeActivity
import com.fendarex.android.shared.ui.main.ComposeActivity
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.google.ads.mediation.inmobi.InMobiConsent
import com.google.android.gms.ads.MobileAds
import com.google.firebase.installations.FirebaseInstallations
import com.inmobi.sdk.InMobiSdk
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.system.MBridgeSDKImpl
import com.unity3d.ads.metadata.MetaData
import com.vungle.ads.VunglePrivacySettings
import org.json.JSONException
import org.json.JSONObject

abstract class BaseApplication : MultiDexApplication() {
    protected abstract fun createAdIdBundle(): AdIdBundle
    abstract fun getAppName(): String
    abstract fun getBuildNumber(): Int
    abstract fun squareIconResource(): Int
    abstract fun getAppType(): AppType
    abstract fun getBaseActivityType(): Class<*>
    open fun facebookEnabled(): Boolean { return true }
    open fun getStateIconResource(): Int? { return null }

    /**
     * Number of launches including the current one; it stays 0 until onCreate sets it.
     */
    var bootCount = 0
    var foreground = false
    var updateState = false
    /**
     * Handler on the main looper so callers can post work to the UI thread; it is assigned in
     * onCreate.
     */
    lateinit var mainThread: Handler
        private set
    lateinit var adIdBundle: AdIdBundle
        private set

    companion object {
        /**
         * Set at the start of onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: BaseApplication
    }

    private lateinit var analyticService: AnalyticService
    private lateinit var splitTestService: SplitTestService
    private lateinit var keyStoreService: KeyStoreService
    private lateinit var adService: AdService
    private lateinit var dataService: DataService
    private lateinit var insuranceService: InsuranceService

    fun getAnalyticService(): AnalyticService {
        return analyticService
    }

    fun getSplitTestService(): SplitTestService {
        return splitTestService
    }

    fun getKeyStoreService(): KeyStoreService {
        return keyStoreService
    }

    fun getAdService(): AdService {
        return adService
    }

    fun getDataService(): DataService {
        return dataService
    }

    fun getInsuranceService(): InsuranceService {
        return insuranceService
    }

    open fun getStateShortId(): String {
        // Saved state id, used to build the NORMAL_STATE query name.
        return CommonUtils.getSavedString("sel_state_id")
    }

    open fun getStateName(): String {
        // Empty when no state is selected; onboardRouting treats that as needing the state picker.
        val state: State? = dataService.selectedState.value
        return state?.stateName ?: ""
    }

    open fun getQueryName(): String {
        // This when has no else branch, so a new AppType value must be added here. NORMAL_STATE
        // appends the lowercased state id: a saved id "TX" gives "normal_tx".
        return when (getAppType()) {
            AppType.NORMAL -> "normal"
            AppType.CDL -> "cdl"
            AppType.MOTORCYCLE -> "motorcycle"
            AppType.NORMAL_STATE -> "normal_${getStateShortId().lowercase()}"
        }
    }

    override fun onCreate() {
        super.onCreate()

        // The instance and handler are set first so that service constructors and later code can
        // rely on them.
        instance = this
        mainThread = Handler(Looper.getMainLooper())
        adIdBundle = createAdIdBundle()
        MultiDex.install(this)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        bootCount = CommonUtils.bootCount
        // Installs that booted before the boot counter existed count as having booted once
        if (CommonUtils.DEPRECATED_getHasBooted() && bootCount <= 0) {
            bootCount = 1
        }
        // Counts this launch. A fresh install goes from 0 to 1. A legacy install that was raised
        // to 1 above goes to 2 and so triggers onSecondOpen below.
        bootCount++
        CommonUtils.saveBootCount(bootCount)

        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        // The process lifecycle reports app-wide foreground and background changes, not
        // per-activity ones.
        lifecycle.addObserver(BackgroundListener())

        // getToken(true) forces a refresh of the installation auth token; the result is only
        // logged.
        FirebaseInstallations.getInstance().getToken(true)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d("Installations", "Installation auth token received")
                } else {
                    Log.e("Installations", "Unable to get Installation auth token")
                }
            }

        // The order matters: DataService needs analytics and the API client, InsuranceService also
        // needs dataService, and both share this one ApiClient.
        val apiClient = ApiClient(this)
        analyticService = AnalyticService(this)
        splitTestService = SplitTestService(this)
        keyStoreService = KeyStoreService(this)
        adService = AdService(this)
        dataService = DataService(this, analyticService, apiClient)
        insuranceService = InsuranceService(this, analyticService, dataService, apiClient)
        // Loads start only after every service has been constructed.
        splitTestService.load()
        dataService.fetchDataIfDifferent()
        dataService.fetchCheatSheet()

        // Fires only on exactly the second launch, so it is reported once for as long as the saved
        // counter persists.
        if (bootCount == 2) {
            analyticService.onSecondOpen()
        }

        // Users who already accepted the license get privacy setup on every launch. New users get
        // it from agreedToLicense instead.
        if (CommonUtils.licenseAgreementId > 0) {
            privacyInit()
        }
    }

    // Activity Management

    fun resetApp(activity: Activity) {
        val intent = Intent(this, getBaseActivityType())
        // NEW_TASK lets the boot activity start in a fresh task. CLEAR_TOP removes any activities
        // above an existing boot activity instance.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivity(intent)
    }

    fun onboardRouting(activity: Activity) {
        val stateName = instance.getStateName()
        val type = CommonUtils.getType()
        val lang = CommonUtils.getLang()
        val licenseAgreement = CommonUtils.licenseAgreementId
        Log.d("BaseBookActivity", "stateName: $stateName, type: $type, lang: $lang, licenseAgreement: $licenseAgreement")
        // Setup steps are checked in a fixed order: state, type, language, then license. The first
        // missing step wins. For example, a user with a state but a blank type and language goes
        // to SelectTypeActivity. ComposeActivity opens only when every step is complete.
        if (stateName.isEmpty()) {
            Log.d("BaseBookActivity", "Booting SelectStateActivity")
            val intent = Intent(this, SelectStateActivity::class.java)
            activity.startActivity(intent)
        } else if (type.isBlank()) {
            Log.d("BaseBookActivity", "Booting SelectTypeActivity")
            val intent = Intent(this, SelectTypeActivity::class.java)
            activity.startActivity(intent)
        } else if (lang.isBlank()) {
            Log.d("BaseBookActivity", "Booting SelectLanguageActivity")
            val intent = Intent(this, SelectLanguageActivity::class.java)
            activity.startActivity(intent)
        } else if (licenseAgreement < 1) {
            Log.d("BaseBookActivity", "Booting OptAdActivity")
            val intent = Intent(this, OptAdActivity::class.java)
            activity.startActivity(intent)
        } else {
            Log.d("BaseBookActivity", "Booting ComposeActivity")
            val intent = Intent(this, ComposeActivity::class.java)
            activity.startActivity(intent)
        }
    }

    // Privacy

    open fun agreedToLicense() {
        // Consent is pushed to each mediated ad network separately, through that SDK's own privacy
        // API.
        VunglePrivacySettings.setGDPRStatus(true, "v1.0.0")
        VunglePrivacySettings.setCCPAStatus(true)

        AppLovinPrivacySettings.setHasUserConsent(true, this)

        val metaData = MetaData(this)
        metaData.set("gdpr.consent", true)
        metaData.set("privacy.consent", true)
        // Values set on MetaData take effect only once they are committed.
        metaData.commit()

        // Once this is saved, onboardRouting skips OptAdActivity and onCreate calls privacyInit on
        // later launches.
        CommonUtils.saveLicenseAgreementId()

        val consentObject = JSONObject()
        try {
            consentObject.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, true)
            consentObject.put("gdpr", "1")
        } catch (e: JSONException) {
            // A failure here is only logged, and the consent object is still passed to InMobi.
            e.printStackTrace()
        }
        InMobiConsent.updateGDPRConsent(consentObject)

        InneractiveAdManager.setUSPrivacyString("1YNN")
        InneractiveAdManager.setGdprConsent(true)

        val sdk: MBridgeSDKImpl = MBridgeSDKFactory.getMBridgeSDK()
        sdk.setConsentStatus(this, 1)
        sdk.setDoNotTrackStatus(this, false)

        // Runs last, so analytics privacy setup starts only after every SDK has been given
        // consent.
        privacyInit()
    }

    open fun privacyInit() {
        // Overridable hook. The base version only starts analytics privacy setup.
        analyticService.privacyInit()
    }

    // Cheat Sheet

    open fun allowCheatsheet(): Boolean {
        // The debug constant forces the cheat sheet off; otherwise it is allowed, and subclasses
        // may override this.
        if (Constant.DEBUG_HIDE_CHEAT_SHEET_AD) {
            return false
        }
        return true
    }

    // Ad Inspector

    fun openAdInspector() {
        // Opens the Google Mobile Ads inspector; the callback only logs an error.
        MobileAds.openAdInspector(this) { error -> Log.e("BaseApplication", "Error opening Ad Inspector: $error") }
    }
}
