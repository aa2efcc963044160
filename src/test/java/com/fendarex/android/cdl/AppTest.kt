package com.fendarex.android.cdl

import android.app.Activity
import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.fendarex.android.cdl.app.CDLApplication
import com.fendarex.android.cdl.app.CDLBootActivity
import com.fendarex.android.shared.ui.main.ComposeActivity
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
            writeStandInSettings()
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
        fun writeStandInSettings(cheatSheet: Boolean = true, assets: String = "src/main/assets", offers: String = "stubs/api/insurance-offers.tsv") {
            settings.parentFile.mkdirs()
            settings.writeText("port=$PORT\ncheatsheet=$cheatSheet\nassets=$assets\noffers=$offers\n")
        }

        private fun standInListening(): Boolean = runCatching { Socket("localhost", PORT).close() }.isSuccess
    }

    @After
    fun closeActivities() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    /**
     * Runs the main looper and Compose until condition holds, letting network and worker threads
     * finish.
     */
    fun waitFor(timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            if (runCatching { condition() }.getOrDefault(false)) return
            check(System.currentTimeMillis() < end) { "timed out waiting; on screen: " + screenTexts() }
            Thread.sleep(20)
        }
    }

    fun screenTexts(): List<String> = compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true)
        .fetchSemanticsNodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    fun waitForText(text: String, substring: Boolean = false) = waitFor { shown(text, substring) }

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

    /** Taps the first node with this text, as a user would after scrolling to it. */
    fun tap(text: String, substring: Boolean = false) {
        val node = compose.onAllNodesWithText(text, substring)[0]
        runCatching { node.performScrollTo() }.onFailure { scrollDrawerTo(text) }
        node.performClick()
    }

    fun shown(text: String, substring: Boolean = false): Boolean =
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    /** Every view of the activity's window. */
    fun views(activity: Activity): List<View> {
        val found = mutableListOf<View>()
        fun walk(view: View) {
            found.add(view)
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(activity.window.decorView)
        return found
    }

    fun snackbarText(activity: Activity): String? =
        views(activity).filterIsInstance<TextView>().firstOrNull { it.id == com.google.android.material.R.id.snackbar_text }?.text?.toString()

    /** Lets the app open web links, as a browser would. */
    fun installBrowser() {
        val browser = ComponentName("browser", "browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
    }

    fun analyticsEvents(): List<String> = ShadowLog.getLogsForTag("Analytics").map { it.msg }

    /** Taps the answer to question index of the test on screen: its right answer, or a wrong one. */
    fun answer(testId: Int, index: Int, correct: Boolean) {
        val question = app.getDataService().getTest(testId)!!.test.questions[index]
        val choice = if (correct) question.answerIndex else (question.answerIndex + 1) % question.answers.size
        tap(question.answers[choice])
    }

    /** Answers every question of the open test, wrong where wrongAt says, and opens the results. */
    fun finishTest(testId: Int, wrongAt: Set<Int> = emptySet()) {
        val count = app.getDataService().getTest(testId)!!.test.questions.size
        for (index in 0 until count) {
            answer(testId, index, index !in wrongAt)
            tap("Next")
        }
        waitForText("errors in", substring = true)
    }

    /** The top bar's menu button: the one clickable node that shows only an icon. */
    val menuButton = SemanticsMatcher("menu button") {
        it.config.contains(SemanticsActions.OnClick) && it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") &&
            it.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty()
    }

    fun scrollDrawerTo(text: String) {
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))
    }

    /** Launches the app and goes through onboarding with the given choices, the licence included. */
    fun onboard(state: String = "California", type: String = "CDL", language: String = "English"): ComposeActivity {
        launch()
        tap(state)
        followStartedActivities()
        tap(type)
        followStartedActivities()
        tap(language)
        followStartedActivities()
        tap("I agree")
        val main = followStartedActivities() as ComposeActivity
        waitForText("Pick a test")
        return main
    }
}
