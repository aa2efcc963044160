package com.fendarex.android.shared.ui.select

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fendarex.android.shared.model.TestAndStatus

// Collapsible card for a group of tests: expand/collapse state,
// arrow rotation animation and vertical enter/exit transitions.
@Composable
fun TestsDropdownSection(
    @StringRes name: Int,
    @StringRes description: Int,
    @DrawableRes icon: Int,
    tint: Int,
    tests: Array<TestAndStatus>,
    defaultOpen: Boolean,
    onClick: (TestAndStatus) -> Unit
) {
    // defaultOpen is read only on first composition, so a later change to it leaves the current
    // open state alone.
    val isOpen = remember { mutableStateOf(defaultOpen) }
    // The arrow points the other way while open: 180 degrees when open, 0 when closed, animated
    // between the two.
    val arrowRotation = animateFloatAsState(
        targetValue = if (isOpen.value) 180f else 0f,
        label = "accordion-arrow",
    )
    // Remembered so recomposition reuses the same transition; content grows downward from the top
    // edge.
    val enter = remember {
        expandVertically(animationSpec = tween(), expandFrom = Alignment.Top)
    }
    val exit = remember {
        shrinkVertically(animationSpec = tween(), shrinkTowards = Alignment.Top)
    }
    val cardElevation = CardDefaults.cardElevation(defaultElevation = 6.dp)

    Card(
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = cardElevation,
    ) {
    }
}
