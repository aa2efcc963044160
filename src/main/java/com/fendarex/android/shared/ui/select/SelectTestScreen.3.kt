package com.fendarex.android.shared.ui.select

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fendarex.android.shared.R
import com.fendarex.android.shared.model.TestAndStatus

/**
 * The status indicator for one test,
 * showing a progress bar, the answered count and any wrong answers.
 */
@Composable
fun TestStatusIndicator(test: TestAndStatus) {
    // Floor of 1 keeps the division below from hitting zero when a test has no questions, so
    // progress is then 0. Example: 7 of 20 answered gives 0.35.
    val maxLength = maxOf(test.test.questions.size, 1)
    val amount = test.status.correctAnswers.size + test.status.wrongAnswers.size
    val testProgressPercentage = amount.toFloat() / maxLength
    var color = R.color.in_progress
    var icon = R.drawable.in_progress
    var text = R.string.test_in_progress
    // Fail is checked only once the test is complete, and it overrides the completed look. An
    // incomplete test always shows the in-progress state, whatever its wrong answers.
    if (test.status.isComplete(test.test)) {
        color = R.color.right
        icon = R.drawable.correct
        text = R.string.test_completed
        if (test.status.isFail(test.test)) {
            color = R.color.wrong
            icon = R.drawable.wrong
            text = R.string.test_failed
        }
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The negative gap removes the space between the filled part and the track, and the empty
        // lambda draws no stop marker at the track's end.
        LinearProgressIndicator(
            progress = { testProgressPercentage },
            modifier = Modifier.fillMaxWidth(),
            color = colorResource(color),
            trackColor = colorResource(R.color.blue_border),
            strokeCap = StrokeCap.Round,
            gapSize = (-1).dp,
            drawStopIndicator = {}
        )
        Spacer(Modifier.size(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier
                    .background(
                        color = colorResource(color).copy(alpha = 0.08f),
                        shape = RoundedCornerShape(4.dp)
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(icon),
                    contentDescription = stringResource(text),
                    modifier = Modifier.padding(4.dp),
                    tint = colorResource(color)
                )
                Text(
                    text = stringResource(text),
                    modifier = Modifier.padding(4.dp),
                    color = colorResource(color),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(500)
                )
            }
            Text(
                text = "${amount} / ${maxLength}",
                color = colorResource(R.color.text_dark),
                fontSize = 14.sp,
                fontWeight = FontWeight(600)
            )
            // The mistake count appears only when there is at least one wrong answer. Exactly one
            // uses the singular string, and more use the plural.
            if (test.status.wrongAnswers.isNotEmpty()) {
                Text(
                    text = test.status.wrongAnswers.size.toString()
                            + " " + stringResource(
                        if (test.status.wrongAnswers.size > 1) R.string.mistakes else R.string.mistake
                    ),
                    color = colorResource(R.color.text_dark),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(600)
                )
            }
        }
    }
}
