/*
 * Each public method turns an event and its named parameters into one text line through report.
 * The privacy flag and the pending list are state shared between threads and guarded by the same
 * lock.
 */
package com.fendarex.android.shared.services

import android.util.Log
import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.model.InsuranceResult

/**
 * The app's events. No analytics backend can be had here, so each event is written to the log
 * (tag "Analytics"); events reported before privacyInit (the licence agreement) wait for it.
 */
class AnalyticService(private val application: BaseApplication) {
    private var privacyInitialized = false
    private val pendingEvents = mutableListOf<String>()

    fun privacyInit() {
        // The flag is set and the queue flushed under one lock. A report on another thread
        // therefore either joins the queue before the flush or logs after it, so no line is lost
        // or logged twice, and queued events come out before later ones.
        synchronized(pendingEvents) {
            privacyInitialized = true
            pendingEvents.forEach { Log.i("Analytics", it) }
            pendingEvents.clear()
        }
    }

    private fun report(event: String, vararg params: Pair<String, Any>) {
        // Parameters are appended as space-separated key=value pairs; dataLoadCached("en", "CA",
        // "car") gives "data_load_cached lang=en state=CA type=car".
        val line = event + params.joinToString("") { " ${it.first}=${it.second}" }
        synchronized(pendingEvents) {
            if (privacyInitialized) Log.i("Analytics", line) else pendingEvents.add(line)
        }
    }

    fun onSecondOpen() = report("second_open")

    fun dataLoadError(lang: String, state: String, type: String, errorCode: Int) =
        report("data_load_error", "lang" to lang, "state" to state, "type" to type, "code" to errorCode)

    fun dataLoadCached(lang: String, state: String, type: String) =
        report("data_load_cached", "lang" to lang, "state" to state, "type" to type)

    fun dataLoadSuccessful(lang: String, state: String, type: String) =
        report("data_load_successful", "lang" to lang, "state" to state, "type" to type)

    fun didClickCheatSheetLink(utmSource: String) = report("cheat_sheet_link", "utm_source" to utmSource)

    fun didClickInsuranceLink(insuranceResult: InsuranceResult, utmSource: String) =
        report("insurance_link", "brand" to insuranceResult.brand, "provider" to insuranceResult.provider, "utm_source" to utmSource)

    fun didFinishTest() = report("finish_test")
}
