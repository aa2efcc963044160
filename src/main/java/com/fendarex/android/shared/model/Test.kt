/*
 * Describes one serialized test: its titles, error counts, calculation type, questions and
 * category, with hyphenated keys mapped through SerialName. Transient fields stay out of
 * serialization, and the camelCase short title is computed once at construction from
 * getBestShortTitle.
 */
package com.fendarex.android.shared.model

import com.fendarex.android.shared.util.camelCase
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class Test(

    var id : Int = NULL_ID,

    var title : String = "",
    @SerialName("short-title")
    var short_title : String = "",

    var sign : Boolean = false,

    var nberrors : Int = 0,
    @SerialName("nberrors-sign")
    var nberrors_sign: Int = 0,

    @SerialName("calculation-type")
    var calculation_type: Int = 0,
    var questions : ArrayList<Question> = ArrayList<Question>(),
    var category : String = "") {

    @Transient
    var parsedCategory = TestCategory.DEFAULT

    companion object {
        /**
         * Default for id, marking a test that has no id.
         */
        val NULL_ID : Int = -1
    }

    /**
     * Falls back from short_title to title, so with short_title empty and title "Signs" it returns
     * "Signs", and it returns an empty string when both are empty.
     */
    fun getBestShortTitle() : String {
        if (short_title.length > 0) {
            return short_title;
        } else if (title.length > 0) {
            return title;
        } else {
            return "";
        }
    }

    /** Used to represent the [getBestShortTitle] in camelCase convention */
    @Transient
    val processedShortTitle = getBestShortTitle().camelCase()
}
