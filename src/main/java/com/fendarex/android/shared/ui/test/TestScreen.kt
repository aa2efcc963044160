/*
 * Runs a quiz screen for one test: a question card with up to four answers, a progress grid that
 * can be shown or hidden, banners and navigation buttons. TestScreen loads the test and its stored
 * status from the application's data service by id. It keeps the current question, the selected
 * answer and two flags (progress shown, answer revealed) in remembered Compose state, and local
 * functions change that state and write results back through the data service. ProgressView and
 * ProgressViewTextLine draw the grid and totals from the same status, TestAnswer draws one answer
 * row, and CheatSheetBoxView appears under a wrong answer once it is revealed.
 */
package com.fendarex.android.shared.ui.test

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.fendarex.android.shared.R
import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.common.Constant
import com.fendarex.android.shared.model.State
import com.fendarex.android.shared.model.TestAndStatus
import com.fendarex.android.shared.model.TestType
import com.fendarex.android.shared.ui.base.ComposeScaffoldingListener
import com.fendarex.android.shared.ui.base.InsuranceSaverRoute
import com.fendarex.android.shared.ui.base.ResultScreenRoute
import com.fendarex.android.shared.ui.base.SelectTestScreenRoute
import com.fendarex.android.shared.ui.insurance.QuestionNeedInsuranceBanner
import com.fendarex.android.shared.ui.insurance.SimpleNeedInsuranceBanner
import com.fendarex.android.shared.ui.views.ArrowButton
import com.fendarex.android.shared.ui.views.ComposeAdView
import com.fendarex.android.shared.ui.views.CheatSheetAdBanner
import com.fendarex.android.shared.ui.views.DashedDivider
import com.fendarex.android.shared.ui.views.OutlineButton
import com.fendarex.android.shared.util.annotatedStringResource
import com.fendarex.android.shared.util.launchOnce

/**
 * Draws one summary row: the label in a rounded chip, a dashed line filling the middle, and the
 * value in large bold text at the right. isPass takes priority over isCorrect: a pass gives dark
 * text on white with a blue border, a correct gives dark text on gray, and neither gives white
 * text on the wrong colour. ProgressView calls it with (true, false), (false, true) and (false,
 * false) for its three lines.
 */
@Composable
fun ProgressViewTextLine(labelText: String, valueText: String, isPass: Boolean, isCorrect: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Bottom,
    ) {
        // These defaults are the wrong styling, and the branches below replace them.
        var textColor = Color.White
        var bgColor = colorResource(R.color.wrong)
        if (isPass) {
            textColor = colorResource(R.color.text_dark)
            bgColor = Color.White
        } else if (isCorrect) {
            textColor = colorResource(R.color.text_dark)
            bgColor = colorResource(R.color.gray_background)
        }
        // Only the pass style adds a border, drawn over the same 4dp rounded background.
        var boxModifier = Modifier
            .background(bgColor, RoundedCornerShape(4.dp))
        if (isPass) {
            boxModifier = boxModifier.border(
                1.dp,
                colorResource(R.color.blue_border),
                RoundedCornerShape(4.dp)
            )
        }
        Box(
            modifier = boxModifier,
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                text = labelText,
                modifier = Modifier.padding(8.dp),
                color = textColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.W600,
            )
        }
        Spacer(Modifier.size(8.dp))
        // weight(1f) gives the dashed line all the width left after the chip, the two 8dp spacers
        // and the value. The bottom padding sets it 5dp above the row's bottom edge, which the
        // Bottom alignment shares with both texts.
        DashedDivider(modifier = Modifier
            .weight(1f)
            .padding(bottom = 5.dp))
        Spacer(Modifier.size(8.dp))
        Text(
            text = valueText,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Draws the status grid of one-based question numbers, five per row, with answered cells coloured
 * by result. Below it come the pass, correct and incorrect totals and a button that calls
 * onRestartTest.
 */
@Composable
fun ProgressView(test: TestAndStatus, onRestartTest: () -> Unit) {
    Column(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(8.dp))
                .border(
                    1.dp,
                    colorResource(R.color.blue_border),
                    RoundedCornerShape(8.dp)
                )
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val cellColumns = 5
            val radius = 4.dp
            // This count sets both where the row loop stops and which cells in the last row get a
            // number.
            val testQuestionsCount = test.test.questions.size
            // Every row draws five cells, however many questions remain; cells past the last
            // question stay blank.
            for (rowIndex in 0 until testQuestionsCount step cellColumns) {
                // Example with 12 questions: rows start at 0, 5 and 10. Row 5 gives 10 >= 12,
                // which is false, and row 10 gives 15 >= 12, so only the third row counts as last
                // and looks for no neighbour below.
                val isLastRow = rowIndex + cellColumns >= testQuestionsCount
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    for (colIndex in 0 until cellColumns) {
                        // The index is zero-based, and the cell label below adds one.
                        val questionIndex = rowIndex + colIndex
                        val isCorrect = test.status.correctAnswers.contains(questionIndex)
                        val isWrong = test.status.wrongAnswers.contains(questionIndex)
                        // A cell in neither status list keeps only its weight and height, so it
                        // has no background.
                        var modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                        if (isCorrect || isWrong) {
                            // The guards keep each neighbour inside the grid's own rows and
                            // columns. For example, column 4 never checks questionIndex + 1,
                            // because that index is the first cell of the next row and not a
                            // neighbour to the right.
                            val isTopAnswer = rowIndex > 0 && test.status.isAnswered(questionIndex - cellColumns)
                            val isBottomAnswer = !isLastRow && test.status.isAnswered(questionIndex + cellColumns)
                            val isLeftAnswer = colIndex > 0 && test.status.isAnswered(questionIndex - 1)
                            val isRightAnswer = colIndex < cellColumns - 1 && test.status.isAnswered(questionIndex + 1)
                            val bgColor = colorResource(if (isCorrect) R.color.gray_background else R.color.wrong)
                            // Corners that touch a neighbouring answered cell stay square so the cells merge visually
                            val topStartRadius = if (isTopAnswer || isLeftAnswer) 0.dp else radius
                            val topEndRadius = if (isTopAnswer || isRightAnswer) 0.dp else radius
                            val bottomEndRadius = if (isBottomAnswer || isRightAnswer) 0.dp else radius
                            val bottomStartRadius = if (isBottomAnswer || isLeftAnswer) 0.dp else radius
                            // Example: an answered cell with no answered neighbours keeps all four
                            // 4dp corners. One with answered cells on its left and right has all
                            // four corners square.
                            modifier = modifier.background(
                                bgColor,
                                RoundedCornerShape(topStartRadius, topEndRadius, bottomEndRadius, bottomStartRadius),
                            )
                        }
                        Box(
                            modifier = modifier,
                            contentAlignment = Alignment.Center,
                        ) {
                            // Padding cells past the last question show an empty label. Wrong
                            // cells use white text to stand out against the wrong background.
                            Text(
                                text = if (questionIndex < testQuestionsCount) (questionIndex + 1).toString() else "",
                                color = if (isWrong) Color.White else colorResource(R.color.text_dark),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.W600,
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.size(24.dp))
            // This line uses the pass styling and shows what a pass needs: the question count less
            // the allowed errors, as the select screen counts it.
            ProgressViewTextLine(stringResource(R.string.to_pass), (test.test.questions.size - test.test.nberrors).toString(), true, false)
            Spacer(Modifier.size(16.dp))
            // These totals are the sizes of the status lists, so they count only the questions
            // recorded so far.
            ProgressViewTextLine(
                stringResource(R.string.correct),
                test.status.correctAnswers.size.toString(),
                false,
                true
            )
            Spacer(Modifier.size(16.dp))
            ProgressViewTextLine(
                stringResource(R.string.incorrect_missed),
                test.status.wrongAnswers.size.toString(),
                false,
                false
            )
            Spacer(Modifier.size(24.dp))
            // The button calls onRestartTest directly. TestScreen passes a lambda that clears the
            // stored status and goes back to the first question.
            Button(
                onClick = onRestartTest,
                modifier = Modifier
                    .height(52.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.blue_shaded_background)),
                contentPadding = PaddingValues(horizontal = 24.dp, vertical = 8.dp),
            ) {
                Text(
                    text = stringResource(R.string.restart_this_test),
                    color = colorResource(R.color.text_gray),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Draws one tappable answer row. A null or empty answer draws nothing, so a question with fewer
 * than four answers shows fewer rows. Before the answer is revealed, the icon is checked or
 * unchecked to match the selection. After it is revealed, the correct answer shows the check icon,
 * a wrong selected answer shows the wrong icon, and any other answer stays unchecked. Example:
 * answer 2 is correct and row 1 was picked, so row 1 shows the wrong icon, row 2 the check, and
 * rows 0 and 3 unchecked.
 */
@Composable
fun TestAnswer(
    answerIndex: Int,
    answer: String?,
    isSelected: Boolean,
    isCorrect: Boolean,
    showAnswer: Boolean,
    didClick: (answerIndex: Int) -> Unit,
) {
    if (answer == null || answer.isEmpty()) return
    var res = R.drawable.icon_q_uncheck
    if (showAnswer) {
        res = if (isCorrect) R.drawable.icon_check_primary else (if (isSelected) R.drawable.icon_wrong else res)
    } else if (isSelected) {
        res = R.drawable.icon_q_check
    }
    // Taps report answerIndex even after the answer is revealed, and the caller ignores them then.
    // The gray background follows selection only, with or without a reveal.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { didClick(answerIndex) }
            .background(
                if (isSelected) colorResource(R.color.gray_background) else Color.White,
                RoundedCornerShape(8.dp)
            )
            .padding(8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // maxWidth here is already inside the 8dp row padding. Capping the text at maxWidth minus
        // 88dp leaves 48dp for the dashed line after the two 8dp spacers and the 24dp icon.
        BoxWithConstraints {
            val boxWidth = maxWidth
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = answer,
                    modifier = Modifier
                        .widthIn(max = boxWidth - 88.dp),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Left,
                    lineHeight = 24.sp,
                )
                Spacer(Modifier.size(8.dp))
                // With Top alignment, the 18dp top padding keeps the line near the first line of
                // an answer that wraps, not at its vertical middle.
                DashedDivider(modifier = Modifier
                    .weight(1f)
                    .padding(top = 18.dp))
                Spacer(Modifier.size(8.dp))
                Image(
                    painter = painterResource(res),
                    contentDescription = "",
                    modifier = Modifier.requiredSize(24.dp)
                )
            }
        }
    }
}

/**
 * Draws the blue cheat-sheet box: a title, two messages that include the state name, two check
 * lines, and a button that opens the cheat sheet through the listener. The state name falls back
 * to the literal "State" when no state is selected. The button label gets the upper-cased state
 * id, or an empty string.
 */
@Composable
fun CheatSheetBoxView(state: State?, type: TestType?, listener: ComposeScaffoldingListener) {
    val stateName = state?.stateName ?: "State"
    Column(
        modifier = Modifier
            .background(colorResource(R.color.logo_color), RoundedCornerShape(8.dp))
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.cheat_sheet_blue_box_title),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.W700,
            textAlign = TextAlign.Left,
        )
        Text(
            text = annotatedStringResource(R.string.cheat_sheet_blue_box_message_1, stateName),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.W400,
            textAlign = TextAlign.Left,
        )
        Text(
            text = annotatedStringResource(R.string.cheat_sheet_blue_box_message_2, stateName),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.W400,
            textAlign = TextAlign.Left,
        )
        Text(
            text = annotatedStringResource(R.string.cheat_sheet_blue_box_check_1),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.W400,
            textAlign = TextAlign.Left,
        )
        Text(
            text = stringResource(R.string.cheat_sheet_blue_box_check_2),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.W400,
            textAlign = TextAlign.Left,
        )
        // The tag passed to openCheatSheet here differs from the one the top banner in TestScreen
        // passes, so the listener can tell the two entry points apart.
        Button(
            onClick = { listener.openCheatSheet("incorrect_answer_Test1_TEST") },
            modifier = Modifier
                .height(52.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.cheat_sheet)),
            contentPadding = PaddingValues(0.dp),
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.cheat_sheet_blue_box_button, state?.id?.uppercase() ?: ""),
                    color = colorResource(R.color.black),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W700,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Reads cheat-sheet permission, test type, selected state and the insurance flag as observed
 * LiveData, so the screen recomposes when they change. getTest(testId) runs on every
 * recomposition, while the question index, selection and flags live in remembered state.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun TestScreen(navController: NavController, testId: Int, listener: ComposeScaffoldingListener) {
    val application = BaseApplication.instance
    val allowCheatSheet by application.getDataService().allowCheatSheet.observeAsState()
    val testType by application.getDataService().selectedTestType.observeAsState()
    val selectedState by application.getDataService().selectedState.observeAsState()
    val test = application.getDataService().getTest(testId)
    val showInsurance by application.getInsuranceService().showInsurance.observeAsState()
    val scrollState = rememberScrollState()
    // The start index is worked out from the stored status only on the first composition. It is 0
    // when no test exists.
    var questionIndex by remember {
        mutableIntStateOf(if (test != null) test.status.findStartQuestionIndex(test.test) else 0)
    }
    // -1 means nothing is selected, and it matches none of the four answer slots.
    var selectedIndex by remember { mutableIntStateOf(-1) }
    val showProgress = remember { mutableStateOf(false) }
    val showAnswer = remember { mutableStateOf(false) }

    // When no test exists for the id, this pops back to the select-test route and keeps that
    // route. Otherwise it asks the listener to preload an interstitial ad.
    launchOnce {
        if (test == null) {
            navController.popBackStack(SelectTestScreenRoute, false)
        } else {
            listener.preloadInterstitialAd()
        }
    }
    // With no test, nothing below is drawn. The navigation above is the only thing that happens.
    val theTest = test ?: return
    // The handlers below keep questionIndex between 0 and the last question, so this lookup stays
    // in range.
    val question = theTest.test.questions[questionIndex]
    val answerIndex = question.answerIndex
    // Example: Next pressed with no answer chosen leaves selectedIndex at -1. After the reveal
    // this counts as wrong, so the box shows if cheat sheets are allowed. A null allowance counts
    // as not allowed.
    val showCheatSheet = selectedIndex != answerIndex && showAnswer.value && allowCheatSheet == true

    // Works in two steps. The first call reveals the answer and records whether it was right. The
    // next call moves to the following question and clears the selection, or on the last question
    // logs that the test is finished and goes to the result route. Each call also hides the
    // progress panel.
    fun onCheckAnswer() {
        showProgress.value = false
        if (!showAnswer.value) {
            showAnswer.value = true
            val isCorrect = selectedIndex == answerIndex
            // Example: answerIndex 2 and selectedIndex -1 record the question as incorrect.
            application.getDataService().updateStatus(theTest.test.id, questionIndex, isCorrect)
        } else {
            if (questionIndex < theTest.test.questions.size - 1) {
                showAnswer.value = false
                questionIndex++
                selectedIndex = -1
                // When this flag is set, the first move forward jumps straight to the last
                // question.
                if (Constant.DEBUG_SKIP_TO_END_OF_TEST) {
                    questionIndex = theTest.test.questions.size - 1
                }
            } else {
                BaseApplication.instance.getAnalyticService().didFinishTest()
                navController.navigate(ResultScreenRoute(testId))
            }
        }
    }

    // A tap before the reveal selects the answer and reveals it at once. Taps after the reveal are
    // ignored, so an answer cannot be changed once it is chosen.
    fun onAnswerSelected(answerIndex: Int) {
        if (!showAnswer.value) {
            selectedIndex = answerIndex
            onCheckAnswer()
        }
    }

    // Going back hides the answer and clears the selection but leaves the stored status alone. At
    // index 0 nothing moves, and the Previous button is not shown there anyway.
    fun onPreviousQuestion() {
        showProgress.value = false
        showAnswer.value = false
        if (questionIndex > 0) {
            questionIndex--
            selectedIndex = -1
        }
    }

    // Clears the stored status through the data service, then resets local state to an unanswered
    // first question.
    fun onRestartTest() {
        showProgress.value = false
        application.getDataService().clearStatus(testId)
        questionIndex = 0
        selectedIndex = -1
        showAnswer.value = false
    }

    Column(
        modifier = Modifier
            .verticalScroll(scrollState)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The banner needs allowCheatSheet to be exactly true, so a null value before LiveData
        // first emits hides it.
        if (allowCheatSheet == true) {
            CheatSheetAdBanner(state = selectedState, onClick = { listener.openCheatSheet("cheatsheet_bluebar") })
        }
        // Tapping this header shows or hides the progress panel. The counter is one-based, for
        // example "3 of 20" at index 2.
        Row(
            modifier = Modifier
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(horizontal = 16.dp)
                .height(42.dp)
                .clickable { showProgress.value = !showProgress.value },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = "${questionIndex + 1} ${stringResource(R.string.of)} ${theTest.test.questions.size}",
                color = colorResource(R.color.text_gray),
                fontSize = 14.sp,
                fontWeight = FontWeight.W400,
            )
            Spacer(Modifier.weight(1f))
            Text(
                text = stringResource(if (showProgress.value) R.string.hide_progress else R.string.view_progress),
                color = colorResource(R.color.primaryColor),
                fontSize = 14.sp,
                fontWeight = FontWeight.W600,
            )
            Spacer(Modifier.size(6.dp))
            Image(
                painter = painterResource(if (showProgress.value) R.drawable.icon_minus else R.drawable.icon_plus),
                contentDescription = "",
                modifier = Modifier.size(12.dp)
            )
        }
        if (showProgress.value) {
            ProgressView(theTest) { onRestartTest() }
        }
        // Banners alternate by index: even indices, shown as questions 1, 3, 5 and so on, get the
        // simple banner, and odd indices get the question banner. Both open the insurance saver
        // route with false.
        if (showInsurance == true) {
            if (questionIndex % 2 == 0) {
                SimpleNeedInsuranceBanner(selectedState) {
                    navController.navigate(InsuranceSaverRoute(false))
                }
            } else {
                QuestionNeedInsuranceBanner(selectedState) {
                    navController.navigate(InsuranceSaverRoute(false))
                }
            }
        }
        Card(
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "${questionIndex + 1}. ${question.question}",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.W600,
                    lineHeight = 24.sp,
                )
                Column(
                    modifier = Modifier.padding(horizontal = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The image is loaded only when the question has a non-empty image string.
                    if (question.image.isNotEmpty()) {
                        GlideImage(question.image, "")
                    }
                    // There are always four slots. TestAnswer skips empty ones, and every slot
                    // sends taps to onAnswerSelected.
                    TestAnswer(0, question.getAnswerByIndex(0), selectedIndex == 0, answerIndex == 0, showAnswer.value, didClick = ::onAnswerSelected)
                    TestAnswer(1, question.getAnswerByIndex(1), selectedIndex == 1, answerIndex == 1, showAnswer.value, didClick = ::onAnswerSelected)
                    TestAnswer(2, question.getAnswerByIndex(2), selectedIndex == 2, answerIndex == 2, showAnswer.value, didClick = ::onAnswerSelected)
                    TestAnswer(3, question.getAnswerByIndex(3), selectedIndex == 3, answerIndex == 3, showAnswer.value, didClick = ::onAnswerSelected)
                }
                // The explanation, and the cheat-sheet box if it applies, show only after the
                // answer is revealed.
                if (showAnswer.value) {
                    Column(
                        modifier = Modifier
                            .background(colorResource(R.color.blue_shaded_background), RoundedCornerShape(8.dp))
                            .padding(16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = question.explanation,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W400,
                            textAlign = TextAlign.Left
                        )
                    }
                    if (showCheatSheet) {
                        CheatSheetBoxView(selectedState, testType, listener)
                    }
                }
            }
        }
        // The ad view gets false whenever the cheat-sheet box is on screen.
        ComposeAdView(Modifier.fillMaxWidth(), !showCheatSheet)
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // From the second question on, Previous and Next share the width equally. On the first
            // question, Next stands alone at a fixed 220dp.
            if (questionIndex > 0) {
                OutlineButton(
                    stringResource(R.string.previous),
                    { onPreviousQuestion() },
                    Modifier
                        .weight(1f)
                        .shadow(2.dp, RoundedCornerShape(8.dp))
                )
                Spacer(Modifier.size(16.dp))
                // Both Next buttons call onCheckAnswer, so Next first reveals the answer and then
                // moves on with a second press.
                ArrowButton(
                    stringResource(R.string.next),
                    onClick = { onCheckAnswer() },
                    Modifier
                        .weight(1f)
                        .shadow(2.dp, RoundedCornerShape(8.dp)),
                    true
                )
            } else {
                ArrowButton(
                    stringResource(R.string.next),
                    onClick = { onCheckAnswer() },
                    Modifier
                        .width(220.dp)
                        .shadow(2.dp, RoundedCornerShape(8.dp)),
                    true
                )
            }
        }
        Spacer(Modifier.size(24.dp))
    }
}
