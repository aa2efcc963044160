/*
 * Shows the licence title, the licence text with the app's name filled in, and an agree button,
 * all in a scrolling column. Agreeing records the accepted agreement and asks the application to
 * route to the next onboarding screen or the main screen. It then finishes this activity.
 */
package com.fendarex.android.shared.ui.landing

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fendarex.android.shared.R
import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.ui.base.BaseActivity
import com.fendarex.android.shared.ui.views.ArrowButton

/**
 * Onboarding's last step: the licence and privacy agreement. Only its agree button leads on.
 */
class OptAdActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(R.color.background))
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Text(stringResource(R.string.license_title), color = colorResource(R.color.text_dark), fontSize = 24.sp, fontWeight = FontWeight.Bold)
                // The app name is the format argument of license_text.
                Text(stringResource(R.string.license_text, BaseApplication.instance.getAppName()), color = colorResource(R.color.text_dark), fontSize = 16.sp)
                ArrowButton(stringResource(R.string.license_agree), {
                    // The agreement is recorded before routing, because routing opens the first
                    // onboarding step still missing. In the other order, this screen could be
                    // chosen again.
                    BaseApplication.instance.agreedToLicense()
                    BaseApplication.instance.onboardRouting(this@OptAdActivity)
                    // Finishing removes the agreement screen from the back stack, so Back from the
                    // next screen does not return here.
                    finish()
                }, Modifier.fillMaxWidth(), true)
            }
        }
    }
}
