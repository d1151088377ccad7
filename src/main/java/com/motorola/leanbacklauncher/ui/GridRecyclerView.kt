/*
 * Builds grid layout animation parameters so that rows and columns are counted backwards from the
 * last child. It falls back to RecyclerView's default parameters when there is no adapter or the
 * layout manager is not a GridLayoutManager.
 */
package com.motorola.leanbacklauncher.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.GridLayoutAnimationController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(
    context, attrs
) {
    override fun attachLayoutAnimationParameters(child: View, params: ViewGroup.LayoutParams, index: Int, count: Int) {
        val lm = layoutManager
        if (adapter != null && lm is GridLayoutManager) {
            // Parameters already attached to the child are reused, so new ones are created only
            // once per child.
            var animParams = params.layoutAnimationParameters as? GridLayoutAnimationController.AnimationParameters
            if (animParams == null) {
                animParams = GridLayoutAnimationController.AnimationParameters()
                params.layoutAnimationParameters = animParams
            }
            val columns = lm.spanCount
            animParams.count = count
            animParams.index = index
            animParams.columnsCount = columns
            // Integer division, so rowsCount counts only full rows.
            animParams.rowsCount = count / columns
            // Row and column are counted back from the last item
            val invertedIndex = count - 1 - index
            animParams.column = columns - 1 - invertedIndex % columns
            animParams.row = animParams.rowsCount - 1 - invertedIndex / columns
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count)
        }
    }
}
