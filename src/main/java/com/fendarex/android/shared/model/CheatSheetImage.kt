/*
 * Serializable cheat sheet image entry; a missing image field decodes as empty.
 */
package com.fendarex.android.shared.model

import kotlinx.serialization.Serializable

@Serializable
class CheatSheetImage(val image: String = "")
