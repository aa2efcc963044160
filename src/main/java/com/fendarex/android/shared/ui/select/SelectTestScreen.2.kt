package com.fendarex.android.shared.ui.select

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.fendarex.android.shared.R
import com.fendarex.android.shared.ui.views.ArrowButton
import com.fendarex.android.shared.util.getDpTextUnit

// ---- UI Components ----

@Composable
fun GetStartedStatus(
    onClick: () -> Unit,
    testTitle: String
) {
    // Background and border come before padding, so both cover the padded area. They share the
    // same 8dp rounded shape, so the fill stays inside the border's corners. The card spans the
    // full width its parent offers.
    Column(
        modifier = Modifier
            .background(colorResource(R.color.blue_shaded_background), RoundedCornerShape(8.dp))
            .border(1.dp, colorResource(R.color.blue_border), RoundedCornerShape(8.dp))
            .padding(16.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.make_first_move),
            color = colorResource(R.color.text_dark),
            fontSize = 18.getDpTextUnit(),
            fontWeight = FontWeight(700),
            textAlign = TextAlign.Left,
        )
        Spacer(modifier = Modifier.size(8.dp))
        Text(
            text = stringResource(R.string.first_steps),
            color = colorResource(R.color.text_dark),
            fontSize = 14.getDpTextUnit(),
            fontWeight = FontWeight(400),
            textAlign = TextAlign.Left,
        )
        Spacer(modifier = Modifier.size(12.dp))
        // Only this button receives onClick. The card around it is not clickable, and the test
        // title serves as the button's label.
        ArrowButton(
            title = testTitle,
            onClick = onClick
        )
    }
}
