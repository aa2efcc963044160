/*
 * Cheat sheet layouts; each lowercased name ends the click's utm source.
 */
package com.fendarex.android.shared.ui.views

enum class CheatSheetAdViewType {
    LEGACY, IMAGE_LIST, YOUTUBE_VIDEO
}
