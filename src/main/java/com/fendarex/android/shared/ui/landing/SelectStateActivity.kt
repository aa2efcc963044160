/*
 * Lists every State entry by its stateName, with no icons, under the select state title. A tap
 * saves the state through the data service, lets the application route onward from this activity,
 * then finishes it.
 */
package com.fendarex.android.shared.ui.landing

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.res.stringResource
import com.fendarex.android.shared.R
import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.model.State
import com.fendarex.android.shared.ui.base.BaseActivity

/**
 * Onboarding: the user picks a state; it is saved and onboarding moves on.
 */
class SelectStateActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            OnboardingList(stringResource(R.string.select_state), State.entries, { it.stateName }, { null }) { choice ->
                BaseApplication.instance.getDataService().setState(choice)
                BaseApplication.instance.onboardRouting(this)
                // Finished after routing, so this step is left off the back stack.
                finish()
            }
        }
    }
}
