package com.fendarex.android.shared.model

/**
 * A test's category, from the data's category string; DEFAULT when it names none of these.
 */
enum class TestCategory(val id: String) {
    DEFAULT(""),
    BASIC("basic"),
    INTERMEDIATE("intermediate"),
    ADVANCED("advanced"),
    CDL("cdl"),
    SIGN("sign"),
    HARDEST("hardest");

    /**
     * The tests that count toward the overall progress: all but the sign and hardest tests.
     */
    fun isMain(): Boolean {
        return this != SIGN && this != HARDEST
    }

    companion object {
        fun FromId(category: String): TestCategory? {
            return entries.firstOrNull { it.id == category }
        }
    }
}
