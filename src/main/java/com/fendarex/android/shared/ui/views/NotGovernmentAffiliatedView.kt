/*
 * Shows the not-government-affiliated string, filled with the app name and the state's name, as
 * gray left-aligned text inside a rounded blue border that spans the full width.
 */
package com.fendarex.android.shared.ui.views

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fendarex.android.shared.R
import com.fendarex.android.shared.model.State

/**
 * The notice that the app is not the state's DMV.
 */
@Composable
fun NotGovernmentAffiliatedView(appName: String, state: State?) {
    // With a null state the second format argument is an empty string, so the text is still built.
    // The border is applied before the padding, so the 16.dp padding lies inside the border.
    Text(
        text = stringResource(R.string.not_government_affiliated, appName, state?.stateName ?: ""),
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, colorResource(R.color.blue_border), RoundedCornerShape(8.dp))
            .padding(16.dp),
        color = colorResource(R.color.text_gray),
        fontSize = 14.sp,
        fontWeight = FontWeight(400),
        textAlign = TextAlign.Left,
    )
}
