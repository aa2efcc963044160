/*
 * Takes a test question by question and checks the answer reveal, navigation, saved answers, the
 * progress grid, the alternating insurance banners and question images. Checks read the Compose
 * semantics tree. valueBeside finds a number by the vertical position of its label, because the
 * label and its value are separate nodes. Saved status from CommonUtils is compared with what the
 * screen shows.
 */
package com.fendarex.android.cdl

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.SemanticsMatcher
import com.fendarex.android.shared.common.CommonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.abs

class TakeTestTest : AppTest() {
    /** The number on the same line as a label of the progress view. */
    private fun valueBeside(label: String): String {
        // Uses the first node with the label text; its vertical middle marks the row.
        val labelNode = compose.onAllNodesWithText(label)[0].fetchSemanticsNode()
        // Vertical centre of a node in root coordinates: a top of 100 and a height of 40 give 120.
        val middle = { node: SemanticsNode -> node.positionInRoot.y + node.size.height / 2 }
        // An empty substring matches every node with text. Nodes whose centre is within one label
        // height of the label's centre count as the same row. Of their texts exactly one must be
        // all digits, or single throws.
        return compose.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes()
            .filter { abs(middle(it) - middle(labelNode)) < labelNode.size.height }
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
            .single { text -> text.all { it.isDigit() } }
    }

    /** Job 8: question and answers, a tap that reveals, Next and Previous, the last Next to the results. */
    @Test
    fun takeATestToItsResults() {
        onboard()
        tap("General Knowledge 1")
        waitForText("1 of 4")
        val question = app.getDataService().getTest(1)!!.test.questions[0]
        assertTrue(shown("1. ${question.question}"))
        question.answers.forEach { assertTrue(shown(it)) }
        // The explanation stays hidden until an answer is tapped.
        assertFalse(shown(question.explanation))
        answer(1, 0, correct = true)
        waitForText(question.explanation)
        tap("Next")
        waitForText("2 of 4")
        tap("Previous")
        waitForText("1 of 4")
        tap("Next")
        finishTest(1)
        assertTrue(shown("Passed!"))
    }

    @Test
    fun answersAreSavedAndTheTestResumesAfterThem() {
        val main = onboard()
        tap("General Knowledge 1")
        waitForText("1 of 4")
        answer(1, 0, correct = true)
        tap("Next")
        answer(1, 1, correct = false)
        val saved = CommonUtils.getTestStatus(app.getDataService().getTest(1)!!.test)!!
        // Question 0 answered right and question 1 answered wrong are saved as indexes in separate
        // lists.
        assertEquals(listOf(0) to listOf(1), saved.correctAnswers to saved.wrongAnswers)
        main.onBackPressedDispatcher.onBackPressed()
        waitForText("Pick a test")
        tap("General Knowledge 1")
        // Reopening the test resumes after the two answered questions, at question 3.
        waitForText("3 of 4")
    }

    @Test
    fun progressGridCountsTheAnswersAndRestartClearsThem() {
        onboard()
        tap("General Knowledge 1")
        answer(1, 0, correct = false)
        tap("Next")
        tap("View progress")
        waitForText("Hide progress")
        // What a pass needs: 4 questions less 2 allowed errors
        assertEquals("2", valueBeside("To pass"))
        assertEquals("1", valueBeside("Incorrect / missed"))
        // The grid numbers the 4 questions and no cell past them
        assertTrue(shown("4") && !shown("5"))
        tap("Restart this test")
        waitForText("1 of 4")
        assertEquals(null, CommonUtils.getTestStatus(app.getDataService().getTest(1)!!.test))
    }

    @Test
    fun insuranceBannersTakeTurnsAndLeadToTheSaver() {
        onboard()
        tap("General Knowledge 1")
        waitForText("Save on car insurance in California")
        answer(1, 0, correct = true)
        tap("Next")
        // The next question shows the other banner text, so the two banners alternate.
        waitForText("Paying too much for car insurance in California?")
        assertFalse(shown("Save on car insurance in California"))
        tap("Get quotes")
        waitForText("Need car insurance?")
    }

    @Test
    fun aQuestionShowsItsImage() {
        onboard()
        tap("Road signs")
        waitForText("1. What does this sign mean?")
        // Counts nodes with the Image role. It is a lambda so that it can be read again after
        // moving to the next question.
        val images = { compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Image)).fetchSemanticsNodes().size }
        val withImage = images()
        answer(7, 0, correct = true)
        tap("Next")
        waitForText("2 of 4")
        // The second question has no image, the first one more
        assertEquals(withImage - 1, images())
    }
}
