/*
 * Applies one uniform inset to every item view, whatever its position in the grid.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps [space] pixels between neighbouring items of a grid: each item gets half of it on every
 * side.
 */
class SpacingItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Integer division drops any remainder: space 5 gives half 2, so neighbours sit 4 pixels
        // apart.
        val half = space / 2
        outRect.set(half, half, half, half)
    }
}
