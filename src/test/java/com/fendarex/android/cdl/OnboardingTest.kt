/*
 * Covers first launch: the order of the onboarding screens, a rendered picture of the select
 * screen, and the boot counter. launch and followStartedActivities return the activity now in
 * front, so each step is checked by its type. The class uses Robolectric's native graphics mode,
 * which lets the decor view draw real pixels into the bitmap.
 */
package com.fendarex.android.cdl

import android.graphics.Bitmap
import android.graphics.Canvas
import com.fendarex.android.shared.common.CommonUtils
import com.fendarex.android.shared.ui.landing.OptAdActivity
import com.fendarex.android.shared.ui.landing.SelectLanguageActivity
import com.fendarex.android.shared.ui.landing.SelectStateActivity
import com.fendarex.android.shared.ui.landing.SelectTypeActivity
import com.fendarex.android.shared.ui.main.ComposeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnboardingTest : AppTest() {
    /** Job 1, and the README's start: onboarding through the app's own screens to the select screen. */
    @Test
    fun onboardingReachesTheSelectScreen() {
        val main = onboard()
        waitForText("General Knowledge 1")
        assertTrue(main is ComposeActivity)
        println("Arrived at ${main.javaClass.simpleName}: select screen with the bundled tests listed")
        val decor = main.window.decorView
        // The bitmap takes the decor view's laid-out size; both sides must be above zero or
        // createBitmap throws.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // Written as a lossless PNG under target; nothing asserts on its content.
        File("target/select-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun onboardingAsksEachMissingStepInOrder() {
        assertTrue(launch() is SelectStateActivity)
        tap("California")
        assertTrue(followStartedActivities() is SelectTypeActivity)
        tap("CDL")
        assertTrue(followStartedActivities() is SelectLanguageActivity)
        tap("English")
        assertTrue(followStartedActivities() is OptAdActivity)
        tap("I agree")
        assertTrue(followStartedActivities() is ComposeActivity)
        // All set: the next launch goes straight to the tests
        assertTrue(launch() is ComposeActivity)
    }

    @Test
    fun bootsAreCountedAndTheSecondIsReported() {
        onboard()
        assertEquals(1, CommonUtils.bootCount)
        assertFalse("second_open" in analyticsEvents())
        // The process starts again
        app.onCreate()
        assertEquals(2, CommonUtils.bootCount)
        // The event is missing after the first boot and present once the count reaches 2.
        assertTrue("second_open" in analyticsEvents())
    }
}
