package com.fendarex.android.cdl

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.LiveData
import androidx.test.platform.app.InstrumentationRegistry
import com.fendarex.android.shared.common.CommonUtils
import com.fendarex.android.shared.ui.main.ComposeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ChoicesTest : AppTest() {
    /** Job 2: the state button opens the drawer at the state list; a new state is saved and its tests load. */
    @Test
    fun chooseAState() {
        onboard()
        tap("California")
        compose.onNodeWithText("State").assertIsDisplayed()
        tap("Texas")
        waitFor { app.getDataService().currentData.value?.stateid == "TX" }
        assertEquals("TX", CommonUtils.getSavedString("sel_state_id"))
        waitForText("Hardest Texas questions")
        assertTrue(shown("Texas") && shown("Pick a test"))
    }

    /** Job 3: the type button opens the drawer; a new test type is saved and its tests are asked for. */
    @Test
    fun chooseATestType() {
        val main = onboard()
        tap("CDL")
        tap("Motorcycle")
        assertEquals("motorcycle", CommonUtils.getType())
        // Neither the API nor the bundle has motorcycle tests for California
        waitFor { snackbarText(main) == "Something Went Wrong. Please try again later (error 404)" }
        assertTrue(shown("Motorcycle") && shown("Pick a test"))
    }

    /** Job 6: pausing and resuming the main screen keeps one observer of the errors, so each shows once. */
    @Test
    fun resumingTheMainScreenAgainAddsNoSecondErrorObserver() {
        val main = onboard()
        val errors = app.getDataService().apiErrorResponse
        fun observers() = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
            .get(errors).let { it.javaClass.getMethod("size").invoke(it) }
        val once = observers()
        repeat(2) {
            InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(main); callActivityOnResume(main) }
        }
        assertEquals(once, observers())
    }

    /** Job 4: a language from the drawer is saved and applied; the tests load in it and the screen is rebuilt. */
    @Test
    fun chooseALanguage() {
        val main = onboard()
        compose.onNode(menuButton).performClick()
        tap("Español")
        assertEquals("es", CommonUtils.getLang())
        waitForText("Conocimientos generales 1")
        val rebuilt = followStartedActivities()
        assertTrue(rebuilt is ComposeActivity)
        assertNotSame(main, rebuilt)
        assertEquals("es", app.resources.configuration.locales[0].language)
    }
}
