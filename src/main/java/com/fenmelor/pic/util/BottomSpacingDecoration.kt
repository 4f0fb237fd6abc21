/*
 * Adds bottomMargin below every RecyclerView item and leaves the item's other offsets as
 * RecyclerView supplied them.
 */
package com.fenmelor.pic.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BottomSpacingDecoration(val bottomMargin: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = bottomMargin
    }
}
