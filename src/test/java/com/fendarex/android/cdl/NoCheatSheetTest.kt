/*
 * The cheat sheet is switched off in the server settings for the whole class. The test checks that
 * the main screen shows the disclaimer notice instead of the cheat sheet bar, and that the drawer
 * keeps the insurance saver but drops cheat sheets. It also checks that a wrong answer brings no
 * cheat sheet prompt.
 */
package com.fendarex.android.cdl

import androidx.compose.ui.test.performClick
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/** The API stand-in answers that the cheat sheet is not offered. */
class NoCheatSheetTest : AppTest() {
    companion object {
        @BeforeClass
        @JvmStatic
        fun cheatSheetNotOffered() {
            writeStandInSettings(cheatSheet = false)
        }
    }

    @Test
    fun withoutTheCheatSheetTheNoticeShowsInstead() {
        onboard()
        waitForText("CDL Practice Test is not affiliated with the California DMV or any government agency.")
        assertFalse(shown("CA Cheat Sheet"))
        compose.onNode(menuButton).performClick()
        assertTrue(shown("Insurance saver"))
        assertFalse(shown("Cheat sheets"))
        tap("Close")
        tap("General Knowledge 1")
        answer(1, 0, correct = false)
        assertFalse(shown("Missed this one?"))
    }
}
