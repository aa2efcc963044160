package com.fendarex.android.shared.ui.base

import kotlinx.serialization.Serializable

/**
 * Serializable navigation route that identifies the test whose result is shown.
 */
@Serializable
data class ResultScreenRoute(
    val testId: Int
)
