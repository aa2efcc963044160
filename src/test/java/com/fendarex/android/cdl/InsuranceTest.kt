/*
 * Exercises the insurance quote form, reached from the drawer and from the passed-results screen.
 * It covers the zip code check, the offers in the server's order, the notice when there are no
 * offers, and a failed request. openInsuranceSaver opens the form through the drawer, and the
 * first text field on the form takes the zip code. One test changes the server settings partway
 * through and restores them in finally, so later tests get the default offers.
 */
package com.fendarex.android.cdl

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.fendarex.android.shared.common.CommonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class InsuranceTest : AppTest() {
    private fun openInsuranceSaver() {
        compose.onNode(menuButton).performClick()
        tap("Insurance saver")
        waitForText("Need car insurance?")
    }

    /** Job 11: the form checks the zip code, gets the quotes ranked by the server, and a tap opens one. */
    @Test
    fun quotesFromTheInsuranceSaver() {
        onboard()
        installBrowser()
        openInsuranceSaver()
        assertTrue(shown("Insurance saver"))
        tap("Get quotes")
        // An empty zip code is refused before any request is made.
        waitForText("Please enter a 5-digit zip code")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("90210")
        tap("Yes")
        tap("Get quotes")
        waitForText("Your best offers")
        // Filtering the screen texts down to the three brands keeps their on-screen order, so the
        // equality checks the ranking, not just that they are present.
        val brands = screenTexts().filter { it in setOf("Golden Coast Insurance", "Highway Mutual", "Western Auto Club") }
        assertEquals(listOf("Golden Coast Insurance", "Highway Mutual", "Western Auto Club"), brands)
        assertTrue(shown("Compare rates in minutes. Drivers who switch save the most."))
        // The tapped Yes answer is saved in the insurance_options JSON as insured true.
        assertEquals(true, CommonUtils.getSavedString("insurance_options").contains("\"insured\":true"))
        tap("Golden Coast Insurance")
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://www.example.com/quote/golden-coast", opened.dataString)
        // The event carries the brand, its provider key and this screen's utm_source.
        assertTrue("insurance_link brand=Golden Coast Insurance provider=golden-coast utm_source=insurance_saver_screen" in analyticsEvents())
    }

    @Test
    fun noOffersForTheStateShowTheNotice() {
        onboard(state = "Texas")
        openInsuranceSaver()
        // Texas with this zip code gets no offers back, so the notice shows instead of the list.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("73301")
        tap("Get quotes")
        waitForText("No offers match your answers yet. Try again later.")
        assertFalse(shown("Your best offers"))
    }

    @Test
    fun aFailedRequestShowsAnError() {
        val main = onboard()
        openInsuranceSaver()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("90210")
        writeStandInSettings(offers = "target/no-such-offers.tsv")
        try {
            tap("Get quotes")
            // The failed request first shows a snackbar on the main activity, then the same notice
            // as for no offers.
            waitFor { snackbarText(main) != null }
            waitForText("No offers match your answers yet. Try again later.")
        } finally {
            writeStandInSettings()
        }
    }

    @Test
    fun theResultsFormChecksTheZipCodeThenSearches() {
        onboard()
        tap("General Knowledge 1")
        finishTest(1)
        waitForText("Drivers in California can save on car insurance")
        tap("Get quotes")
        waitForText("Please enter a 5-digit zip code")
        // The error shows on the results' own form, before any search
        assertFalse(shown("Need car insurance?"))
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("90210")
        tap("Get quotes")
        waitForText("Golden Coast Insurance")
    }
}
