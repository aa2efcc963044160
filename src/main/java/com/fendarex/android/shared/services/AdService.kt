/*
 * Starts the Google Mobile Ads SDK on a background thread as soon as the service is built, and
 * exposes two LiveData flags that observers watch. In a secondary process it first gives WebView
 * its own data directory suffix. When the SDK reports completion, the callback is moved to the
 * main thread, where onAdsInit sets adsHaveBooted and, unless Constant.DEBUG_NO_ADS is true, also
 * sets showAds.
 */
package com.fendarex.android.shared.services

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import android.webkit.WebView

import androidx.lifecycle.MutableLiveData

import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.common.Constant
import com.google.android.gms.ads.MobileAds

class AdService(private val application: BaseApplication) {

    /**
     * Becomes true once SDK initialization completes, whatever the value of the debug flag.
     */
    val adsHaveBooted = MutableLiveData(false)
    val showAds = MutableLiveData(false)


    init {
        Thread {
            // Secondary processes need their own WebView data directory
            if (Build.VERSION.SDK_INT >= 28) {
                val processName = Application.getProcessName()
                if (application.packageName != processName) {
                    // WebView only accepts a suffix before it is first used in the process, so
                    // this runs ahead of MobileAds.initialize.
                    WebView.setDataDirectorySuffix(processName);
                }
            }
            MobileAds.initialize(application) { _ ->
                Handler(Looper.getMainLooper()).post {
                    onAdsInit()
                }
            }
        }.apply { start() }
    }
    /**
     * Looks up the calling process by matching its pid in the running process list and returns
     * null when no entry matches.
     */
    fun getProcessName(context: Context): String? {
        // The name of the current process. In Android, this is
        // typically the package name of the app, but it can also
        // be explicitly set to something different.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = Process.myPid()
        for (processInfo in am.runningAppProcesses) {
            if (processInfo.pid == pid) {
                return processInfo.processName
            }
        }
        return null
    }

    private fun onAdsInit() {
        Log.d("AdService", "Ad mobs did load")
        adsHaveBooted.postValue(true)
        if (!Constant.DEBUG_NO_ADS) {
            showAds.postValue(true)
        }
    }
}
