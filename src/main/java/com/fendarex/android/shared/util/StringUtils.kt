package com.fendarex.android.shared.util

/**
 * Capitalises the first letter of each word, e.g. "general knowledge 1" gives
 * "General Knowledge 1".
 */
fun String.camelCase(): String {
    return split(" ").joinToString(" ") { word -> word.replaceFirstChar { it.titlecase() } }
}
