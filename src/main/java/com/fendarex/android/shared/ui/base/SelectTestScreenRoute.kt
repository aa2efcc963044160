package com.fendarex.android.shared.ui.base

import kotlinx.serialization.Serializable

/**
 * Serializable navigation destination of the select screen, the NavHost's start.
 */
@Serializable
object SelectTestScreenRoute
