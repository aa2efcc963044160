/*
 * Builds a right-aligned 300.dp lazy list: the navigation rows, then a titled choice list for
 * language and, where the app type allows, for test type and state. Which navigation rows show
 * depends on the current screen and the data service's allowCheatSheet flag. A tap on a choice
 * only calls the matching callback. When scrollTo is STATE, a launched effect jumps the list to
 * the state header, whose index is counted from the item layout.
 */
package com.fendarex.android.shared.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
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
import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.model.Language
import com.fendarex.android.shared.model.State
import com.fendarex.android.shared.model.TestType

/**
 * NONE leaves the list where it is; STATE scrolls it to the state header, when states are shown.
 */
enum class SettingsDrawerScrollTo {
    NONE, STATE
}

/**
 * The right-hand drawer: navigation to the tests, the cheat sheets and the insurance saver, then
 * the language, test type and state lists with the current choice marked.
 */
@Composable
fun SettingsDrawer(
    isOnSelectTestScreen: Boolean,
    isOnInsuranceScreen: Boolean,
    language: Language?,
    testType: TestType?,
    state: State?,
    scrollTo: SettingsDrawerScrollTo,
    closeDrawer: () -> Unit,
    navigateToDefaultScreen: () -> Unit,
    onCheatSheetsClicked: (String) -> Unit,
    onInsuranceSaverClicked: () -> Unit,
    onLanguageSelected: (Language) -> Unit,
    onTestTypeSelected: (TestType) -> Unit,
    onStateSelected: (State) -> Unit,
) {
    val application = BaseApplication.instance
    // Null until the LiveData has a value, so the cheat sheets row stays hidden until the flag is
    // true.
    val allowCheatSheet by application.getDataService().allowCheatSheet.observeAsState()
    val showTestTypes = application.getAppType().allowTestTypeChanging()
    val showStates = application.getAppType().allowStateChanging()
    val listState = rememberLazyListState()

    // The state header's index: after the close row, the three links, the language list and the
    // test type list.
    val stateHeaderIndex = 4 + 1 + Language.entries.size + (if (showTestTypes) 1 + TestType.entries.size else 0)
    // Example: with 2 languages and 3 test types shown, the state header is item 4 + 1 + 2 + 1 + 3
    // = 11. Items 0 to 3 are the links, 4 the language header, 5 and 6 the languages, 7 the test
    // type header and 8 to 10 the types. The effect is keyed on scrollTo, so it reruns only when
    // scrollTo changes value.
    LaunchedEffect(scrollTo) {
        // Without the state list there is no state header to scroll to.
        if (scrollTo == SettingsDrawerScrollTo.STATE && showStates) {
            listState.scrollToItem(stateHeaderIndex)
        }
    }

    // TopEnd puts the 300.dp column at the right edge of the full-size box.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopEnd) {
        LazyColumn(
            state = listState,
            modifier = Modifier
                .width(300.dp)
                .fillMaxHeight()
                .background(Color.White),
        ) {
            item { DrawerRow(stringResource(R.string.close), R.drawable.right, onClick = closeDrawer) }
            // Each link is its own item even when its row is hidden, so items 0 to 3 always exist
            // and stateHeaderIndex can count four of them.
            item {
                if (!isOnSelectTestScreen) {
                    DrawerRow(stringResource(R.string.back_to_tests), R.drawable.like, onClick = navigateToDefaultScreen)
                }
            }
            item {
                if (allowCheatSheet == true) {
                    DrawerRow(stringResource(R.string.cheat_sheets), R.drawable.sign) { onCheatSheetsClicked("settings_drawer") }
                }
            }
            item {
                if (!isOnInsuranceScreen) {
                    DrawerRow(stringResource(R.string.insurance_saver), R.drawable.insurance, onClick = onInsuranceSaverClicked)
                }
            }
            choiceList(R.string.language, Language.entries, language, { it.label }, onLanguageSelected)
            if (showTestTypes) {
                choiceList(R.string.test_type, TestType.entries, testType, { stringResource(it.titleRes) }, onTestTypeSelected)
            }
            if (showStates) {
                choiceList(R.string.state, State.entries, state, { it.stateName }, onStateSelected)
            }
        }
    }
}

/**
 * Adds one header item and then one item per choice, 1 + choices.size items in all, which is the
 * count stateHeaderIndex assumes.
 */
private fun <T> LazyListScope.choiceList(
    titleRes: Int,
    choices: List<T>,
    current: T?,
    label: @Composable (T) -> String,
    onSelected: (T) -> Unit,
) {
    item {
        Text(
            text = stringResource(titleRes),
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 24.dp, bottom = 8.dp),
            color = colorResource(R.color.text_gray),
            fontSize = 14.sp,
            fontWeight = FontWeight(600),
        )
    }
    // A row is marked when its choice equals current; a null current marks none.
    items(choices) { choice ->
        DrawerRow(label(choice), null, selected = choice == current) { onSelected(choice) }
    }
}

/**
 * selectable gives the whole padded row the click and the selected state in its semantics.
 */
@Composable
private fun DrawerRow(text: String, icon: Int?, selected: Boolean = false, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(selected = selected, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(painterResource(icon), "", modifier = Modifier.size(20.dp), tint = colorResource(R.color.logo_color))
        }
        // The weight gives the text all free width, pushing the check mark to the row's end.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = colorResource(R.color.text_dark),
            fontSize = 16.sp,
            fontWeight = if (selected) FontWeight(700) else FontWeight(400),
        )
        if (selected) {
            Icon(painterResource(R.drawable.check_mark), "", modifier = Modifier.size(20.dp), tint = colorResource(R.color.logo_color))
        }
    }
}
