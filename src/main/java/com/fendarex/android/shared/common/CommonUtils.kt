package com.fendarex.android.shared.common

import android.content.Context
import android.content.SharedPreferences
import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.model.Test
import com.fendarex.android.shared.model.TestStatus
import com.fendarex.android.shared.model.TestType
import com.fendarex.android.shared.ui.views.CheatSheetAdViewType
import kotlinx.serialization.json.Json

/**
 * The app's saved settings and progress, kept in its SharedPreferences.
 */
object CommonUtils {
    /**
     * The version of the licence agreement a user agrees to in OptAdActivity.
     */
    private const val LICENSE_AGREEMENT_ID = 1

    private val preferences: SharedPreferences
        get() = BaseApplication.instance.getSharedPreferences("cdl_preferences", Context.MODE_PRIVATE)

    private val json = Json { ignoreUnknownKeys = true }

    fun getSavedString(key: String): String {
        return preferences.getString(key, "") ?: ""
    }

    fun saveString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    val bootCount: Int
        get() = preferences.getInt("boot_count", 0)

    fun saveBootCount(count: Int) {
        preferences.edit().putInt("boot_count", count).apply()
    }

    /**
     * The flag that installs saved before the boot counter existed.
     */
    fun DEPRECATED_getHasBooted(): Boolean {
        return preferences.getBoolean("has_booted", false)
    }

    /**
     * 0 until the licence agreement is accepted.
     */
    val licenseAgreementId: Int
        get() = preferences.getInt("license_agreement_id", 0)

    fun saveLicenseAgreementId() {
        preferences.edit().putInt("license_agreement_id", LICENSE_AGREEMENT_ID).apply()
    }

    fun getLang(): String {
        return getSavedString("sel_lang_id")
    }

    fun saveLang(id: String) {
        saveString("sel_lang_id", id)
    }

    fun getType(): String {
        return getSavedString("sel_type_id")
    }

    fun saveType(id: String) {
        saveString("sel_type_id", id)
    }

    fun saveState(id: String) {
        saveString("sel_state_id", id)
    }

    fun getTestStatus(test: Test): TestStatus? {
        val saved = getSavedString(TestStatus.GetStorageKey(test.id))
        return if (saved.isEmpty()) null else json.decodeFromString<TestStatus>(saved)
    }

    fun setTestStatus(status: TestStatus) {
        saveString(status.storageKey, json.encodeToString(status))
    }

    fun clearTestStatus(status: TestStatus) {
        preferences.edit().remove(status.storageKey).apply()
    }

    fun getBoolean(key: String): Boolean {
        return preferences.getBoolean(key, false)
    }

    fun saveBooleanValue(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    /**
     * Each read flips the saved flag and returns it, so passed results alternate between the
     * insurance form and the banner ad.
     */
    val updateShouldShowInsuranceInResults: Boolean
        get() {
            val show = !getBoolean("show_insurance_in_results")
            saveBooleanValue("show_insurance_in_results", show)
            return show
        }

    /**
     * Each read moves to the next cheat sheet view type, after the last back to the first, and
     * returns it.
     */
    val incrementCheatSheetAdType: CheatSheetAdViewType
        get() {
            val types = CheatSheetAdViewType.entries
            val next = types[(preferences.getInt("cheat_sheet_ad_type", -1) + 1) % types.size]
            preferences.edit().putInt("cheat_sheet_ad_type", next.ordinal).apply()
            return next
        }

    /**
     * The selected test type's name (car while none is selected), as its title reads when
     * capitalized, else in lower case; allCaps wins over both.
     */
    fun getTypeName(context: Context, capitalized: Boolean, allCaps: Boolean = false): String {
        val type = TestType.FromId(getType()) ?: TestType.CAR
        val name = context.getString(type.titleRes)
        return if (allCaps) name.uppercase() else if (capitalized) name else name.lowercase()
    }
}
