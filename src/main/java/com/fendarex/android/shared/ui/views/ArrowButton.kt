/*
 * Draws a filled action button with a centred bold label on the left and a white right-arrow icon
 * in a square tinted block on the right. The label sits in an inner row, either padded 24dp per
 * side or, when grow is set, weighted to take the button's free width; the arrow block spans the
 * full button height and is kept square.
 */
package com.fendarex.android.shared.ui.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fendarex.android.shared.R

/**
 * With grow false the label row is sized to its text plus 48dp of padding; grow true only changes
 * anything when the caller's modifier gives the button more width than that.
 */
@Composable
fun ArrowButton(
        text: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        grow: Boolean = false
        ) {
    // This row modifier starts from a fresh Modifier, so the caller's modifier applies only to the
    // button itself.
    val constrainedModifier = Modifier.padding(horizontal = 24.dp)
    // Zero content padding lets the arrow block reach the button's edges, and the fixed 46dp
    // height makes that block 46 by 46 through fillMaxHeight and aspectRatio(1F).
    Button(onClick, modifier = modifier.height(46.dp),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors().copy(containerColor = colorResource(R.color.logo_color)),
        contentPadding = PaddingValues(0.dp),
        content = {
            // When growing, the text row takes the free width of the button
            Row(if (grow) Modifier.weight(1.0f) else constrainedModifier) {
                // The text is weighted too, so its centre alignment works across the whole
                // stretched row rather than just the text's own width.
                val textModifier = if(grow) Modifier.weight(1.0f) else Modifier
                Text(text, modifier = textModifier,
                    textAlign = TextAlign.Center, fontSize = 20.sp, fontWeight = FontWeight.Bold,
                    letterSpacing = 1.sp
                )
            }
            Column(verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.fillMaxHeight()
                    .aspectRatio(1F)
                    .background(colorResource(R.color.blue_off)),
                content = {
                    Image(painter = painterResource(R.drawable.icon_arrow_right_white),
                        contentDescription = "")
                }
            )
        }
    )
}
