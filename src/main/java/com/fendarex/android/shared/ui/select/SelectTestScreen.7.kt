package com.fendarex.android.shared.ui.select

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.fendarex.android.shared.R
import com.fendarex.android.shared.model.TestAndStatus
import com.fendarex.android.shared.util.getDpTextUnit

/**
 * Divider thickness and vertical padding, in dp.
 */
private const val DIVIDER_HEIGHT = 1
private const val DIVIDER_PADDING = 8

/**
 * Card with a clickable header (icon, title, tests count, label and arrow) that expands
 * to the list of [testStatuses], separated by thin dividers.
 */
@Composable
fun TestsDropdownSection(
    iconRes: Int,
    iconColorRes: Int,
    titleRes: Int,
    labelRes: Int,
    testStatuses: Array<TestAndStatus>,
    onSelect: (TestAndStatus) -> Unit,
    enterTransition: EnterTransition,
    exitTransition: ExitTransition,
) {
    // Starts collapsed each time this enters composition. The state lives only in remember, so it
    // resets when the section is composed anew.
    var expanded by remember { mutableStateOf(false) }
    // Turns the up arrow at the bottom of the header. At 0° it shows as drawn while collapsed, and
    // at 180° it points the other way while expanded. It animates between the two on every toggle.
    val rotation by animateFloatAsState(
        targetValue = if (expanded) 180f else 0f,
    )

    Card {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            // The whole header is the tap target, and each tap toggles expanded.
            Surface(
                modifier = Modifier.clickable { expanded = !expanded },
                color = Color.White
            ) {
                Column {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            painter = painterResource(iconRes),
                            contentDescription = null,
                            tint = colorResource(iconColorRes)
                        )
                        Spacer(modifier = Modifier.size(8.dp))
                        Text(
                            text = stringResource(titleRes),
                            fontWeight = FontWeight(600),
                            fontSize = 18.getDpTextUnit(),
                            textAlign = TextAlign.Left
                        )
                        // Takes the free width so the count badge sits at the right edge.
                        Spacer(modifier = Modifier.weight(1f))
                        Row(
                            modifier = Modifier
                                .background(
                                    color = colorResource(R.color.gray_background),
                                    shape = RoundedCornerShape(8.dp)
                                )
                                .padding(horizontal = 6.dp)
                                .height(26.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The count comes from the array size, and the word is lowercased. For
                            // example, 12 entries read "12 tests".
                            Text(
                                text = "${testStatuses.size} ${
                                    stringResource(
                                        R.string.tests
                                    ).lowercase()
                                }",
                                color = colorResource(R.color.logo_color),
                                fontWeight = FontWeight(600),
                                fontSize = 16.getDpTextUnit(),
                                textAlign = TextAlign.Left
                            )
                        }
                    }
                    Spacer(modifier = Modifier.size(8.dp))
                    Row {
                        // Weight lets the label fill the remaining width, which keeps the arrow at
                        // the end of the row.
                        Text(
                            text = stringResource(labelRes),
                            modifier = Modifier.weight(1f),
                            color = colorResource(R.color.text_gray),
                            fontWeight = FontWeight(400),
                            fontSize = 14.getDpTextUnit(),
                            textAlign = TextAlign.Left
                        )
                        Icon(
                            painter = painterResource(R.drawable.up),
                            contentDescription = null,
                            modifier = Modifier.rotate(rotation)
                        )
                    }
                }
            }
        }
        // Card's content is a Column, so this sits below the padded header. The caller supplies
        // how the list appears and disappears.
        AnimatedVisibility(
            enter = enterTransition,
            exit = exitTransition,
            visible = expanded
        ) {
            // Separates the header from the first test whenever the list is shown.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(DIVIDER_HEIGHT.dp)
                    .background(color = colorResource(R.color.background))
                    .padding(vertical = DIVIDER_PADDING.dp)
            )
            Column {
                testStatuses.forEachIndexed { index, testAndStatus ->
                    val isLast: Boolean = index >= testStatuses.size - 1
                    TestSelectItem(
                        status = testAndStatus,
                        padding = 16.dp,
                        onSelect = onSelect
                    )
                    if (!isLast) Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(DIVIDER_HEIGHT.dp)
                            .background(color = colorResource(R.color.background))
                            .padding(vertical = DIVIDER_PADDING.dp)
                    )
                }
            }
        }
    }
}
