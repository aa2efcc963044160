package com.fendarex.android.shared.ui.select

import androidx.compose.foundation.clickable
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fendarex.android.shared.model.TestAndStatus

// Clickable, elevated white card for a single test; the card body is drawn by SingleTestSelectContent.
@Composable
fun SingleTestSelect(
    name: String,
    description: String,
    tint: Int,
    test: TestAndStatus,
    onClick: (TestAndStatus) -> Unit,
    canShowStatus: Boolean = true,
    icon: Int = 0
) {
    Card(
        modifier = Modifier.clickable {
            // Returns the same test this card was built with, so one handler can tell which card
            // was tapped.
            onClick(test)
        },
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        // Arguments are positional and ordered unlike this function's parameters, so keep them
        // matched to SingleTestSelectContent's parameter order.
        SingleTestSelectContent(canShowStatus, test, icon, tint, name, description)
    }
}
