/*
 * Lists every TestType entry with its icon and the string of its titleRes, under the select test
 * type title. A tap saves the type through the data service, lets the application route onward
 * from this activity, then finishes it.
 */
package com.fendarex.android.shared.ui.landing

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.res.stringResource
import com.fendarex.android.shared.R
import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.model.TestType
import com.fendarex.android.shared.ui.base.BaseActivity

/**
 * Onboarding: the user picks a test type; it is saved and onboarding moves on.
 */
class SelectTypeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The label lambda must be composable here, since it resolves a string resource for
            // each entry.
            OnboardingList(stringResource(R.string.select_test_type), TestType.entries, { stringResource(it.titleRes) }, { it.icon }) { choice ->
                BaseApplication.instance.getDataService().setTestType(choice)
                BaseApplication.instance.onboardRouting(this)
                finish()
            }
        }
    }
}
