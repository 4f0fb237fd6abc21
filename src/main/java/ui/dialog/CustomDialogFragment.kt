/*
 * Shows a dialog whose title, message or HTML text, icon, gravity and button labels come from its
 * arguments bundle, and reports button taps to a callback taken from the host context. The factory
 * methods build that bundle. onCreateView inflates the layout and strips the window title and
 * background, onViewCreated wires the clicks, onActivityCreated fills the views, and onStart sizes
 * the window. Every tap passes the fragment's tag to the callback, so the dialog must be shown
 * with a tag. The shared fullHeight flag decides the height of every instance.
 */
package ui.dialog

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.fenmelor.pic.R.id as ViewIds
import androidx.core.content.ContextCompat
import com.fenmelor.pic.R
import com.fenmelor.pic.util.dialog.ICustomDialogCallback
import com.google.android.material.button.MaterialButton

class CustomDialogFragment : DialogFragment() {
    /**
     * Set in onAttach from the host context; while it is null, taps still dismiss the dialog.
     */
    var callback: ICustomDialogCallback? = null

    private fun onCloseClicked(it: View?) {
        // tag!! throws if the dialog was shown without a tag. The close icon reports a confirm,
        // just like the OK button.
        callback?.onConfirm(tag!!)
        dismiss()
    }
    private fun onCancelClicked(it: View?) {
        callback?.onCancel(tag!!)
        dismiss()
    }
    private fun onOkClicked(it: View?) {
        callback?.onConfirm(tag!!)
        dismiss()
    }



    /**
     * Width is a fraction of the display width, so 1080 px at 0.95 gives 1026 px; with fullHeight
     * a 2000 px display gives 1600 px. Nothing happens while the dialog has no window.
     */
    fun setDialogSize(widthPercentage: Double, fullHeight: Boolean) {
        val dialog = dialog
        val window = dialog?.window
        val size = Point()

        if (window != null) {
            val display = window.windowManager.defaultDisplay
            display.getSize(size)

            val width = size.x
            val height = size.y

            if (fullHeight) {
                // Set the dialog's width to the specified percentage of the screen width and 80% of the screen height
                window.setLayout((width * widthPercentage).toInt(), (height * .8).toInt()) // Calculate the width based on the percentage
            } else {
                // Set the dialog's width to the specified percentage of the screen width and wrap content height
                window.setLayout((width * widthPercentage).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            }

            window.setGravity(Gravity.CENTER)
        }

    }


    /**
     * Runs after onViewCreated, so the views exist. If both message and HTML are given, the HTML
     * is written last and replaces the plain message.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val bundle = this.arguments
        var title = ""
        var message: String? = null
        var okmessage: String? = null
        var cancelmessage: String? = null
        var icon: Int? = null
        var gravity: Int? = null
        var html: String? = null
        bundle?.let { m ->

            title = m.getString("title") as String

            m.getString("message")?.let {
                message = it
            }
            m.getString("okbutton")?.let {
                okmessage = it
            }
            m.getString("cancelbutton")?.let {
                cancelmessage = it
            }
            // getInt returns 0 for a missing key, so icon is 0 rather than null when no icon was
            // supplied.
            m.getInt("icon")?.let {
                icon = it
            }
            m.getInt("gravity")?.let {
                gravity = it
            }
            m.getString("HTML")?.let {
                html = it
            }
        }

        view?.findViewById<TextView>(ViewIds.txt_title)!!.text = title
        if (message != null)
            view?.findViewById<TextView>(ViewIds.txt_message)!!.text = message
        if (html != null)
            // API 24 and up need an explicit mode flag, and legacy mode keeps the older parsing.
            // Earlier versions only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                view?.findViewById<TextView>(ViewIds.txt_message)!!.text = Html.fromHtml(html!!, Html.FROM_HTML_MODE_LEGACY)
            } else {
                view?.findViewById<TextView>(ViewIds.txt_message)!!.text = Html.fromHtml(html!!)
            }
        if (gravity != null)
            view?.findViewById<TextView>(ViewIds.txt_message)!!.setGravity(gravity!!)

        if (okmessage != null)
            view?.findViewById<MaterialButton>(ViewIds.btn_ok)!!.text = okmessage

        // The cancel button is made visible only here, so it appears only when a cancel label was
        // supplied.
        if (cancelmessage != null) {
            view?.findViewById<MaterialButton>(ViewIds.btn_cancel)!!.text = cancelmessage
            view?.findViewById<MaterialButton>(ViewIds.btn_cancel)!!.visibility = View.VISIBLE
        }

        // The > 0 check skips loading a drawable when the icon key was absent and read as 0.
        if (icon != null && icon!! > 0)
            view?.findViewById<ImageView>(ViewIds.img_info)!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), icon!!))
    }

    /**
     * The host context must implement ICustomDialogCallback; otherwise a new ClassCastException is
     * thrown with the context's description in front of its text.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            callback = context as ICustomDialogCallback
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement v")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_custom, container, false)

        // requestFeature has to run before the window gets its content, which is why it sits here
        // and not in onStart.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // Set the background drawable for the dialog fragment
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        return view
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists by onStart, so the sizing takes effect here.
        setDialogSize(0.95, fullHeight) // Set the width to 95% of the screen width
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view?.findViewById<ImageView>(ViewIds.img_close)!!.setOnClickListener {
            onCloseClicked(it)
        }

        this.view?.findViewById<MaterialButton>(ViewIds.btn_cancel)!!.setOnClickListener {
            onCancelClicked(it)
        }


        this.view?.findViewById<MaterialButton>(ViewIds.btn_ok)!!.setOnClickListener {
            onOkClicked(it)
        }
    }

    /**
     * fullHeight lives in the companion, so setting it changes every dialog started afterwards
     * until it is reset.
     */
    companion object Factory {

        // Whether to use 80% of the screen height or just wrap the content
        var fullHeight = false

        /**
         * Sets no button labels and no plain message; the HTML fills the message view with the
         * given gravity.
         */
        fun newInstanceWithHtml(title: String, gravity: Int, html: String): CustomDialogFragment {
            val fragment = CustomDialogFragment()
            val args = Bundle()
            args.putString("title", title)
            args.putInt("gravity", gravity)
            args.putString("HTML", html)

            fragment.arguments = args
            return fragment
        }
        fun newInstance(title: String, message: String): CustomDialogFragment {
            val fragment = CustomDialogFragment()
            val args = Bundle()
            args.putString("title", title)
            args.putString("message", message)
            fragment.arguments = args
            return fragment
        }
    }
}
