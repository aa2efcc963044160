/*
 * Reports a tap on a cheat sheet view's link, with that view's type.
 */
package com.fendarex.android.shared.ui.views

interface CheatSheetAdViewListener {
    fun onOpenCheatSheetLink(type: CheatSheetAdViewType)
}
