/*
 * Lists every Language entry by its label, with no icons, under the select language title. A tap
 * saves the choice through the data service, lets the application route onward from this activity,
 * then finishes it.
 */
package com.fendarex.android.shared.ui.landing

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.res.stringResource
import com.fendarex.android.shared.R
import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.model.Language
import com.fendarex.android.shared.ui.base.BaseActivity

/**
 * Onboarding: the user picks a language; it is saved and onboarding moves on.
 */
class SelectLanguageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            OnboardingList(stringResource(R.string.select_language), Language.entries, { it.label }, { null }) { choice ->
                BaseApplication.instance.getDataService().setLanguage(choice)
                BaseApplication.instance.onboardRouting(this)
                // Finished after routing, so back does not return to this step.
                finish()
            }
        }
    }
}
