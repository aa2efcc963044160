package com.fendarex.android.shared.application

import android.os.Bundle
import com.fendarex.android.shared.ui.base.BaseActivity

/**
 * The launcher activity's base: it shows nothing, opens the first onboarding step still missing
 * (or the main screen) and finishes.
 */
open class BaseBootActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BaseApplication.instance.onboardRouting(this)
        finish()
    }
}
