/*
 * Records a user's answers to one test as question indexes in separate correct and wrong lists,
 * then judges them against a Test's question count and nberrors, with a storage key built from the
 * test id.
 */
package com.fendarex.android.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class TestStatus(
    var testId: Int = Test.NULL_ID,
    var correctAnswers: ArrayList<Int> = arrayListOf(),
    var wrongAnswers: ArrayList<Int> = arrayListOf()) {

    val storageKey: String
        get() {
            return GetStorageKey(testId)
        }

    companion object {
        /**
         * For example, id 7 gives t_s_1_7.
         */
        fun GetStorageKey(id: Int): String {
            return "t_s_1_${id}"
        }
    }



    fun isAnswered(questionIndex: Int): Boolean {
        return correctAnswers.contains(questionIndex) || wrongAnswers.contains(questionIndex)
    }

    fun isComplete(test: Test): Boolean {
        // Counts list entries, not distinct indexes: with 10 questions, any 10 recorded answers
        // make it complete.
        return test.questions.size <= correctAnswers.size + wrongAnswers.size
    }
    fun isSuccess(test: Test): Boolean {
        return isComplete(test) && !isFail(test)
    }
    fun isFail(test: Test): Boolean {
        // Fails once wrong answers exceed nberrors, the errors a pass allows.
        return wrongAnswers.size > test.nberrors
    }

    // Resumes after the furthest answered question, capped at the last question.
    fun findStartQuestionIndex(test: Test) : Int{

        if (wrongAnswers.isEmpty() && correctAnswers.isEmpty()) {
            return 0
        }

        val maxQuestionIx = test.questions.size - 1

        var result = 0

        for (questionIndex in correctAnswers) {
            // Each index is clamped to the last question before joining the running maximum.
            result = maxQuestionIx.coerceAtMost(questionIndex).coerceAtLeast(result)
        }

        for (questionIndex in wrongAnswers) {
            result = maxQuestionIx.coerceAtMost(questionIndex).coerceAtLeast(result)
        }

        // With 5 questions and answers at 0 and 2, start at 3; an answer at 4 stays at 4.
        return (result+1).coerceAtMost(maxQuestionIx)
    }
}
