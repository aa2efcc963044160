/*
 * Wraps a Material outlined button with a white fill and a logo-coloured border. Its content is
 * one row: an optional back arrow, then the text. grow, showArrow and smallText only change
 * modifiers, children and font size. The caller's padding goes straight to the button's content
 * padding, which by default is 24.dp at each side with no vertical padding.
 */
package com.fendarex.android.shared.ui.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fendarex.android.shared.R

/**
 * The outlined twin of ArrowButton, at least 46.dp high. grow lets the text take the free width,
 * showArrow puts a back arrow before the text and smallText shows the text smaller, for longer
 * labels.
 */
@Composable
fun OutlineButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    grow: Boolean = false,
    showArrow: Boolean = true,
    smallText: Boolean = false,
    padding: PaddingValues = PaddingValues(horizontal = 24.dp),
) {
    // defaultMinSize, unlike ArrowButton's fixed height, lets the button grow taller than 46.dp
    // when the text wraps.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minHeight = 46.dp),
        shape = RoundedCornerShape(8.dp),
        border = BorderStroke(1.dp, colorResource(R.color.logo_color)),
        colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.White),
        contentPadding = padding,
    ) {
        // With grow, the weight makes the row take the width left in the button's content row.
        Row(if (grow) Modifier.weight(1.0f) else Modifier, verticalAlignment = Alignment.CenterVertically) {
            if (showArrow) {
                // R.drawable.right drawn at 20.dp, turned 180 degrees and tinted with the logo
                // colour.
                Image(
                    painter = painterResource(R.drawable.right),
                    contentDescription = "",
                    modifier = Modifier.size(20.dp).rotate(180f),
                    colorFilter = ColorFilter.tint(colorResource(R.color.logo_color)),
                )
                // 8.dp of space between the arrow and the text; it goes away with the arrow.
                Spacer(Modifier.size(8.dp))
            }
            // With grow, the text takes the width after the arrow, so its centring spans that
            // space. smallText changes only the font size, 16.sp against 20.sp.
            Text(
                text,
                modifier = if (grow) Modifier.weight(1.0f) else Modifier,
                color = colorResource(R.color.logo_color),
                textAlign = TextAlign.Center,
                fontSize = if (smallText) 16.sp else 20.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.sp,
            )
        }
    }
}
