package com.fendarex.android.shared.model

/**
 * Age ranges of the insurance form; age is the lowest age of the range, which the quote request
 * sends.
 */
enum class InsuranceAgeBuckets(private val displayName: String, val age: Int) {
    AGE_16_20("16-20", 16),
    AGE_21_24("21-24", 21),
    AGE_25_34("25-34", 25),
    AGE_35_44("35-44", 35),
    AGE_45_54("45-54", 45),
    AGE_55_64("55-64", 55),
    AGE_65_PLUS("65+", 65);

    fun getDisplayName(): String {
        return displayName
    }

    companion object {
        val orderedArray: Array<InsuranceAgeBuckets> = entries.toTypedArray()
    }
}
