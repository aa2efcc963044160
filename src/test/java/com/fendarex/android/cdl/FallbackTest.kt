package com.fendarex.android.cdl

import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import java.io.File

/** The API stand-in has no test data here, as when the API fails. */
class FallbackTest : AppTest() {
    companion object {
        @BeforeClass
        @JvmStatic
        fun apiWithoutData() {
            File("target/no-api-data").mkdirs()
            writeStandInSettings(assets = "target/no-api-data")
        }
    }

    /** Job 6: when the API fails, the tests load from the app's bundled data. */
    @Test
    fun bundledTestsLoadWhenTheApiFails() {
        onboard()
        waitForText("General Knowledge 1")
        assertTrue("data_load_cached lang=en state=CA type=cdl" in analyticsEvents())
    }
}
