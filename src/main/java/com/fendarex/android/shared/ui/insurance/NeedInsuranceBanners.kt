/*
 * Two banners lead to the insurance saver, both drawn as the same blue shaded, rounded box with a
 * blue border. The simple one is a single clickable row. The question one is a column whose only
 * tap target is its full-width arrow button. Both put the state's name into their text and use an
 * empty name when no state is given.
 */
package com.fendarex.android.shared.ui.insurance

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fendarex.android.shared.R
import com.fendarex.android.shared.model.State
import com.fendarex.android.shared.ui.views.ArrowButton

/**
 * A one-line banner that leads to the insurance saver.
 */
@Composable
fun SimpleNeedInsuranceBanner(state: State?, onClick: () -> Unit) {
    // clickable comes before padding in the chain, so the ripple and the tap area also cover the
    // 16 dp padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.blue_shaded_background), RoundedCornerShape(8.dp))
            .border(1.dp, colorResource(R.color.blue_border), RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(painterResource(R.drawable.insurance), "", modifier = Modifier.size(24.dp), tint = colorResource(R.color.logo_color))
        // With no state, an empty string fills the state slot in the formatted text.
        Text(
            text = stringResource(R.string.insurance_banner_simple, state?.stateName ?: ""),
            modifier = Modifier.weight(1f),
            color = colorResource(R.color.text_dark),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Icon(painterResource(R.drawable.right), "", tint = colorResource(R.color.logo_color))
    }
}

/**
 * A banner that asks whether the user pays too much for insurance, with a button to the
 * insurance saver.
 */
@Composable
fun QuestionNeedInsuranceBanner(state: State?, onClick: () -> Unit) {
    // The column itself has no clickable, so only the button calls onClick.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.blue_shaded_background), RoundedCornerShape(8.dp))
            .border(1.dp, colorResource(R.color.blue_border), RoundedCornerShape(8.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The state name fills the question's format argument, or an empty string when no state is
        // given.
        Text(
            text = stringResource(R.string.insurance_banner_question, state?.stateName ?: ""),
            color = colorResource(R.color.text_dark),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
        ArrowButton(stringResource(R.string.insurance_get_quotes), onClick, Modifier.fillMaxWidth(), true)
    }
}
