package com.fendarex.android.shared.ui.select

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fendarex.android.shared.R
import com.fendarex.android.shared.model.ProcessedData
import com.fendarex.android.shared.ui.views.OverallTestProgressIndicator

// Displays the overall progress of a test: the completed count out of the total,
// a completion label, and a progress indicator.
@Composable
fun OverallProgressStatus(processedData: ProcessedData) {
    val testTotalForProgress = processedData.testTotalForProgress
    val testCompleteForProgress = processedData.testCompleteForProgress
    val progressPercent = processedData.progressPercent
    // Padding comes after the border and before the size, so the border wraps the padding and the
    // 90dp height applies to the content inside it: the card is 90 + 2 × 16 = 122dp tall.
    Row(
        modifier = Modifier
            .background(Color.Transparent)
            .border(
                1.dp,
                colorResource(id = R.color.blue_border),
                RoundedCornerShape(8.dp)
            )
            .padding(16.dp)
            .fillMaxWidth()
            .height(90.dp)
    ) {
        // Weight gives this column whatever width the indicator leaves, so the indicator keeps its
        // own measured width.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    painterResource(id = R.drawable.check_mark),
                    "",
                    tint = colorResource(id = R.color.logo_color),
                    modifier = Modifier.size(20.dp)
                )
                Spacer(Modifier.size(4.dp))
                Text(
                    stringResource(id = R.string.overall_progress),
                    fontWeight = FontWeight(400),
                    fontSize = 14.sp,
                    color = colorResource(id = R.color.text_gray)
                )
            }
            // This weighted spacer pushes the count and the completion label to the bottom of the
            // 90dp content area.
            Spacer(modifier = Modifier.weight(1f))
            Row {
                // With 3 complete out of 10, this reads "3", the localized "of" word, then "10".
                Text(
                    "$testCompleteForProgress ${stringResource(id = R.string.of)} $testTotalForProgress ",
                    fontWeight = FontWeight(700),
                    fontSize = 18.sp,
                    color = colorResource(id = R.color.text_dark),
                )
            }
            Spacer(Modifier.size(4.dp))
            Row {
                Text(
                    stringResource(id = R.string.test_complete),
                    fontWeight = FontWeight(400),
                    fontSize = 14.sp,
                    color = colorResource(id = R.color.text_dark),
                )
            }
        }
        // fillMaxHeight matches the indicator to the row's 90dp content height. progressPercent is
        // passed through unchanged.
        OverallTestProgressIndicator(
            Modifier
                .fillMaxHeight(),
            progressPercent,
        )
    }
}
