/*
 * Holds a serializable set of optional, mutable insurance answers and checks only that the zip
 * code has five characters.
 */
package com.fendarex.android.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class InsuranceOptions(
    var insured: Boolean? = null,
    var married: Boolean? = null,
    var ownHome: Boolean? = null,
    var ownMoreThanOneCar: Boolean? = null,
    var military: Boolean? = null,
    var ageBucket: InsuranceAgeBuckets? = null,
    var zipCode: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
) {
    fun validate(): Boolean {
        // A null zipCode yields null, which never equals 5, so this returns false; characters
        // aren't checked, so "abcde" passes.
        return  zipCode?.length == 5
    }
}
