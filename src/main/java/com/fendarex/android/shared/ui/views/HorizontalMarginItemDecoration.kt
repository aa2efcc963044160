package com.fendarex.android.shared.ui.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts dp of space on both sides of every item.
 */
class HorizontalMarginItemDecoration(private val dp: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val margin = (dp * view.resources.displayMetrics.density).toInt()
        outRect.left = margin
        outRect.right = margin
    }
}
