package com.fendarex.android.shared.ui.base

import kotlinx.serialization.Serializable

/**
 * Serializable navigation route for the insurance saver screen, which does not search by default.
 */
@Serializable
data class InsuranceSaverRoute(
    val searchImmediately: Boolean = false
)
