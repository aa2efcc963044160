/*
 * Lays out insurance offers as a column of white elevated cards, 16 dp apart. Each card shows an
 * optional logo, the brand, the headline and the processed description. The column has no
 * scrolling of its own, so scrolling must come from its container.
 */
package com.fendarex.android.shared.ui.insurance

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.fendarex.android.shared.R
import com.fendarex.android.shared.model.InsuranceResult

/**
 * The offers in the order the server ranked them; a tap on one hands it to onResultClick.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun InsuranceResultList(insuranceResults: Array<InsuranceResult>, onResultClick: (InsuranceResult) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // Every card is composed at once, because nothing here is lazy.
        insuranceResults.forEach { result ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onResultClick(result) },
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
            ) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The image is skipped when null or empty, so an offer without a logo leaves
                    // no empty space at the top of its card.
                    if (!result.image.isNullOrEmpty()) {
                        // Glide loads the image from its URL string into a 48 dp tall slot. The
                        // brand text right below names the offer.
                        GlideImage(result.image, "", modifier = Modifier.height(48.dp))
                    }
                    Text(result.brand, color = colorResource(R.color.logo_color), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    Text(result.headline, color = colorResource(R.color.text_dark), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Text(result.processedDescription, color = colorResource(R.color.text_gray), fontSize = 14.sp)
                }
            }
        }
    }
}
