package com.fendarex.android.cdl

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.fendarex.android.cdl.app.CDLApplication
import com.fendarex.android.cdl.app.CDLBootActivity
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.net.Socket

/**
 * Runs the app on its Robolectric host against the stand-ins: the API stand-in (a separate
 * process on this machine, started once) and the ad SDK stand-ins built into the app.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    val app: CDLApplication
        get() = ApplicationProvider.getApplicationContext()

    private val controllers = mutableListOf<ActivityController<out Activity>>()

    companion object {
        private const val PORT = 8787
        private val settings = File("target/api-standin.properties")

        /** Before any app of the class starts, since the app asks the API as it starts. */
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            ShadowLog.stream = System.out
            writeStandInSettings(cheatSheet = true)
            if (standInListening()) return
            val java = File(System.getProperty("java.home"), "bin/java").path
            val process = ProcessBuilder(java, "stubs/api/ApiStandIn.java", settings.path)
                .redirectErrorStream(true).redirectOutput(File("target/api-standin.log")).start()
            Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
            val end = System.currentTimeMillis() + 60_000
            while (!standInListening()) {
                check(System.currentTimeMillis() < end && process.isAlive) { "the API stand-in did not start" }
                Thread.sleep(100)
            }
        }

        /**
         * The API stand-in reads its settings on every request; a test class that needs other
         * answers writes them in its @BeforeClass, before any app of its tests starts.
         */
        fun writeStandInSettings(cheatSheet: Boolean) {
            settings.parentFile.mkdirs()
            settings.writeText("port=$PORT\ncheatsheet=$cheatSheet\nassets=src/main/assets\noffers=stubs/api/insurance-offers.tsv\n")
        }

        private fun standInListening(): Boolean = runCatching { Socket("localhost", PORT).close() }.isSuccess
    }

    @After
    fun closeActivities() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    /** Runs the main looper until condition holds, letting network and worker threads finish. */
    fun waitFor(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (runCatching { condition() }.getOrDefault(false)) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    fun waitForText(text: String, substring: Boolean = false) =
        waitFor { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /** Starts every activity the app has asked for, closing those that finished; returns the top one. */
    fun followStartedActivities(): Activity {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            controllers.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
            val intent = shadowOf(app).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            controllers.add(Robolectric.buildActivity(type, intent).setup())
        }
        return controllers.last { !it.get().isFinishing }.get()
    }

    /** Launches the app as Android would: its launcher activity, then where it routes. */
    fun launch(): Activity {
        controllers.add(Robolectric.buildActivity(CDLBootActivity::class.java, Intent(app, CDLBootActivity::class.java)).setup())
        return followStartedActivities()
    }

    fun tap(text: String) {
        compose.onNodeWithText(text).performScrollTo().performClick()
    }

    /** Launches the app and goes through onboarding with the given choices, the licence included. */
    fun onboard(state: String = "California", type: String = "CDL", language: String = "English"): Activity {
        launch()
        tap(state)
        followStartedActivities()
        tap(type)
        followStartedActivities()
        tap(language)
        followStartedActivities()
        tap("I agree")
        val main = followStartedActivities()
        waitForText("Pick a test")
        return main
    }
}
