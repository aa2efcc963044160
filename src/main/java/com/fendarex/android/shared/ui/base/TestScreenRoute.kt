/*
 * Serializable route value that carries one integer test id for a screen.
 */
package com.fendarex.android.shared.ui.base

import kotlinx.serialization.Serializable

@Serializable
data class TestScreenRoute(val testId: Int)
