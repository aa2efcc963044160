/*
 * Checks that each place offering the cheat sheet opens the same state-specific link, tagged with
 * its own utm_content value, and logs a matching analytics event. Each test onboards and calls
 * installBrowser before tapping. assertOpened takes the next started activity off Robolectric's
 * queue, so each tap must be followed by exactly one check, in the order the taps were made.
 */
package com.fendarex.android.cdl

import androidx.compose.ui.test.performClick
import com.fendarex.android.shared.ui.views.CheatSheetLegacyView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CheatSheetTest : AppTest() {
    /**
     * assertOpened appends &utm_content=<source> to this base, so the drawer's expected string is
     * this link followed by &utm_content=settings_drawer.
     */
    private val link = "https://www.example.com/cheat-sheet?state=CA&type=cdl&lang=en"

    private fun assertOpened(utmSource: String) {
        assertEquals("$link&utm_content=$utmSource", shadowOf(app).nextStartedActivity.dataString)
        assertTrue("cheat_sheet_link utm_source=$utmSource" in analyticsEvents())
    }

    /** Job 12: the server offers the cheat sheet, so the bar shows; it opens the link with its source. */
    @Test
    fun theCheatSheetBarOpensTheLink() {
        onboard()
        installBrowser()
        tap("CA Cheat Sheet")
        assertOpened("cheatsheet_bluebar")
    }

    @Test
    fun eachCheatSheetButtonOpensTheLinkWithItsSource() {
        val main = onboard()
        installBrowser()
        compose.onNode(menuButton).performClick()
        tap("Cheat sheets")
        assertOpened("settings_drawer")
        tap("General Knowledge 1")
        finishTest(1, wrongAt = setOf(0, 1, 2, 3))
        waitFor { views(main).any { it is CheatSheetLegacyView } }
        views(main).filterIsInstance<TextView>().single { it.id == R.id.btn_take }.performClick()
        assertOpened("test_results_legacy")
        tap("Restart test")
        answer(1, 0, correct = false)
        tap("Get the CA cheat sheet")
        assertOpened("incorrect_answer_Test1_TEST")
    }
}
