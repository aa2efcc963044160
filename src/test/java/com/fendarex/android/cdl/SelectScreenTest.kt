package com.fendarex.android.cdl

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SelectScreenTest : AppTest() {
    /** Job 7: the select screen's cards and sections, and a tap that opens a test. */
    @Test
    fun selectScreenListsTheTestsAndOpensOne() {
        onboard()
        assertTrue(shown("Make your first move"))
        assertTrue(shown("Pass the first time"))
        // Only the basic section starts open
        assertTrue(shown("General Knowledge 2"))
        assertFalse(shown("Air Brakes"))
        tap("Intermediate")
        waitForText("Air Brakes")
        tap("Intermediate")
        waitFor { !shown("Air Brakes") }
        // CDL tests one row each, then the sign and hardest tests
        assertTrue(shown("Hazardous Materials") && shown("Passenger Transport"))
        assertTrue(shown("Road signs") && shown("Hardest California questions"))
        tap("Passenger Transport")
        waitForText("1 of 4")
        assertTrue(shown("1. At a railroad crossing a bus must stop:"))
    }
}
