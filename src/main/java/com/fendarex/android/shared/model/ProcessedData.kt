/*
 * Holds one load of test data, with each test paired to its status, and derives the select
 * screen's groups and progress figures from those arrays and the category map. Each category
 * getter returns null when the map has no entry for that category. The sign and hardest getters
 * take the first test of their category.
 */
package com.fendarex.android.shared.model

import com.fendarex.android.shared.application.AppType

/**
 * Loaded data with every test's status, grouped as the select screen lists them.
 */
class ProcessedData(
    val appType: AppType,
    val testType: TestType?,
    val data: Data,
    val testsComplete: MutableList<Int>,
    val importantTestsComplete: MutableList<Int>,
    val allTests: Array<TestAndStatus>,
    val importantTests: Array<TestAndStatus>,
    val categories: Map<TestCategory, Array<TestAndStatus>>
) {
    val basicTests: Array<TestAndStatus>?
        get() = categories[TestCategory.BASIC]
    val intermediateTests: Array<TestAndStatus>?
        get() = categories[TestCategory.INTERMEDIATE]
    val advancedTests: Array<TestAndStatus>?
        get() = categories[TestCategory.ADVANCED]
    val cdlTests: Array<TestAndStatus>?
        get() = categories[TestCategory.CDL]
    val signTest: TestAndStatus?
        get() = categories[TestCategory.SIGN]?.firstOrNull()
    val hardestTest: TestAndStatus?
        get() = categories[TestCategory.HARDEST]?.firstOrNull()
    /**
     * Falls back to the first of all tests when there are no main tests, so it is null only when
     * both arrays are empty.
     */
    val firstTest: TestAndStatus?
        get() = importantTests.firstOrNull() ?: allTests.firstOrNull()

    // Overall progress counts the main tests only
    val testTotalForProgress: Int
        get() = importantTests.size
    val testCompleteForProgress: Int
        get() = importantTestsComplete.size
    /**
     * Integer division rounds down: with 7 of 9 main tests complete, 700 / 9 gives 77. With no
     * main tests it returns 0 rather than dividing by zero.
     */
    val progressPercent: Int
        get() = if (testTotalForProgress == 0) 0 else testCompleteForProgress * 100 / testTotalForProgress
}
