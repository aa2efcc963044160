/*
 * Checks that resetApp routes the app back through CDLBootActivity and ends on a new main activity
 * that lists the tests.
 */
package com.fendarex.android.cdl

import com.fendarex.android.cdl.app.CDLBootActivity
import com.fendarex.android.shared.ui.main.ComposeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ResetTest : AppTest() {
    /** Job 15: resetApp starts navigation again from the boot activity. */
    @Test
    fun resetRestartsFromTheBootActivity() {
        val main = onboard()
        app.resetApp(main)
        // peekNextStartedActivity leaves the intent queued, so followStartedActivities can still
        // act on it.
        assertEquals(CDLBootActivity::class.java.name, shadowOf(app).peekNextStartedActivity().component!!.className)
        val restarted = followStartedActivities()
        assertTrue(restarted is ComposeActivity)
        assertNotSame(main, restarted)
        waitForText("Pick a test")
    }
}
