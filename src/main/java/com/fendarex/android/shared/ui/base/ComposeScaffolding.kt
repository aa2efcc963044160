/*
 * Builds the root screen: a width-capped Scaffold whose top bar, navigation host, settings drawer,
 * scrim and loading overlay share a few remembered state holders. Navigation destinations write
 * the current test id into testId, and the top bar reads it back to show that test's short title,
 * or an insurance label when the insurance route is current. The drawer opens from the menu button
 * or from callbacks given to the select screen. Every drawer callback except language selection
 * also runs closeDrawer. Data service LiveData values are observed as Compose state, so language,
 * test type, state and loading changes recompose the tree.
 */
package com.fendarex.android.shared.ui.base

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.sp
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.fendarex.android.shared.R
import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.model.Test
import com.fendarex.android.shared.ui.insurance.InsuranceScreen
import com.fendarex.android.shared.ui.results.ResultsScreen
import com.fendarex.android.shared.ui.select.SelectTestScreen
import com.fendarex.android.shared.ui.test.TestScreen
import com.fendarex.android.shared.ui.views.SettingsDrawer
import com.fendarex.android.shared.ui.views.SettingsDrawerScrollTo

/**
 * listener is passed down to every destination screen and also receives cheat-sheet requests from
 * the drawer.
 */
@Composable
fun ComposeScaffolding(listener: ComposeScaffoldingListener) {
    // All data reads and writes here go through this application instance's getDataService().
    val application = BaseApplication.instance
    val navController = rememberNavController()
    // Drawer open flag: it drives both the scrim and the AnimatedVisibility below, and the menu
    // button toggles it.
    val visible = remember { mutableStateOf(false) }
    // Both transitions are remembered once; the offset lambda returns the full width, so the
    // drawer starts and ends just past the right edge, e.g. a 320px-wide drawer slides in from x =
    // 320.
    val enterRight = remember { slideInHorizontally(tween(), { it }) }
    val exitRight = remember { slideOutHorizontally(tween(), { it }) }
    // Tells the drawer which section to scroll to; only the select screen's openToStateList sets
    // STATE, and closeDrawer resets it so a later plain open does not scroll.
    val scrollTo = remember { mutableStateOf(SettingsDrawerScrollTo.NONE) }
    // Test.NULL_ID marks "no test in context"; the top bar shows a test chip only when this value
    // is >= 0.
    val testId = remember { mutableIntStateOf(Test.NULL_ID) }

    // These values are nullable until the LiveData holds a value, and they are passed to
    // SettingsDrawer as they are.
    val liveLanguage = application.getDataService().selectedLanguage.observeAsState()
    val liveTestType = application.getDataService().selectedTestType.observeAsState()
    val liveState = application.getDataService().selectedState.observeAsState()
    // Only an explicit true shows the loading overlay, so null and false both hide it.
    val isLoading = application.getDataService().isLoadingData.observeAsState()

    // Read as state, so the top bar follows navigation.
    val currentEntry = navController.currentBackStackEntryAsState()
    // Read from the state-backed entry so the top bar recomposes on navigation; the == true check
    // turns a missing entry into false.
    val isOnInsuranceScreen = currentEntry.value?.destination?.hasRoute<InsuranceSaverRoute>() == true

    // Remembered so the same lambda instance is reused across recompositions by the drawer, the
    // scrim and the drawer callbacks.
    val closeDrawer: () -> Unit = remember {
        {
            visible.value = false
            scrollTo.value = SettingsDrawerScrollTo.NONE
        }
    }

    // Rebuilt on each recomposition; it checks the select screen by comparing the route string
    // with SelectTestScreenRoute's class name. Callbacks that return home pop back to the start
    // destination with inclusive = false, so the select screen itself stays, and saveState = true
    // keeps the popped screens' saved state.
    val drawerContent: @Composable () -> Unit = {
        val isOnSelectTestScreen =
            navController.currentBackStackEntry?.destination?.route == SelectTestScreenRoute::class.java.name

        SettingsDrawer(
            isOnSelectTestScreen,
            isOnInsuranceScreen,
            liveLanguage.value,
            liveTestType.value,
            liveState.value,
            scrollTo = scrollTo.value,
            closeDrawer = closeDrawer,
            navigateToDefaultScreen = {
                navController.popBackStack(SelectTestScreenRoute, inclusive = false, saveState = true)
                closeDrawer()
            },
            onCheatSheetsClicked = { language ->
                listener.openCheatSheet(language)
                closeDrawer()
            },
            onInsuranceSaverClicked = {
                navController.navigate(InsuranceSaverRoute(false))
                closeDrawer()
            },
            onLanguageSelected = { language -> application.getDataService().setLanguage(language) },
            onTestTypeSelected = { testType ->
                application.getDataService().setTestType(testType)
                navController.popBackStack(SelectTestScreenRoute, inclusive = false, saveState = true)
                closeDrawer()
            },
            onStateSelected = { state ->
                application.getDataService().setState(state)
                navController.popBackStack(SelectTestScreenRoute, inclusive = false, saveState = true)
                closeDrawer()
            },
        )
    }

    // Resolved once and reused for the outer background, the app bar container and the Scaffold
    // container, so all three match.
    val backgroundColorValue = colorResource(R.color.background)

    // The outer box fills the window and centres the capped content; the loading overlay is its
    // last child, so it draws above everything, including the drawer.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(backgroundColorValue),
        contentAlignment = Alignment.Center
    ) {
        // Caps content at 720dp; on a 900dp-wide window this leaves (900 - 720) / 2 = 90dp of
        // background on each side.
        val widthConstrainedModifier = Modifier.widthIn(max = 720.dp)
        // Children stack in order: scaffold, then scrim, then drawer, so each later one draws on
        // top of the earlier ones.
        Box(
            modifier = widthConstrainedModifier,
            contentAlignment = Alignment.TopStart
        ) {
            Scaffold(
                topBar = {
                    TopAppBar(
                        title = ComposableSingletonsComposeScaffoldingKt.headerLogoLambda,
                        actions = {
                            if (testId.intValue >= 0) {
                                // The test is looked up on each recomposition of the actions; if
                                // it is null, the chip is skipped but the menu button still shows.
                                val test = application.getDataService().getTest(testId.intValue)
                                if (test != null) {
                                    // The chip background is the logo colour at 8% alpha, with the
                                    // same colour at full strength for the text.
                                    Box(
                                        modifier = Modifier
                                            .padding(end = 8.dp)
                                            .background(
                                                color = colorResource(R.color.logo_color).copy(alpha = 0.08f),
                                                shape = RoundedCornerShape(8.dp)
                                            ),
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        // The chip label is the nested test's processedShortTitle.
                                        Text(
                                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                                            text = test.test.processedShortTitle,
                                            color = colorResource(R.color.logo_color),
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.SemiBold,
                                        )
                                    }
                                }
                            } else if (isOnInsuranceScreen) {
                                // Shown only when no test id is set; the testId branch takes
                                // precedence over the insurance check.
                                Row(
                                    modifier = Modifier.padding(end = 8.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Start,
                                ) {
                                    Icon(
                                        painter = painterResource(R.drawable.insurance),
                                        contentDescription = "",
                                        tint = colorResource(id = R.color.text_dark),
                                        modifier = Modifier.size(24.dp)
                                    )
                                    Text(
                                        modifier = Modifier.padding(start = 8.dp),
                                        text = stringResource(R.string.insurance_saver),
                                        color = colorResource(R.color.text_dark),
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Normal,
                                    )
                                }
                            }
                            IconButton(onClick = { visible.value = !visible.value }, content = ComposableSingletonsComposeScaffoldingKt.menuIconLambda)
                        },
                        colors = TopAppBarDefaults.topAppBarColors(
                            containerColor = backgroundColorValue,
                            titleContentColor = backgroundColorValue,
                        )
                    )
                },
                containerColor = backgroundColorValue,
                content = { paddingValues ->
                    val paddingStart = max(paddingValues.calculateLeftPadding(LayoutDirection.Ltr), 16.dp)
                    val paddingEnd = max(paddingValues.calculateRightPadding(LayoutDirection.Ltr), 16.dp)
                    val paddingModifier = Modifier.padding(
                        PaddingValues(
                            start = paddingStart,
                            top = paddingValues.calculateTopPadding(),
                            end = paddingEnd,
                            bottom = paddingValues.calculateBottomPadding(),
                        )
                    )

                    Box(
                        modifier = paddingModifier.fillMaxHeight().fillMaxWidth(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The box above keeps the Scaffold's top and bottom insets and raises each
                        // horizontal inset to at least 16dp, computed as left/right in LTR; e.g. a
                        // 0dp left inset becomes 16dp, while 24dp stays 24dp.
                        NavHost(
                            navController = navController,
                            startDestination = SelectTestScreenRoute,
                            builder = {
                                composable<SelectTestScreenRoute> {
                                    // Each destination writes testId while it composes; the select
                                    // and insurance screens reset it to NULL_ID so the top bar
                                    // chip disappears there.
                                    testId.intValue = Test.NULL_ID
                                    SelectTestScreen(
                                        controller = navController,
                                        listener = listener,
                                        openToStateList = { scrollTo.value = SettingsDrawerScrollTo.STATE; visible.value = true },
                                        openSettings = { visible.value = true }
                                    )
                                }
                                composable<InsuranceSaverRoute> { backStackEntry ->
                                    testId.intValue = Test.NULL_ID
                                    // toRoute decodes the typed arguments; the drawer navigates
                                    // here with searchImmediately = false.
                                    val route = backStackEntry.toRoute<InsuranceSaverRoute>()
                                    InsuranceScreen(navController, route.searchImmediately, listener)
                                }
                                composable<TestScreenRoute> { backStackEntry ->
                                    val route = backStackEntry.toRoute<TestScreenRoute>()
                                    // Both the test and results destinations set testId, so the
                                    // chip for that test stays visible across both screens.
                                    testId.intValue = route.testId
                                    TestScreen(navController, route.testId, listener)
                                }
                                composable<ResultScreenRoute> { backStackEntry ->
                                    val route = backStackEntry.toRoute<ResultScreenRoute>()
                                    testId.intValue = route.testId
                                    ResultsScreen(navController, route.testId, listener)
                                }
                            }
                        )
                    }
                }
            )

            // Scrim
            if (visible.value) {
                // Drawn above the scaffold but below the drawer; tapping anywhere on it runs
                // closeDrawer, which hides the drawer and resets scrollTo.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .background(colorResource(R.color.shaded_background))
                        .clickable(onClick = closeDrawer),
                    contentAlignment = Alignment.TopStart
                ) { }
            }

            // Drawer overlay
            AnimatedVisibility(
                modifier = Modifier,
                visible = visible.value,
                enter = enterRight,
                exit = exitRight,
            ) {
                // Composed only while visible is true or while the exit slide is still running.
                drawerContent()
            }
        }

        // Loading overlay
        if (isLoading.value == true) {
            // Sits outside the 720dp cap, so it shades the whole window width while the data
            // service reports loading.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(colorResource(R.color.shaded_background)),
                contentAlignment = Alignment.Center
            ) {
                // A 128dp spinner with an 8dp round-capped stroke over a shaded track.
                CircularProgressIndicator(
                    modifier = Modifier.size(128.dp),
                    color = colorResource(R.color.primaryColor),
                    strokeWidth = 8.dp,
                    trackColor = colorResource(R.color.blue_shaded_background),
                    strokeCap = StrokeCap.Round,
                )
            }
        }
    }
}
