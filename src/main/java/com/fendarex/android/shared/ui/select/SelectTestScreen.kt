/*
 * Builds the Compose screen where a user picks a practice test, with what it shows driven by one
 * observed ProcessedData value. SelectTestScreen turns the data service's LiveData values into
 * Compose state and, on each recomposition, decides which banners, progress cards and test lists
 * to show. Every test entry, in a collapsible TestsDropdownSection or a standalone
 * SingleTestSelect card, routes its click through one shared lambda that navigates to the test
 * screen by the test's id. TestStatusIndicator draws per-test progress, and
 * SingleTestSelectContent adds it only once the test has answers.
 */
package com.fendarex.android.shared.ui.select

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.fendarex.android.shared.R
import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.model.ProcessedData
import com.fendarex.android.shared.model.TestAndStatus
import com.fendarex.android.shared.model.TestType
import com.fendarex.android.shared.ui.base.ComposeScaffoldingListener
import com.fendarex.android.shared.ui.base.TestScreenRoute
import com.fendarex.android.shared.ui.views.ArrowButton
import com.fendarex.android.shared.ui.views.CheatSheetAdBanner
import com.fendarex.android.shared.ui.views.NotGovernmentAffiliatedView
import com.fendarex.android.shared.ui.views.OverallTestProgressIndicator
import com.fendarex.android.shared.util.getDpTextUnit

/**
 * Height of the thin dividers in the dropdown sections, in dp; each use converts it with .dp.
 */
private const val DIVIDER_HEIGHT = 1
/**
 * Vertical padding in dp for each divider's padding modifier, which comes after the fixed
 * DIVIDER_HEIGHT in the modifier chain.
 */
private const val DIVIDER_PADDING = 8

// Displays the overall progress of a test: the completed count out of the total,
// a completion label, and a progress indicator.
@Composable
fun OverallProgressStatus(processedData: ProcessedData) {
    // ProcessedData supplies the counts and the percent already computed, and nothing here derives
    // one from another, so the text and the indicator each show exactly the value they are given.
    val testTotalForProgress = processedData.testTotalForProgress
    val testCompleteForProgress = processedData.testCompleteForProgress
    val progressPercent = processedData.progressPercent
    // The fixed 90dp height bounds the whole card; the border comes before the padding, so it
    // encloses the 16dp inset.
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
        // Weight 1f gives the text column all the width left after the progress indicator is
        // measured, which keeps the indicator at the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    painterResource(id = R.drawable.check_mark),
                    "",
                    tint = colorResource(id = R.color.logo_color),
                    modifier = Modifier.size(20.dp)
                )
                // Small 4dp gap between the check mark icon and the header label.
                Spacer(Modifier.size(4.dp))
                Text(
                    stringResource(id = R.string.overall_progress),
                    fontWeight = FontWeight(400),
                    fontSize = 14.sp,
                    color = colorResource(id = R.color.text_gray)
                )
            }
            // This flexible spacer pushes the count and the label to the bottom of the 90dp box
            // and keeps the header at the top.
            Spacer(modifier = Modifier.weight(1f))
            Row {
                // Renders, for example, "3 of 12 " with the localized "of" word; the trailing
                // space is part of the string.
                Text(
                    "$testCompleteForProgress ${stringResource(id = R.string.of)} $testTotalForProgress ",
                    fontWeight = FontWeight(700),
                    fontSize = 18.sp,
                    color = colorResource(id = R.color.text_dark),
                )
            }
            // Fixed 4dp gap so the count and the completion label stay close together at the
            // bottom.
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
        // fillMaxHeight lets the indicator span the row's full inner height beside the text
        // column.
        OverallTestProgressIndicator(
            Modifier
                .fillMaxHeight(),
            progressPercent,
        )
    }
}

/**
 * Card shown while no test has been completed; its ArrowButton is labeled with the given test
 * title and only forwards onClick, so the caller decides what the tap opens.
 */
@Composable
fun GetStartedStatus(
    onClick: () -> Unit,
    testTitle: String
) {
    Column(
        modifier = Modifier
            .background(colorResource(R.color.blue_shaded_background), RoundedCornerShape(8.dp))
            .border(1.dp, colorResource(R.color.blue_border), RoundedCornerShape(8.dp))
            .padding(16.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Heading and body use getDpTextUnit rather than sp, unlike OverallProgressStatus, so
        // their sizing follows that helper.
        Text(
            text = stringResource(R.string.make_first_move),
            color = colorResource(R.color.text_dark),
            fontSize = getDpTextUnit(18),
            fontWeight = FontWeight(700),
            textAlign = TextAlign.Left,
        )
        Spacer(modifier = Modifier.size(8.dp))
        Text(
            text = stringResource(R.string.first_steps),
            color = colorResource(R.color.text_dark),
            fontSize = getDpTextUnit(14),
            fontWeight = FontWeight(400),
            textAlign = TextAlign.Left,
        )
        Spacer(modifier = Modifier.size(12.dp))
        ArrowButton(
            text = testTitle,
            onClick = onClick
        )
    }
}

/**
 * The status indicator for one test,
 * showing a progress bar, the answered count and any wrong answers.
 */
@Composable
fun TestStatusIndicator(test: TestAndStatus) {
    // Clamping to 1 keeps the division below defined for a test with no questions: 0 questions
    // gives 0 / 1 = 0 progress and the label "0 / 1".
    val maxLength = maxOf(test.test.questions.size, 1)
    // The answered count is correct plus wrong answers. For example, 12 correct and 3 wrong on a
    // 20-question test gives 15, a bar at 0.75 and the label "15 / 20".
    val amount = test.status.correctAnswers.size + test.status.wrongAnswers.size
    val testProgressPercentage = amount.toFloat() / maxLength
    // These defaults describe an unfinished test; the checks below overwrite all three resource
    // ids together, so color, icon and text always match.
    var color = R.color.in_progress
    var icon = R.drawable.in_progress
    var text = R.string.test_in_progress
    // Fail is checked only inside the complete branch, so an incomplete test always shows the
    // in-progress look even if isFail would hold; a complete test switches from the completed look
    // to the failed look when isFail is true.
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
        // Progress is given as a lambda and read when drawing. The negative gap and the empty stop
        // indicator draw the filled part and the track with no gap between them and no end dot.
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
            // The chip background uses the status color at 8% alpha, so it is tinted with the same
            // color as the icon and text inside it.
            Row(
                modifier = Modifier
                    .background(
                        color = colorResource(color).copy(alpha = 0.08f),
                        shape = RoundedCornerShape(4.dp)
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon's content description reuses the status text, so screen readers
                // announce the same state the label shows.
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
            // Shows the answered count over the clamped total, so a test with no questions reads
            // "0 / 1".
            Text(
                text = "${amount} / ${maxLength}",
                color = colorResource(R.color.text_dark),
                fontSize = 14.sp,
                fontWeight = FontWeight(600)
            )
            // This third child appears only when there are wrong answers, and SpaceBetween then
            // spreads the chip, the count and this label across the row. One wrong answer uses the
            // singular string; two or more use the plural.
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

// Clickable, elevated white card for a single test; the card body is drawn by SingleTestSelectContent.
@Composable
fun SingleTestSelect(
    title: String,
    subtitle: String,
    colorRes: Int,
    status: TestAndStatus,
    onClick: (TestAndStatus) -> Unit,
    canShowStatus: Boolean = true,
    iconRes: Int = 0
) {
    // The whole card is clickable and passes back the same TestAndStatus it was given, so the
    // caller's navigation lambda can read the test id from it.
    Card(
        modifier = Modifier.clickable {
            onClick(status)
        },
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        // Passes this card's ColumnScope along with the arguments; colorRes becomes the icon tint
        // and is used only when an icon is present.
        SingleTestSelectContent(canShowStatus, status, iconRes, colorRes, title, subtitle, this)
    }
}

// Content of a single test's selection card: title with optional icon, question count,
// subtitle and, when there are answers, the test's status indicator.
@Composable
private fun SingleTestSelectContent(
	showStatus: Boolean,
	status: TestAndStatus,
	@DrawableRes iconRes: Int,
	@ColorRes iconColorRes: Int,
	title: String,
	subtitle: String,
	cardScope: ColumnScope
){
	Column(Modifier.padding(16.dp)) {
		Row(verticalAlignment = Alignment.CenterVertically) {
			// Icon id 0 means no icon, which matches SingleTestSelect's default iconRes; 0 is
			// never a valid resource id, so painterResource is not called with it.
			if(iconRes!=0){
				Icon(painterResource(iconRes), contentDescription = null, tint = colorResource(iconColorRes))
				Spacer(Modifier.size(8.dp))
			}
			Text(title, fontSize = getDpTextUnit(18) , fontWeight =  FontWeight(600), textAlign = TextAlign.Left)
			// The weighted spacer pushes the question-count chip to the right edge, whatever the
			// title's length.
			Spacer(Modifier.weight(1F))
			Row(modifier = Modifier
				.background(colorResource(R.color.gray_background), shape = RoundedCornerShape(8.dp))
				.padding(horizontal = 6.dp)
				.height(26.dp), verticalAlignment = Alignment.CenterVertically ) {
				// The count comes from the size of the question list; for example, a 40-question
				// test shows "40 Qs".
				Text("${status.test.questions.size} Qs", color = colorResource(R.color.logo_color), fontSize = getDpTextUnit(16) , fontWeight =  FontWeight(600), textAlign = TextAlign.Left)
			}

		}
		Spacer(Modifier.size(8.dp))
		Row(verticalAlignment = Alignment.Top){
				// Weight 1F lets the subtitle wrap within the width left after the trailing arrow
				// icon.
				Text(subtitle, color = colorResource(R.color.text_gray), fontSize = getDpTextUnit(14) , fontWeight =  FontWeight(400), textAlign = TextAlign.Left, modifier = Modifier.weight(1F))
				Icon(painterResource(R.drawable.right), contentDescription = null)
		}
		// By Kotlin precedence this reads (showStatus && wrong answers exist) || correct answers
		// exist. So the indicator shows whenever there are correct answers, even when showStatus
		// is false; with only wrong answers it shows only when showStatus is true; a test with no
		// answers never shows it.
		if((showStatus && status.status.wrongAnswers.isNotEmpty() || status.status.correctAnswers.isNotEmpty())){
			Spacer(Modifier.size(16.dp))
			TestStatusIndicator(status)
		}
	}
}

// Collapsible card for a group of tests: expand/collapse state, arrow rotation animation and
// vertical enter/exit transitions, with a clickable header (icon, title, tests count, label and
// arrow) that expands to the list of tests, separated by thin dividers.
@Composable
fun TestsDropdownSection(
    @StringRes titleRes: Int,
    @StringRes descriptionRes: Int,
    @DrawableRes iconRes: Int,
    colorRes: Int,
    tests: Array<TestAndStatus>,
    initiallyOpen: Boolean,
    onClick: (TestAndStatus) -> Unit
) {
    // initiallyOpen is read only on first composition, so a later change to it leaves the current
    // open state alone.
    val isOpen = remember { mutableStateOf(initiallyOpen) }
    // Animates the arrow between 0 and 180 degrees each time isOpen flips, so the same drawable
    // points the other way while the section is open.
    val arrowRotation = animateFloatAsState(
        targetValue = if (isOpen.value) 180f else 0f,
        label = "accordion-arrow",
    )
    // The enter and exit transitions are remembered so recompositions reuse the same objects; both
    // grow and shrink from the top edge with the default tween timing.
    val enter = remember {
        expandVertically(animationSpec = tween(), expandFrom = Alignment.Top)
    }
    val exit = remember {
        shrinkVertically(animationSpec = tween(), shrinkTowards = Alignment.Top)
    }
    // One elevation value for the section card, 6dp, the same as SingleTestSelect uses, so both
    // kinds of card stand out equally.
    val cardElevation = CardDefaults.cardElevation(defaultElevation = 6.dp)

    Card(
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = cardElevation,
    ) {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            // Tapping anywhere in the header (icon, title, count chip, description or arrow)
            // toggles isOpen; the expanded list below is outside this clickable area.
            Surface(
                modifier = Modifier.clickable { isOpen.value = !isOpen.value },
                color = Color.White
            ) {
                Column {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            painter = painterResource(iconRes),
                            contentDescription = null,
                            tint = colorResource(colorRes)
                        )
                        Spacer(modifier = Modifier.size(8.dp))
                        Text(
                            text = stringResource(titleRes),
                            fontWeight = FontWeight(600),
                            fontSize = getDpTextUnit(18),
                            textAlign = TextAlign.Left
                        )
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
                            // Shows the array size followed by the localized tests word in
                            // lowercase; an array of 5 gives 5 followed by that word.
                            Text(
                                text = "${tests.size} ${
                                    stringResource(
                                        R.string.tests
                                    ).lowercase()
                                }",
                                color = colorResource(R.color.logo_color),
                                fontWeight = FontWeight(600),
                                fontSize = getDpTextUnit(16),
                                textAlign = TextAlign.Left
                            )
                        }
                    }
                    Spacer(modifier = Modifier.size(8.dp))
                    Row {
                        Text(
                            text = stringResource(descriptionRes),
                            modifier = Modifier.weight(1f),
                            color = colorResource(R.color.text_gray),
                            fontWeight = FontWeight(400),
                            fontSize = getDpTextUnit(14),
                            textAlign = TextAlign.Left
                        )
                        // The rotation reads the animated value, so the arrow turns smoothly
                        // instead of jumping between 0 and 180.
                        Icon(
                            painter = painterResource(R.drawable.up),
                            contentDescription = null,
                            modifier = Modifier.rotate(arrowRotation.value)
                        )
                    }
                }
            }
        }
        // Card's content is a Column, so this sits below the padded header.
        AnimatedVisibility(
            enter = enter,
            exit = exit,
            visible = isOpen.value
        ) {
            // Top divider between the header and the list; it sits inside AnimatedVisibility, so
            // it appears and disappears with the list.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(DIVIDER_HEIGHT.dp)
                    .background(color = colorResource(R.color.background))
                    .padding(vertical = DIVIDER_PADDING.dp)
            )
            Column {
                // isLast is true only for the final index, so n tests get n - 1 dividers: with 3
                // tests, dividers follow indexes 0 and 1 only.
                tests.forEachIndexed { index, testAndStatus ->
                    val isLast: Boolean = index >= tests.size - 1
                    // Every row gets the same onClick, so clicks from every section reach the
                    // caller's handler together with that row's TestAndStatus.
                    TestSelectItem(
                        status = testAndStatus,
                        padding = 16.dp,
                        onClick = onClick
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

// The select screen's main layout: the cheat sheet banner, the state and test-type buttons, the
// progress or get-started card, and the lists of tests.
@Composable
fun SelectTestScreen(controller: NavController, listener: ComposeScaffoldingListener, openToStateList: () -> Unit, openSettings: () -> Unit) {
    // Reads the application singleton; every data source below comes from its data service.
    val app = BaseApplication.instance
    // observeAsState turns each LiveData into Compose State, so every newly posted value
    // recomposes this screen. Until a value exists the State holds null, and the checks below
    // treat that as nothing to show yet.
    val processedData = app.getDataService().currentProcessedData.observeAsState()
    val selectedTestType = app.getDataService().selectedTestType.observeAsState()
    val state = app.getDataService().selectedState.observeAsState()
    val cheatSheet = app.getDataService().allowCheatSheet.observeAsState()
    val scrollState = rememberScrollState()
    // Keyed on controller, so one lambda instance survives recompositions and is rebuilt only when
    // a different NavController arrives; it navigates to TestScreenRoute with the tapped test's
    // id.
    val handleNavigation: (TestAndStatus) -> Unit = remember(controller) {
        { item ->
            controller.navigate(TestScreenRoute(item.test.id))
        }
    }

    // The whole screen scrolls as one column, with 16dp between each top-level child.
    Column(
        modifier = Modifier
            .verticalScroll(scrollState)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Compared to true explicitly because the observed value may be null. While it is null,
        // neither this banner nor NotGovernmentAffiliatedView further down shows, since that one
        // needs an explicit false.
        if (cheatSheet.value == true) {
            CheatSheetAdBanner(
                state = state.value,
                onClick = remember(listener) {{ listener.openCheatSheet("cheatsheet_bluebar") }}
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {


            // The app type decides which of the two selector buttons exist, so both, one or
            // neither may appear.
            val canChangeState = app.getAppType().allowStateChanging()
            val canChangeTestType = app.getAppType().allowTestTypeChanging()

            // Each button has weight 1F: with both shown they split the row equally around the
            // 16dp spacer, and a lone button fills the whole row.
            if (canChangeState) {
                Button(
                    onClick = openToStateList,
                    shape = RoundedCornerShape(8.dp),
                    modifier = Modifier
                        .height(44.dp)
                        .weight(1F)
                        .border(
                            width = 1.dp,
                            color = colorResource(R.color.blue_border),
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 16.dp),
                    contentPadding = PaddingValues(0.dp),
                    colors = ButtonDefaults.buttonColors().copy(
                        containerColor = colorResource(R.color.background),
                    )
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Absolute.Left,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.location),
                            contentDescription = "",
                            modifier = Modifier.size(20.dp),
                            tint = colorResource(id = R.color.logo_color)
                        )
                        Spacer(modifier = Modifier.size(16.dp))
                        // Shows empty text while no state has been selected or observed yet.
                        Text(text = state.value?.stateName ?: "", color = colorResource(R.color.text_dark), fontSize = 16.sp, fontWeight = FontWeight(700), textAlign = TextAlign.Left)
                    }
                }
            }

            // The spacer appears only when both buttons exist, so a lone button has no extra gap
            // beside it.
            if (canChangeState && canChangeTestType) { Spacer(modifier = Modifier.size(16.dp)) }

            if (canChangeTestType) {
                Button(
                    onClick = openSettings,
                    shape = RoundedCornerShape(8.dp),
                    modifier = Modifier
                        .height(44.dp)
                        .weight(1F)
                        .border(
                            width = 1.dp,
                            color = colorResource(R.color.blue_border),
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 16.dp),
                    contentPadding = PaddingValues(0.dp),
                    colors = ButtonDefaults.buttonColors().copy(
                        containerColor = colorResource(R.color.background),
                    )
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Absolute.Left,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Falls back to TestType.CAR while the selected type is null, so the
                        // button always has an icon and a title.
                        val testType = selectedTestType.value ?: TestType.CAR
                        Icon(
                            painter = painterResource(testType.icon),
                            contentDescription = "",
                            modifier = Modifier.size(20.dp),
                            tint = colorResource(id = R.color.logo_color),
                        )
                        Spacer(modifier = Modifier.size(16.dp))
                        Text(
                            text = stringResource(testType.titleRes),
                            color = colorResource(R.color.text_dark),
                            fontSize = 16.sp,
                            fontWeight = FontWeight(700),
                            textAlign = TextAlign.Left,
                        )
                    }
                }
            }
        }

        val data = processedData.value
        // Get-started shows while data is still null or when testsComplete is an empty list.
        if (data == null || data.testsComplete.isEmpty()) {
            // The label falls back to a fixed title while the data or its first test is missing.
            val title = data?.firstTest?.test?.title ?: "DMV Permit Test 1"
            // Reads processedData.value when tapped rather than during composition, so a tap after
            // the data arrives opens the current first test; with no data or no first test the tap
            // does nothing.
            val onClick: () -> Unit = remember(processedData, handleNavigation) {
                { processedData.value?.firstTest?.let(handleNavigation) }
            }
            GetStartedStatus(onClick = onClick, testTitle = title)
        } else {
            // Reached only when data is present and at least one test is complete.
            OverallProgressStatus(data)
        }


        // Only an explicit false shows this notice; a null flag shows neither it nor the banner at
        // the top.
        if (cheatSheet.value == false) {
            NotGovernmentAffiliatedView(app.getAppName(), state.value)
        }

        Text(
            text = stringResource(R.string.pick_test),
            modifier = Modifier.padding(top = 8.dp),
            fontSize = getDpTextUnit(20),
            fontWeight = FontWeight(600),
            textAlign = TextAlign.Left,
        )

        // Each of the three sections is drawn only when its array is non-null and non-empty; only
        // the basic section starts expanded.
        val basicTests = processedData.value?.basicTests
        if (!basicTests.isNullOrEmpty()) {
            TestsDropdownSection(
                titleRes = R.string.test_basic_title,
                descriptionRes = R.string.test_basic_description,
                iconRes = R.drawable.like,
                colorRes = R.color.basic,
                tests = basicTests,
                initiallyOpen = true,
                onClick = handleNavigation
            )
        }

        // Same rule as the basic section, but this section starts collapsed.
        val intermediateTests = processedData.value?.intermediateTests
        if (!intermediateTests.isNullOrEmpty()) {
            TestsDropdownSection(
                titleRes = R.string.test_intermediate_title,
                descriptionRes = R.string.test_intermediate_description,
                iconRes = R.drawable.light,
                colorRes = R.color.intermediate,
                tests = intermediateTests,
                initiallyOpen = false,
                onClick = handleNavigation
            )
        }

        // Same rule again; the advanced section also starts collapsed.
        val advancedTests = processedData.value?.advancedTests
        if (!advancedTests.isNullOrEmpty()) {
            TestsDropdownSection(
                titleRes = R.string.test_advanced_title,
                descriptionRes = R.string.test_advanced_description,
                iconRes = R.drawable.brain,
                colorRes = R.color.advance,
                tests = advancedTests,
                initiallyOpen = false,
                onClick = handleNavigation
            )
        }

        val cdlTests = processedData.value?.cdlTests
        if (!cdlTests.isNullOrEmpty()) {
            // CDL tests are listed as separate cards rather than in a dropdown. Each subtitle gets
            // the question count and that count minus nberrors; for example, 50 questions with
            // nberrors 10 gives 50 and 40. These cards keep the defaults: status shown, no icon.
            cdlTests.forEach { item ->
                SingleTestSelect(
                    title = item.test.title,
                    subtitle = stringResource(R.string.questions_and_passing, item.test.questions.size, item.test.questions.size - item.test.nberrors),
                    colorRes = R.color.logo_color,
                    status = item,
                    onClick = handleNavigation
                )
            }
        }

        // More ways to practice
        val signTest = processedData.value?.signTest
        // Both values come from the same nullable ProcessedData, so with no data neither the
        // heading nor either card shows.
        val hardestTest = processedData.value?.hardestTest
        // The heading appears when at least one of the two extra tests exists, so it never sits
        // above an empty area.
        if (signTest != null || hardestTest != null) {
            Text(
                text = stringResource(R.string.more_ways_to_practice),
                modifier = Modifier.padding(top = 8.dp),
                fontSize = getDpTextUnit(20),
                fontWeight = FontWeight(600),
                textAlign = TextAlign.Left,
            )
        }

        if (signTest != null) {
            // Unlike the CDL cards, this card passes an icon, so its title row starts with the
            // sign drawable tinted with logo_color.
            SingleTestSelect(
                title = stringResource(R.string.test_sign_title),
                subtitle = stringResource(R.string.test_sign_description),
                colorRes = R.color.logo_color,
                status = signTest,
                onClick = handleNavigation,
                iconRes = R.drawable.sign
            )
        }

        if (hardestTest != null) {
            // The title string is formatted with the state name, or with an empty string while no
            // state is known.
            val stateTitle = state.value?.stateName ?: ""
            SingleTestSelect(
                title = stringResource(R.string.test_hardest_title, stateTitle),
                subtitle = stringResource(R.string.test_hardest_description),
                colorRes = R.color.logo_color,
                status = hardestTest,
                onClick = handleNavigation,
                iconRes = R.drawable.location
            )
        }

        // Bottom spacing after the last card, inside the scroll area, so the final card can scroll
        // clear of the edge.
        Spacer(modifier = Modifier.size(24.dp))
    }
}

// Readers for the observed screen state
private fun selectScreenData(data: State<ProcessedData?>) = data.value
/**
 * Each reader returns its State's current value; called during composition, the read is tracked by
 * Compose just like a direct .value access.
 */
private fun selectScreenStatus(state: State<com.fendarex.android.shared.model.State>) = state.value
private fun selectScreenTestType(state: State<TestType>) = state.value
private fun selectScreenFlag(state: State<Boolean>) = state.value
/**
 * Same pattern for a Float State.
 */
private fun dropdownProgress(state: State<Float>) = state.value

// Passes the first test to the action, if the data has one
private fun invokeFirstTest(state: State<ProcessedData?>, action: (TestAndStatus) -> Unit) = selectScreenData(state)?.firstTest?.let(action)
