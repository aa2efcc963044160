/*
 * Holds one shared composable lambda that draws the restart-test caption as row content in bold
 * 18sp with 6sp letter spacing; unlike the results-screen label it sets no weight, so it takes
 * only its own width.
 */
package com.fendarex.android.shared.ui.test

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.fendarex.android.shared.R

internal object ComposableSingletonsTestScreenKt {
    internal val restartTestLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.restart_test),
            color = colorResource(R.color.logo_color),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 6.sp
        )
    }
}
