/*
 * Serializable question holding its answer choices, the index of the right one and an explanation.
 * Every field has a default, so missing JSON keys still decode.
 */
package com.fendarex.android.shared.model

import kotlinx.serialization.Serializable

@Serializable
class Question(
    var question: String = "",
    var image: String = "",
    var answers: ArrayList<String> = ArrayList(),
    var answerIndex: Int = 0,
    var explanation: String = "") {

    /**
     * Null past the last answer.
     */
    fun getAnswerByIndex(index: Int): String? {
        return answers.getOrNull(index)
    }
}
