/*
 * Checks TestStatus against a four-question test that allows two errors. It covers when a test
 * counts as complete, when it passes or fails, and which question a resumed test opens at.
 */
package com.fendarex.android.cdl

import com.fendarex.android.shared.model.Question
import com.fendarex.android.shared.model.TestStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.fendarex.android.shared.model.Test as PracticeTest

class TestStatusTest {
    private val test = PracticeTest(id = 1, nberrors = 2, questions = arrayListOf(Question(), Question(), Question(), Question()))

    @Test
    fun completeOnceEveryQuestionIsAnswered() {
        // Indexes 0 to 2 are listed and 3 is not, so the test is incomplete. Adding 3 as a wrong
        // answer completes it with one error, within the two allowed.
        val status = TestStatus(1, arrayListOf(0, 1, 2))
        assertFalse(status.isComplete(test))
        status.wrongAnswers.add(3)
        assertTrue(status.isComplete(test) && status.isSuccess(test))
    }

    @Test
    fun failsOnlyOnceTheWrongAnswersExceedTheAllowedErrors() {
        // Two wrong answers equal nberrors and still pass; three exceed it and fail.
        assertTrue(TestStatus(1, arrayListOf(0, 1), arrayListOf(2, 3)).isSuccess(test))
        val failed = TestStatus(1, arrayListOf(0), arrayListOf(1, 2, 3))
        assertTrue(failed.isFail(test))
        assertFalse(failed.isSuccess(test))
        val noErrorsAllowed = PracticeTest(id = 2, nberrors = 0, questions = arrayListOf(Question()))
        assertTrue(TestStatus(2, arrayListOf(0)).isSuccess(noErrorsAllowed))
    }

    @Test
    fun resumesAfterTheFurthestAnsweredQuestion() {
        assertEquals(0, TestStatus(1).findStartQuestionIndex(test))
        // Answers at 0 and 2 resume at 3, past the furthest answer, not at the gap at 1.
        assertEquals(3, TestStatus(1, arrayListOf(0), arrayListOf(2)).findStartQuestionIndex(test))
        // With the last index answered, the result stays 3 rather than running past the end.
        assertEquals(3, TestStatus(1, arrayListOf(3)).findStartQuestionIndex(test))
    }
}
