/*
 * Lays out a test entry as a fixed-height row of text and an arrow, with a status indicator
 * beneath it. The whole entry is one click target, and the click hands back the same status object
 * the row was drawn from. The two status answer lists decide whether the lower part is drawn at
 * all.
 */
package com.fendarex.android.shared.ui.select

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendarex.android.shared.R
import com.fendarex.android.shared.model.TestAndStatus
import com.fendarex.android.shared.util.getDpTextUnit

// Draws one selectable test row: its title, question and passing counts and an arrow icon,
// followed by a status indicator once the test has any answers.
@Composable
fun TestSelectItem(status: TestAndStatus, padding: Dp, onClick: (TestAndStatus) -> Unit) {
    Column(
        modifier = Modifier
            .clickable {
                // clickable is chained before padding, so the padded margin is inside the touch
                // area too.
                onClick(
                    status
                )
            }
            .padding(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // requiredHeight pins the row at 48dp whatever the parent allows. The fillMaxHeight
        // columns inside it then span exactly those 48dp.
        Row(
            modifier = Modifier.requiredHeight(height = 48.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // SpaceBetween over the full 48dp keeps the title at the top and the counts line at
            // the bottom.
            Column(
                modifier = Modifier.fillMaxHeight(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = status.test.title,
                    fontSize = getDpTextUnit(value = 18),
                    fontWeight = FontWeight(weight = 600),
                    textAlign = TextAlign.Left
                )
                // The passing figure is the question count minus nberrors, so 40 questions with
                // nberrors 5 formats as 40 and 35.
                Text(
                    text = stringResource(
                        R.string.questions_and_passing,
                        status.test.questions.size,
                        (status.test.questions.size - status.test.nberrors)
                    ),
                    color = colorResource(id = R.color.text_gray),
                    fontSize = getDpTextUnit(value = 14),
                    fontWeight = FontWeight(weight = 400),
                    textAlign = TextAlign.Left
                )
            }
            // A weighted spacer takes all width the text leaves, pushing the arrow to the right
            // edge.
            Spacer(Modifier.weight(1f))
            Column(
                modifier = Modifier.fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.right),
                    contentDescription = ""
                )
            }
        }
        // This is true when either list has an entry, so one wrong and no correct answers still
        // shows the indicator. With both empty the item is only the 48dp row plus padding.
        if (!(status.status.wrongAnswers.isEmpty() && status.status.correctAnswers.isEmpty())) {
            // Inside the Column this square spacer acts as a 16dp vertical gap above the
            // indicator.
            Spacer(Modifier.size(16.dp))
            TestStatusIndicator(status)
        }
    }
}
