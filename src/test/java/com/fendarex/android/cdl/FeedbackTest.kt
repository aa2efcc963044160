/*
 * Follows the rating prompts after a finished test: the ask dialog, then the rate dialog with its
 * rate now, later and no thanks buttons. Each step takes the latest dialog from ShadowDialog, so a
 * new dialog shows up only as a different instance. The rated flag in CommonUtils decides whether
 * the ask comes back.
 */
package com.fendarex.android.cdl

import android.app.Dialog
import android.widget.TextView
import com.fendarex.android.shared.common.CommonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

class FeedbackTest : AppTest() {
    /**
     * Clicks the dialog's button, then waits until that dialog closes, so the next getLatestDialog
     * call finds the one the click opened.
     */
    private fun click(dialog: Dialog, id: Int) {
        dialog.findViewById<TextView>(id).performClick()
        waitFor { !dialog.isShowing }
    }

    /** Job 10: the ask dialog after the results; yes opens the rate dialog; rate now starts the review flow. */
    @Test
    fun rateNowStartsTheReviewFlow() {
        onboard()
        tap("General Knowledge 1")
        finishTest(1)
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing)
        click(ask, R.id.yes)
        val rate = ShadowDialog.getLatestDialog()
        assertEquals("Rate CDL Practice Test now", rate.findViewById<TextView>(R.id.textView14).text.toString())
        click(rate, R.id.rate_now)
        // The review library asks the Play Store, which this host lacks, so nothing is saved
        assertTrue(ShadowLog.getLogsForTag("PlayCore").any { it.msg.contains("requestInAppReview") })
        assertFalse(CommonUtils.getBoolean("rated"))
    }

    @Test
    fun laterAsksAgainAndNoThanksNeverAsksAgain() {
        onboard()
        tap("General Knowledge 1")
        finishTest(1)
        click(ShadowDialog.getLatestDialog(), R.id.yes)
        click(ShadowDialog.getLatestDialog(), R.id.reminde_me_later)
        tap("Restart test")
        finishTest(1)
        val askedAgain = ShadowDialog.getLatestDialog()
        assertTrue(askedAgain.isShowing)
        click(askedAgain, R.id.yes)
        val rate = ShadowDialog.getLatestDialog()
        assertNotSame(askedAgain, rate)
        click(rate, R.id.no_thanks)
        assertTrue(CommonUtils.getBoolean("rated"))
        tap("Restart test")
        finishTest(1)
        // The latest dialog is still the rate dialog, so once no thanks saved rated, finishing the
        // test again opened no ask dialog.
        assertSame(rate, ShadowDialog.getLatestDialog())
    }
}
