/*
 * A compound view that inflates header_divider and adds it as a child when constructed.
 * @JvmOverloads generates the one-, two- and three-argument constructors used from code and XML.
 * hideHeaderDate removes the header_date text from the layout with GONE.
 */
package com.fenmelor.pic.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenmelor.pic.R

class HeaderDividerCustom @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // attachToRoot is false and addView attaches the result, which keeps the header_divider
        // root as a child of this layout.
        addView(LayoutInflater.from(context).inflate(R.layout.header_divider, this, false))
    }

    fun hideHeaderDate() {
        findViewById<TextView>(R.id.header_date).visibility = View.GONE
    }
}
