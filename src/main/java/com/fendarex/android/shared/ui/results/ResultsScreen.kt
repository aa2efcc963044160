/*
 * Shows the outcome of one finished test as a pass or fail card with its error count and three
 * actions: go to the next test, return to the wrong answers, or retry. State comes from the data
 * and insurance services' LiveData, observed as Compose state, so the screen recomposes when those
 * values change. Three flags decide which optional block appears below the card: a banner ad, an
 * insurance view or a cheat sheet view. If the test id resolves to no result, the function returns
 * before drawing, and the launchOnce effect pops back to the test selection screen.
 */
package com.fendarex.android.shared.ui.results

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
import com.fendarex.android.shared.common.CommonUtils
import com.fendarex.android.shared.ui.base.ComposeScaffoldingListener
import com.fendarex.android.shared.ui.base.InsuranceSaverRoute
import com.fendarex.android.shared.ui.base.SelectTestScreenRoute
import com.fendarex.android.shared.ui.base.TestScreenRoute
import com.fendarex.android.shared.ui.insurance.InsuranceInTestResultsView
import com.fendarex.android.shared.ui.views.ArrowButton
import com.fendarex.android.shared.ui.views.CheatSheetAdBanner
import com.fendarex.android.shared.ui.views.CheatSheetAdViewType
import com.fendarex.android.shared.ui.views.ComposeAdView
import com.fendarex.android.shared.ui.views.ComposeCheatSheetView
import com.fendarex.android.shared.ui.views.OutlineButton
import com.fendarex.android.shared.util.launchOnce

@Composable
fun ResultsScreen(navController: NavController, testId: Int, listener: ComposeScaffoldingListener) {
    val sharedApp = BaseApplication.instance

    val dataService = sharedApp.getDataService()
    // observeAsState yields null until the LiveData has a value, which is why the flags below
    // compare with == true, so that null counts as false.
    val processedData by dataService.currentProcessedData.observeAsState()
    val allowCheatSheet by dataService.allowCheatSheet.observeAsState()
    val showInsurance by sharedApp.getInsuranceService().showInsurance.observeAsState()
    val selectedState by dataService.selectedState.observeAsState()

    val testResult = sharedApp.getDataService().getTest(testId)
    // A missing result counts as not failed here; the early return further down handles that case.
    val isFail = testResult?.status?.isFail(testResult.test) ?: false

    // remember with no keys reads the CommonUtils value only on the first composition and keeps it
    // across recompositions. A failed test never reads it.
    val showInsuranceInTestResults = remember { if (isFail) false else CommonUtils.updateShouldShowInsuranceInResults }

    // Worked cases: a fail shows the cheat sheet only if it is allowed. A pass with the insurance
    // flag set shows the insurance view if the service allows it. A pass without that flag shows
    // the banner ad. No case shows both the ad and the insurance view.
    val showFailCheatSheet = isFail && (allowCheatSheet == true)
    val showInsuranceSaver = !isFail && (showInsurance == true) && showInsuranceInTestResults
    val showBannerAd = !isFail && !showInsuranceInTestResults

    val scrollState = rememberScrollState()

    // LEGACY is used whenever the fail cheat sheet is off. Otherwise incrementCheatSheetAdType is
    // read once and kept for this screen.
    val testViewType = remember {
        if (!showFailCheatSheet) CheatSheetAdViewType.LEGACY else CommonUtils.incrementCheatSheetAdType
    }

    // Pops back to the selection screen, keeping it (inclusive false, state saved), then pushes
    // the next test on top of it. Back from the next test therefore lands on the selection list,
    // not on these results.
    val goToNextTestBlock: () -> Unit = {
        val nextId = sharedApp.getDataService().getNextTestId(testId)
        navController.popBackStack(SelectTestScreenRoute, false, true)
        navController.navigate(TestScreenRoute(nextId))
    }

    // Removes this results screen and shows the same test screen again, whose status is left as it
    // is.
    val backToWrongBlock: () -> Unit = {
        navController.popBackStack(TestScreenRoute(testId), false, true)
    }

    // The status is cleared before the pop, so the test screen reached by the pop sees a reset
    // test.
    val retryTestBlock: () -> Unit = {
        dataService.clearStatus(testId)
        navController.popBackStack(TestScreenRoute(testId), false, true)
    }

    // Declared before the early return so it is registered even when the result is missing. A
    // missing result navigates away, and a present one triggers the listener's feedback dialog.
    launchOnce {
        if (testResult == null) {
            navController.popBackStack(SelectTestScreenRoute, false, true)
        } else {
            listener.showAskFeedbackDialog()
        }
    }

    // From here on testResult is smart-cast to non-null, so the card reads status and test without
    // null checks.
    if (testResult == null) {
        return
    }

    //region test result view
    var drawableRes = R.drawable.icon_result_success
    // These defaults are the pass visuals. The fail branch below overrides every one of them.
    var titleRes = R.string.passed

    var textColorRes = R.color.right
    var backColor: Color = Color.White
    // Declared without a value because both branches of the if below assign it. A pass leaves the
    // card without a border.
    var borderStroke: BorderStroke?

    if (isFail) {
        drawableRes = R.drawable.icon_result_failed
        titleRes = R.string.failed

        textColorRes = R.color.wrong
        // colorResource is composable, so the fail colours are resolved during composition rather
        // than stored as ids.
        backColor = colorResource(R.color.wrong_faded)
        borderStroke = BorderStroke(1.dp, colorResource(R.color.wrong))
    } else {
        borderStroke = null
    }

    Column(
        modifier = Modifier
            .verticalScroll(scrollState)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // This blue bar depends only on allowCheatSheet, so it can appear on a pass as well as on
        // a fail.
        if (allowCheatSheet == true) {
            CheatSheetAdBanner(selectedState) {
                // The fixed source string tells the listener where the cheat sheet was opened
                // from. The view below passes its own source instead.
                listener.openCheatSheet("cheatsheet_bluebar")
            }
        }

        Card(
            colors = CardDefaults.cardColors(
                containerColor = backColor,
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 6.dp,
            ),
            border = borderStroke,
        ) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 32.dp)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(drawableRes),
                    contentDescription = ""
                )

                Spacer(
                    modifier = Modifier
                        .size(16.dp)
                )

                Text(
                    text = stringResource(titleRes),
                    color = colorResource(textColorRes),
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )

                Spacer(
                    modifier = Modifier
                        .size(4.dp)
                )

                // Formats wrong answers against total questions. For example, 3 wrong out of 40
                // questions passes the arguments 3 and 40 to made_errors.
                Text(
                    text = stringResource(
                        R.string.made_errors,
                        testResult.status.wrongAnswers.size,
                        testResult.test.questions.size
                    ),
                    color = colorResource(R.color.text_dark),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    lineHeight = 22.sp
                )

                Spacer(
                    modifier = Modifier
                        .size(24.dp)
                )

                ArrowButton(
                    text = stringResource(R.string.go_next_test),
                    onClick = goToNextTestBlock,
                    modifier = Modifier.fillMaxWidth(),
                    true,
                )

                // The back-to-incorrect button and its spacer appear only when at least one answer
                // was wrong. With zero wrong answers, backToWrongBlock is unreachable.
                if (testResult.status.wrongAnswers.isNotEmpty()) {
                    Spacer(
                        modifier = Modifier
                            .size(16.dp)
                    )

                    OutlineButton(
                        text = stringResource(R.string.back_to_incorrect, testResult.status.wrongAnswers.size),
                        onClick = backToWrongBlock,
                        modifier = Modifier.fillMaxWidth(),
                        true,
                        false,
                        true,
                        padding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    )
                }

                Spacer(
                    modifier = Modifier
                        .size(24.dp)
                )

                // A transparent, fixed-height, full-width button with no padding, whose label
                // content is the restartTestLabel composable.
                Button(
                    modifier = Modifier
                        .height(46.dp)
                        .fillMaxWidth(),
                    onClick = retryTestBlock,
                    colors = ButtonDefaults.buttonColors().copy(
                        containerColor = Color.Transparent,
                    ),

                    contentPadding = PaddingValues(0.dp),
                    content = ComposableSingletonsResultsScreenKt.restartTestLabel
                )
            }
        }
        //endregion

        //region banner ad
        if (showBannerAd) {
            // Reached only on a pass where the remembered insurance flag was false.
            ComposeAdView(modifier = Modifier.fillMaxWidth())
        }
        //endregion

        //region insurance banner
        if (showInsuranceSaver) {
            InsuranceInTestResultsView(
                onSearch = { navController.navigate(InsuranceSaverRoute(true)) },
            )
        }
        //endregion

        //region cheat sheet banner
        if (showFailCheatSheet) {
            // processedData is a delegated property, so it cannot be smart-cast. The null check
            // guards the !! below, and the cheat sheet view stays hidden until data arrives.
            if (processedData != null) {
                ComposeCheatSheetView(
                    modifier = Modifier.fillMaxWidth(),
                    viewType = testViewType,
                    processedData = processedData!!,
                    clickHandler = { source ->
                        listener.openCheatSheet(source)
                    },
                )
            }
        }
        //endregion

        Spacer(
            modifier = Modifier
                .size(24.dp)
        )
    }
}
