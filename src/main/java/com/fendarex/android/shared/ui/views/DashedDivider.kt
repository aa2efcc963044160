/*
 * Draws a horizontal dashed line along the top edge of a Compose Canvas; the line's length comes
 * from the width that the caller's modifier gives the Canvas.
 */
package com.fendarex.android.shared.ui.views

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendarex.android.shared.R

@Composable
fun DashedDivider(
    modifier: Modifier = Modifier,
    dashWidth: Dp = 1.dp,
    dashHeight: Dp = 1.dp,
    gapWidth: Dp = 2.dp,
    color: Color = colorResource(id = R.color.text_gray)
) {
    Canvas(modifier = modifier) {
        // The intervals are a dash followed by a gap; with the defaults, a 1dp dash and a 2dp gap
        // repeat every 3dp, so a 300dp width gets 100 dashes.
        val pathEffect = PathEffect.dashPathEffect(
            floatArrayOf(dashWidth.toPx(), gapWidth.toPx()), 0f
        )
        drawLine(
            color = color,
            start = Offset.Zero,
            end = Offset(size.width, 0f),
            strokeWidth = dashHeight.toPx(),
            pathEffect = pathEffect
        )
    }
}
