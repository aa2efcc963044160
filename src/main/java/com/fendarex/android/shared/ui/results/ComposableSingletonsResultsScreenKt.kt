/*
 * Holds one prebuilt composable lambda that draws the restart-test caption as row content, kept in
 * an object so every use shares the same instance.
 */
package com.fendarex.android.shared.ui.results

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.fendarex.android.shared.R

internal object ComposableSingletonsResultsScreenKt {
    /**
     * The RowScope receiver is what makes weight(1f) available, so the caption fills the row's
     * leftover width and centres its text there.
     */
    internal val restartTestLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.restart_test),
            modifier = Modifier.weight(1f),
            color = colorResource(R.color.logo_color),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}
