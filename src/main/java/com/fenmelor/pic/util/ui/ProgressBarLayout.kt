/*
 * A ConstraintLayout that shows a message in its child progressbar_text view. setMessage looks
 * that view up again on every call before writing, and the !! throws if no such child exists.
 */
package com.fenmelor.pic.util.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenmelor.pic.R.id as ViewIds

/**
 * Only the non-null attrs constructor exists, so the view is meant to be created from XML.
 */
class ProgressBarLayout constructor(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {
    var messageView: TextView? = null

    fun setMessage(message: String) {
        bindViews()
        messageView!!.text = message
    }

    fun bindViews() {
        messageView = super.findViewById(ViewIds.progressbar_text)
    }
}
