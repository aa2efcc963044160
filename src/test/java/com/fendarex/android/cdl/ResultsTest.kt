/*
 * Checks the results screen after a finished test: the pass and fail cards, going back to the
 * wrong answers, wrapping to the next test, and which extra view each visit shows. Some tests
 * finish the same test several times and expect a different view each time. They therefore depend
 * on the order of visits within one run.
 */
package com.fendarex.android.cdl

import com.fendarex.android.shared.common.CommonUtils
import com.fendarex.android.shared.ui.views.CheatSheetAdView
import com.fendarex.android.shared.ui.views.CheatSheetLegacyView
import com.google.android.gms.ads.AdView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ResultsTest : AppTest() {
    /** Job 9: a passed card with its error count, back to the incorrect answers, and retry. */
    @Test
    fun resultsLeadBackToTheWrongAnswersAndRetry() {
        onboard()
        tap("General Knowledge 1")
        // One wrong answer out of 4 still passes, since a four-question test allows 2 errors.
        finishTest(1, wrongAt = setOf(0))
        assertTrue(shown("Passed!") && shown("You made 1 errors in 4 questions"))
        tap("Back to incorrect answers (1)")
        waitForText("4 of 4")
        answer(1, 3, correct = true)
        tap("Next")
        waitForText("Restart test")
        tap("Restart test")
        waitForText("1 of 4")
        assertNull(CommonUtils.getTestStatus(app.getDataService().getTest(1)!!.test))
    }

    @Test
    fun nextTestAfterTheLastWrapsToTheFirst() {
        onboard()
        tap("Hardest California questions")
        // Test 8 is the last in the series, so Next test goes back to test 1's first question.
        finishTest(8)
        tap("Next test")
        waitForText("1. How far ahead should you look while driving?")
    }

    @Test
    fun passedResultsShowTheInsuranceFormAndTheBannerAdInTurn() {
        val main = onboard()
        tap("General Knowledge 1")
        finishTest(1)
        assertTrue(shown("Drivers in California can save on car insurance"))
        // The first pass shows the insurance form and no banner ad; the second pass, on test 2,
        // shows the ad instead.
        assertTrue(views(main).none { it is AdView })
        tap("Next test")
        finishTest(2)
        assertFalse(shown("Drivers in California can save on car insurance"))
        waitFor { views(main).any { it is AdView } }
    }

    @Test
    fun failedResultsShowTheCheatSheetViewsInTurn() {
        val main = onboard()
        tap("General Knowledge 1")
        // Three wrong out of four fails. The three runs show the legacy cheat sheet, then the ad
        // variant with a three-item list, then a two-item list.
        finishTest(1, wrongAt = setOf(0, 1, 2))
        assertTrue(shown("Failed"))
        waitFor { views(main).any { it is CheatSheetLegacyView } }
        tap("Restart test")
        finishTest(1, wrongAt = setOf(0, 1, 2))
        waitFor { views(main).any { it is CheatSheetAdView } }
        assertEquals(3, views(main).filterIsInstance<RecyclerView>().single().adapter!!.itemCount)
        tap("Restart test")
        finishTest(1, wrongAt = setOf(0, 1, 2))
        waitFor { views(main).filterIsInstance<RecyclerView>().singleOrNull()?.adapter?.itemCount == 2 }
    }
}
