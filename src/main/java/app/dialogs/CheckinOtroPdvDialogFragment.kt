/*
 * Shows a dialog that has no title and cannot be cancelled. Its message comes from the "name"
 * argument, and it offers to switch to the client identified by the "cod" argument. onAttach takes
 * the host context as ICheckCallback, onCreateView inflates the layout and sets up the window, and
 * onViewCreated wires the buttons. onActivityCreated fills the message and stores the code in
 * codClient, and onStart sizes the window. The exit and close buttons call onFinishRequested, and
 * the check-in button passes codClient to onClientChanged. Each button then dismisses the dialog.
 */
package app.dialogs

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.fenmelor.pic.R.id as ViewIds
import com.fenmelor.pic.R
import com.fenmelor.pic.checkin.ICheckCallback
import com.google.android.material.button.MaterialButton

class CheckinOtroPdvDialogFragment : DialogFragment() {

    /**
     * Public, and assigned in onAttach from the host context. The click handlers dereference it
     * with !!, so onAttach must have run before any click.
     */
    var callback: ICheckCallback? = null
    /**
     * Set in onActivityCreated and read only by the check-in button handler, so that assignment
     * must happen before the button is clicked.
     */
    private lateinit var codClient: String

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val name = arguments?.getString("name")

        requireView().findViewById<TextView>(ViewIds.txt_message)!!.text =
            getString(R.string.dialog_checkin_otro_pdv_message, name)

        // The !! throws NullPointerException when the bundle has no "cod" entry, for example when
        // the fragment was not created through newInstance.
        codClient = arguments?.getString("cod")!!
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A failed cast is rethrown with a message naming the context, so a host without
            // ICheckCallback fails at attach time.
            callback = context as ICheckCallback
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ICheckCallback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.dialog_checkin_otro_pdv, container, false)

        // Blocks the back key and touches outside, so only the three buttons below can close the
        // dialog.
        isCancelable = false
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        return view
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by this point. For example, a display 1080 pixels wide gives a
        // width of 1026.
        applyWidthFraction(0.95)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatButton>(ViewIds.btn_salir)!!.setOnClickListener {
            callback!!.onFinishRequested()
            dismiss()
        }

        requireView().findViewById<ImageButton>(ViewIds.img_close)!!.setOnClickListener {
            callback!!.onFinishRequested()
            dismiss()
        }

        // This button reports a client change with the stored code, not a check-in request.
        requireView().findViewById<MaterialButton>(ViewIds.btn_checkin)!!.setOnClickListener {
            callback!!.onClientChanged(codClient)
            dismiss()
        }
    }

    /**
     * Apply a fraction of the screen width to the dialog.
     */
    private fun applyWidthFraction(fraction: Double) {

        val window: Window? = dialog?.window

        val metrics = Point()

        // When no dialog window exists, the width is not applied.
        if (window != null) {

            @Suppress("DEPRECATION")
            window.windowManager.defaultDisplay.getSize(metrics)

            // For example, 720 * 0.95 = 684.0, truncated to 684. The height wraps the content.
            window.setLayout(
                (metrics.x * fraction).toInt(),
                WindowManager.LayoutParams.WRAP_CONTENT
            )

            window.setGravity(Gravity.CENTER)
        }
    }

    companion object {
        val TAG: String = CheckinOtroPdvDialogFragment::class.java.toString()

        /**
         * Both values go into the arguments bundle. onActivityCreated reads name for the message
         * and cod for codClient.
         */
        fun newInstance(name: String, cod: String): CheckinOtroPdvDialogFragment {
            return CheckinOtroPdvDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("name", name)
                    putString("cod", cod)
                }
            }
        }
    }
}
