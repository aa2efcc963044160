/*
 * Drives the data service after onboarding to check how loaded tests are sorted into sections, and
 * how answers are recorded, saved and cleared. It also checks that a load overtaken by a newer
 * choice does not win. Checks read the currentProcessedData and currentData values, and compare
 * the live status object with the copy that CommonUtils saved.
 */
package com.fendarex.android.cdl

import androidx.compose.ui.test.performClick
import com.fendarex.android.shared.common.CommonUtils
import com.fendarex.android.shared.model.State
import com.fendarex.android.shared.model.TestAndStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DataServiceTest : AppTest() {
    /**
     * Maps a section's tests to their ids; the !! makes a missing section fail here rather than be
     * compared as null.
     */
    private fun ids(tests: Array<TestAndStatus>?) = tests!!.map { it.test.id }

    @Test
    fun loadedTestsAreGroupedIntoTheSections() {
        onboard()
        val data = app.getDataService().currentProcessedData.value!!
        assertEquals(listOf(1, 2), ids(data.basicTests))
        assertEquals(listOf(3), ids(data.intermediateTests))
        assertEquals(listOf(4), ids(data.advancedTests))
        assertEquals(listOf(5, 6), ids(data.cdlTests))
        assertEquals(7 to 8, data.signTest!!.test.id to data.hardestTest!!.test.id)
        assertEquals(1, data.firstTest!!.test.id)
        assertEquals((1..8).toList(), data.data.seriesList.map { it.id })
    }

    @Test
    fun overallProgressCountsTheMainTestsOnly() {
        onboard()
        tap("Road signs")
        finishTest(7)
        compose.onNode(menuButton).performClick()
        tap("Back to the tests")
        waitForText("Overall progress")
        // The finished road-sign test (id 7) leaves the count at 0 of 6, because the total is
        // tests 1 to 6: basic, intermediate, advanced and CDL.
        assertTrue(shown("0 of 6", substring = true) && shown("0%"))
        tap("General Knowledge 1")
        finishTest(1)
        compose.onNode(menuButton).performClick()
        tap("Back to the tests")
        waitForText("1 of 6", substring = true)
        // One of six done is 1 / 6 = 0.1667, shown as 16%, so the percentage is cut down rather
        // than rounded.
        assertTrue(shown("16%"))
    }

    @Test
    fun anAnswerIsKeptInOneListAndClearingEmptiesThem() {
        onboard()
        val service = app.getDataService()
        val status = service.getTest(1)!!.status
        service.updateStatus(1, 0, false)
        // Answering question 0 again as correct takes it out of wrongAnswers, so a question sits
        // in only one list.
        service.updateStatus(1, 0, true)
        assertEquals(listOf(0) to listOf<Int>(), status.correctAnswers to status.wrongAnswers)
        (1..3).forEach { service.updateStatus(1, it, false) }
        assertTrue(1 in service.currentProcessedData.value!!.testsComplete)
        assertEquals(listOf(1, 2, 3), CommonUtils.getTestStatus(service.getTest(1)!!.test)!!.wrongAnswers)
        service.clearStatus(1)
        // status is the object read before clearing, so clearStatus empties the live lists as well
        // as removing the saved copy.
        assertTrue(status.correctAnswers.isEmpty() && status.wrongAnswers.isEmpty())
        assertNull(CommonUtils.getTestStatus(service.getTest(1)!!.test))
        assertFalse(1 in service.currentProcessedData.value!!.testsComplete)
    }

    @Test
    fun savedAnswersComeBackWithTheNextLoad() {
        onboard()
        val service = app.getDataService()
        service.updateStatus(2, 0, false)
        service.setState(State.TX)
        waitFor { service.currentData.value?.stateid == "TX" }
        assertEquals(listOf(0), service.getTest(2)!!.status.wrongAnswers)
    }

    @Test
    fun aStaleLoadIsDropped() {
        onboard()
        val service = app.getDataService()
        val loading = mutableListOf<Boolean?>()
        service.isLoadingData.observeForever { loading.add(it) }
        // The Texas load is under way (the fetch that setState posts, run now) when California is chosen
        service.setState(State.TX)
        service.fetchDataIfDifferent()
        service.setState(State.CA)
        service.fetchDataIfDifferent()
        // The wait needs loading to have settled to false and two data_load_successful events, so
        // a false posted between the two loads does not end it early.
        waitFor { loading.last() == false && analyticsEvents().count { it.startsWith("data_load_successful") } == 2 }
        assertEquals("CA", service.currentData.value!!.stateid)
        assertTrue(analyticsEvents().none { it.contains("state=TX") })
        assertTrue(true in loading)
    }
}
