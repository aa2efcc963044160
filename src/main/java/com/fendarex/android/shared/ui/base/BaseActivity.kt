/*
 * Serves as the base class for the app's activities. It wraps the base context so the app's chosen
 * locale applies, keeps rootView padded clear of display cutouts, and offers helpers for
 * permissions, the soft keyboard and opening links. The inset listener is built in onCreate. It is
 * attached to rootView only between onResume and onPause, so a subclass that leaves rootView null
 * gets no cutout padding.
 */
package com.fendarex.android.shared.ui.base

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.fendarex.android.shared.application.BaseApplication

abstract class BaseActivity : AppCompatActivity() {

    protected var rootView: ViewGroup? = null

    // Pads the view to the display cutout's safe insets whenever they differ from its padding.
    lateinit var safeInsetListener: View.OnLayoutChangeListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here rather than at declaration. Reading the lateinit field before onCreate would
        // throw, but onResume always runs later.
        safeInsetListener = View.OnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                view.rootWindowInsets?.displayCutout?.also { displayCutout ->
                    if (displayCutout.safeInsetLeft != view.paddingLeft
                        || displayCutout.safeInsetTop != view.paddingTop
                        || displayCutout.safeInsetRight != view.paddingRight
                        || displayCutout.safeInsetBottom != view.paddingBottom
                    ) {
                        view.setPadding(
                            displayCutout.safeInsetLeft, displayCutout.safeInsetTop,
                            displayCutout.safeInsetRight, displayCutout.safeInsetBottom
                        )
                        // The layout request is posted so it runs after the current layout pass
                        // finishes, not from inside this callback.
                        Handler(Looper.getMainLooper()).post { view.requestLayout() }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This is paired with the removal in onPause, so the listener is registered once per
        // resumed period.
        rootView?.addOnLayoutChangeListener(safeInsetListener)
    }

    override fun onPause() {
        super.onPause()
        rootView?.removeOnLayoutChangeListener(safeInsetListener)
    }

    override fun attachBaseContext(newBase: Context) {
        // The locale wrapper must be applied here, before the activity loads any resources.
        super.attachBaseContext(ContextWrapper.wrap(newBase))
    }

    fun hasPermission(permission: String): Boolean =
        checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    fun hideKeyboard() {
        // With no focused view, nothing happens.
        currentFocus?.apply {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
        }
    }

    fun safeOpenLink(link: String?): Boolean {
        link ?: return false

        val uri = Uri.parse(link)

        val launchIntent = Intent(Intent.ACTION_VIEW, uri)
        // If no activity handles the URI, the method returns false instead of calling
        // startActivity, which would throw.
        return if (launchIntent.resolveActivity(packageManager) != null) {
            startActivity(launchIntent)
            true
        } else {
            false
        }
    }

    fun safeOpenCheatSheet(utmSource: String) {
        // Returns silently when current data is missing.
        val currentData = BaseApplication.instance.getDataService().currentData.value ?: return
        currentData.cheatsheeturl.also {
            // The parameter is joined with '&', so the stored URL is expected to already have a
            // query part. For example, utmSource "menu" appends &utm_content=menu.
            val urlString = "${it}&utm_content=${utmSource}"
            // Analytics are recorded only when an activity was actually launched.
            if (safeOpenLink(urlString)) {
                BaseApplication.instance.getAnalyticService().didClickCheatSheetLink(utmSource)
            }
        }
    }
}
