/*
 * Draws one onboarding step for any choice type. The caller supplies each choice's label, its
 * optional icon and what a tap does. The whole column scrolls, so a long list of choices still
 * fits on a small screen.
 */
package com.fendarex.android.shared.ui.landing

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fendarex.android.shared.R

/**
 * An onboarding step: a title over the choices, one card each; a tap hands the choice to onSelect.
 */
@Composable
fun <T> OnboardingList(title: String, choices: List<T>, label: @Composable (T) -> String, icon: (T) -> Int?, onSelect: (T) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.background))
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(title, color = colorResource(R.color.text_dark), fontSize = 24.sp, fontWeight = FontWeight.Bold)
        // Cards appear in the order of the choices list. A tap anywhere on a card passes that
        // card's choice to onSelect.
        choices.forEach { choice ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSelect(choice) },
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
            ) {
                Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    // A null icon leaves out both the icon and its spacer, so the label starts
                    // right at the card's padding.
                    icon(choice)?.let {
                        Icon(painterResource(it), "", modifier = Modifier.size(24.dp), tint = colorResource(R.color.logo_color))
                        Spacer(Modifier.size(16.dp))
                    }
                    // label is itself composable, so it may read string resources. weight(1f)
                    // gives it the width left beside the arrow.
                    Text(label(choice), modifier = Modifier.weight(1f), color = colorResource(R.color.text_dark), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                    Icon(painterResource(R.drawable.right), "", tint = colorResource(R.color.text_gray))
                }
            }
        }
    }
}
