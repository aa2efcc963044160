/*
 * Hosts a banner ad in a plain FrameLayout: whichever of the four constructors is used, it passes
 * its context and this view as the container to a BannerAdViewManager.
 */
package com.fendarex.android.shared.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ComposeAndroidAdView : FrameLayout {

    /**
     * Each instance owns its own manager, and that manager exists before any constructor body
     * runs, so it is ready when potentiallyLayoutAdView is called.
     */
    private val adManager = BannerAdViewManager()

    constructor(context: Context) : super(context) {
        adManager.potentiallyLayoutAdView(
            context, this
        )
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        adManager.potentiallyLayoutAdView(
            context, this
        )
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        adManager.potentiallyLayoutAdView(
            context, this
        )
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        adManager.potentiallyLayoutAdView(
            context, this
        )
    }
}
