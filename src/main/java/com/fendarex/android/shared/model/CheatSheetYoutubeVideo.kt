/*
 * Serializable cheat sheet video entry; a missing thumbnail field decodes as empty.
 */
package com.fendarex.android.shared.model

import kotlinx.serialization.Serializable

@Serializable
class CheatSheetYoutubeVideo(val thumbnail: String = "")
