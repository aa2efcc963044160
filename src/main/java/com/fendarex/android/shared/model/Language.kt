package com.fendarex.android.shared.model

/**
 * The languages of the test data; label is how each reads in the lists.
 */
enum class Language(val id: String, val label: String) {
    ENGLISH("en", "English"),
    SPANISH("es", "Español");

    companion object {
        fun FromId(id: String): Language? {
            return entries.firstOrNull { it.id == id }
        }
    }
}
