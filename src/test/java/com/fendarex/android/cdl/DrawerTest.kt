package com.fendarex.android.cdl

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DrawerTest : AppTest() {
    private val scrim = SemanticsMatcher("scrim") {
        it.config.contains(SemanticsActions.OnClick) && it.config.getOrNull(SemanticsProperties.Text) == null &&
            it.config.getOrNull(SemanticsProperties.ContentDescription) == null
    }

    /** Job 14: the menu button and the scrim open and close the drawer; its links lead to each screen, and the top bar follows. */
    @Test
    fun theDrawerLeadsToEachScreenAndTheTopBarFollows() {
        onboard()
        compose.onNode(menuButton).performClick()
        waitForText("Close")
        compose.onNode(scrim).performTouchInput { click(Offset(5f, 5f)) }
        waitFor { !shown("Close") }
        compose.onNode(menuButton).performClick()
        tap("Insurance saver")
        waitForText("Need car insurance?")
        // The top bar shows the insurance title; the drawer now offers the way back instead
        assertTrue(shown("Insurance saver"))
        compose.onNode(menuButton).performClick()
        assertTrue(shown("Back to the tests"))
        tap("Back to the tests")
        waitForText("Pick a test")
        assertFalse(shown("Insurance saver"))
        tap("Passenger Transport")
        waitForText("1 of 4")
        // The badge shows the test's short title, camel-cased
        assertTrue(shown("Passenger Transport"))
    }
}
