package com.fendarex.android.shared.ui.select

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import com.fendarex.android.shared.model.TestAndStatus
import com.fendarex.android.shared.model.TestType
import com.fendarex.android.shared.ui.base.ComposeScaffoldingListener
import com.fendarex.android.shared.ui.base.TestScreenRoute
import com.fendarex.android.shared.ui.views.CheatSheetAdBanner
import com.fendarex.android.shared.ui.views.NotGovernmentAffiliatedView
import com.fendarex.android.shared.util.getDpTextUnit

// This file shows part of the select screen's top-level functions. This part builds the
// main layout: the cheat sheet banner, the state and test-type buttons, the progress or
// get-started card, and the lists of tests. Members declared in other parts that this part uses:
//   fun SingleTestSelect(title: String, subtitle: String, colorRes: Int, status: TestAndStatus,
//       onClick: (TestAndStatus) -> Unit, highlighted: Boolean, iconRes: Int)
//   fun TestsDropdownSection(titleRes: Int, descriptionRes: Int, iconRes: Int, colorRes: Int,
//       tests: Array<TestAndStatus>, initiallyOpen: Boolean, onClick: (TestAndStatus) -> Unit)
//   private fun GetStartedStatus(onClick: () -> Unit, title: String)
//   private fun OverallProgressStatus(data: ProcessedData)
@Composable
fun SelectTestScreen(controller: NavController, listener: ComposeScaffoldingListener, openToStateList: () -> Unit, openSettings: () -> Unit) {
    val app = BaseApplication.instance
    // Each observed value is null until its LiveData holds a value, so every read below handles
    // null.
    val processedData = app.dataService.currentProcessedData.observeAsState()
    val selectedData = app.dataService.selectedTestType.observeAsState()
    val state = app.dataService.selectedState.observeAsState()
    val cheatSheet = app.dataService.allowCheatSheet.observeAsState()
    val scrollState = rememberScrollState()
    // Remembered per controller so every section and row gets the same lambda across
    // recompositions. It routes by test id only.
    val handleNavigation: (TestAndStatus) -> Unit = remember(controller) {
        { item ->
            controller.navigate(TestScreenRoute(item.test.id))
        }
    }

    // The column scrolls, so its children are measured with unbounded height and fillMaxHeight
    // doesn't cap the content.
    Column(
        modifier = Modifier
            .verticalScroll(scrollState)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Only an explicit true shows the banner. Null, before the flag is known, shows neither
        // this nor the notice below.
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


            // The app type decides which of the two buttons exist. Either, both or neither may
            // show.
            val canChangeState = app.appType.allowStateChanging()
            val canChangeTestType = app.appType.allowTestTypeChanging()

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
                        // Shows an empty label until a state is selected.
                        Text(text = state.value?.stateName ?: "", color = colorResource(R.color.text_dark), fontSize = 16.sp, fontWeight = FontWeight(700), textAlign = TextAlign.Left)
                    }
                }
            }

            // The gap is added only between two buttons. A lone button takes the whole row through
            // its weight of 1.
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
                        // Falls back to CAR for both icon and title while no test type is
                        // selected.
                        val testiconFinal = selectedData.value ?: TestType.CAR
                        Icon(
                            painter = painterResource(testiconFinal.icon),
                            contentDescription = "",
                            modifier = Modifier.size(20.dp),
                            tint = colorResource(id = R.color.logo_color),
                        )
                        Spacer(modifier = Modifier.size(16.dp))
                        Text(
                            text = stringResource(testiconFinal.titleRes),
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
        // Get-started shows while data is still null or when testsComplete is an empty list. A
        // null testsComplete on loaded data counts as progress and goes to OverallProgressStatus.
        if (data == null || data.testsComplete?.isEmpty() == true) {
            // Fixed fallback title so the card has text before data loads or when no first test
            // exists.
            val title = data?.firstTest?.test?.title ?: "DMV Permit Test 1"
            // Keyed on the State holder, not its value, so the lambda stays the same while the
            // click still reads the latest processed data. A null firstTest makes the click do
            // nothing.
            val onClick: () -> Unit = remember(processedData, handleNavigation) {
                { processedData.value?.firstTest?.let(handleNavigation) }
            }
            GetStartedStatus(onClick = onClick, title = title)
        } else {
            OverallProgressStatus(data)
        }


        // Only an explicit false shows the notice, so the banner and the notice never appear
        // together.
        if (cheatSheet.value == false) {
            NotGovernmentAffiliatedView(app.appName, state.value)
        }

        Text(
            text = stringResource(R.string.pick_test),
            modifier = Modifier.padding(top = 8.dp),
            fontSize = getDpTextUnit(20),
            fontWeight = FontWeight(600),
            textAlign = TextAlign.Left,
        )

        // Each level section is skipped when its list is null or empty. Only the basic section
        // starts expanded.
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
            // CDL tests are listed one row each, not grouped in a dropdown.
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
        val hardestTest = processedData.value?.hardestTest
        // The header appears only when at least one of the two tests below exists.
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
            // An unknown state gives an empty string to the title format rather than null.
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

        // Adds bottom space so the last row isn't flush with the end of the scroll.
        Spacer(modifier = Modifier.size(24.dp))
    }
}
