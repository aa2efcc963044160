package com.fendarex.android.shared.common

object Constant {
    // Debug switches, all off in a release
    const val DEBUG_NO_ADS = false
    const val DEBUG_HIDE_CHEAT_SHEET_AD = false
    const val DEBUG_FILL_TEST_WITH_RANDOM_ANSWERS = false
    const val DEBUG_FILL_TEST_WITH_WRONG_ANSWERS = false
    const val DEBUG_SKIP_TO_END_OF_TEST = false

    /**
     * How often AdTimer asks for an interstitial while the main screen is resumed.
     */
    const val AD_TIMER_INTERVAL_MS = 5 * 60 * 1000L
}
