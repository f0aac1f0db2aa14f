/*
 * Gives each grid cell offsets so that columns come out equally wide and equally spaced. The
 * horizontal spacing is split across columns in proportion to the column index. The span count
 * comes from a GridLayoutManager, or is 1 for any other layout manager, and the column is position
 * modulo span count.
 */
package com.elraria.android.app.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格列表的间距（px）。includeEdge 为 true 时四周边缘也留出间距
 */
class GridItemDecoration(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    constructor(context: Context, spacing: Int, includeEdge: Boolean) : this(context, spacing, spacing, includeEdge)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Items being removed have no adapter position and keep zero offsets.
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        if (includeEdge) {
            // Example: spacing 30 and 3 columns give column 0 left 30 and right 10, column 1 left
            // 20 and right 20, column 2 left 10 and right 30, so the edges and every gap are 30.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount
            outRect.right = (column + 1) * horizontalSpacing / spanCount
            // Only the first row gets top spacing; every row's bottom spacing makes the row gaps
            // and the bottom edge.
            if (position < spanCount) outRect.top = verticalSpacing
            outRect.bottom = verticalSpacing
        } else {
            // Example: spacing 30 and 3 columns give left/right of 0/20, 10/10 and 20/0; only rows
            // after the first get a top gap.
            outRect.left = column * horizontalSpacing / spanCount
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount
            if (position >= spanCount) outRect.top = verticalSpacing
        }
    }
}
