/*
 * Embeds a ComposeAndroidAdView in Compose only while the ad service's showAds LiveData holds
 * true, and the update block shows or hides that view from shouldShow.
 */
package com.fendarex.android.shared.ui.views

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.fendarex.android.shared.application.BaseApplication

@Composable
fun ComposeAdView(modifier: Modifier = Modifier, shouldShow: Boolean = true) {
    val showAds by BaseApplication.instance.getAdService().showAds.observeAsState()
    // A null value, before the LiveData has emitted, counts as off, so nothing is composed.
    if (showAds != true) {
        return
    }

    AndroidView(
        factory = { ComposeAndroidAdView(it) },
        modifier = modifier,
        update = {
            it.visibility = when (shouldShow) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }
    )
}
