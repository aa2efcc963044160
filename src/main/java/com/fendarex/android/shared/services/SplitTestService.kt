package com.fendarex.android.shared.services

import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.common.CommonUtils
import kotlin.random.Random

/**
 * Splits installs into two groups of banner size: adaptive or medium rectangle.
 */
class SplitTestService(private val application: BaseApplication) {
    private var group = ""

    companion object {
        private const val GROUP_KEY = "split_test_group"
        private const val ADAPTIVE_BANNER = "adaptive_banner"
        private const val MEDIUM_RECTANGLE = "medium_rectangle"
    }

    /**
     * Assigns this install to a group on its first launch and keeps it after that.
     */
    fun load() {
        group = CommonUtils.getSavedString(GROUP_KEY)
        if (group.isEmpty()) {
            group = if (Random.nextBoolean()) ADAPTIVE_BANNER else MEDIUM_RECTANGLE
            CommonUtils.saveString(GROUP_KEY, group)
        }
    }

    fun adsUseAdaptiveBannerSize(): Boolean {
        return group == ADAPTIVE_BANNER
    }

    fun bannerAdId(): String {
        return application.adIdBundle.squareAdId
    }
}
