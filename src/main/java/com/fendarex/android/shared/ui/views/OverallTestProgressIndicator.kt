/*
 * Draws a determinate circular indicator in the logo colour over a blue track, with the percentage
 * as bold text centred on top of it.
 */
package com.fendarex.android.shared.ui.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fendarex.android.shared.R

/**
 * A ring filled to progress (0 to 100) with the percentage inside.
 */
@Composable
fun OverallTestProgressIndicator(modifier: Modifier, progress: Int) {
    // aspectRatio(1f) makes the box square, so the ring stays circular; its size comes from the
    // caller's modifier.
    Box(modifier = modifier.aspectRatio(1f), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(
            progress = { progress / 100f },
            modifier = Modifier.fillMaxSize(),
            color = colorResource(R.color.logo_color),
            strokeWidth = 8.dp,
            trackColor = colorResource(R.color.blue_border),
            strokeCap = StrokeCap.Round,
        )
        // Drawn after the indicator, so the text lies above the ring; it shows the raw value, e.g.
        // "45%".
        Text(
            "$progress%",
            color = colorResource(R.color.text_dark),
            fontSize = 16.sp,
            fontWeight = FontWeight(700),
        )
    }
}
