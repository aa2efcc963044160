package com.fendarex.android.shared.model

/**
 * The image tags that an offer's description may carry.
 */
val imageCleanRegex = "<img[^>]*>".toRegex(RegexOption.IGNORE_CASE)
