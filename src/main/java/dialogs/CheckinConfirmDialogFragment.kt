/*
 * newInstance packs canCheckin, the optional location error and the distance into the arguments,
 * so they survive recreation. onCreateView reads them back to choose the error text, the question
 * and what the primary button does. The host must implement ICheckCallback, captured in onAttach.
 * Each of the three buttons reports either onCheckinConfirmed or onCheckinCancelled and then
 * dismisses the dialog. Back and outside touches are disabled, so a button is the only way out.
 * onStart sets the window to 95% of the display width.
 */
package dialogs

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.provider.Settings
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
import com.fenmelor.pic.R
import com.fenmelor.pic.checkin.ICheckCallback
import com.fenmelor.pic.util.LocationUtils.LocationError
import com.google.android.material.button.MaterialButton

/**
 * Asks to confirm a check-in (canCheckin true) or a check-out, after the location check. A
 * location error is shown above the question; confirming still records the visit, with the
 * error as its invalidity reason. Without high-accuracy location the primary button opens the
 * location settings instead.
 */
class CheckinConfirmDialogFragment : DialogFragment() {

    private var callback: ICheckCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the callback fails at attach time with a message naming
        // the context.
        try {
            callback = context as ICheckCallback
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ICheckCallback")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_geocerca_dialog, container, false)

        // Back and outside touches no longer cancel the dialog, so the callback always hears from
        // one of the buttons.
        isCancelable = false
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // The transparent window background lets the layout draw its own shape.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val canCheckin = requireArguments().getBoolean("canCheckin")
        // A null error put by newInstance reads back as null, which means no location error.
        val error = requireArguments().getSerializable("error") as LocationError?
        val distance = requireArguments().getInt("distance")

        val errorText = view.findViewById<TextView>(R.id.tv_geocerca_error_message)!!
        val questionText = view.findViewById<TextView>(R.id.tv_geocerca_error_message2)!!
        val primaryButton = view.findViewById<MaterialButton>(R.id.bt_accion_principal_geocerca_error)!!
        val secondaryButton = view.findViewById<AppCompatButton>(R.id.bt_accion_secundaria_geocerca_error)!!
        val closeButton = view.findViewById<ImageButton>(R.id.img_close_geocerca_error)!!

        // The when covers null and every LocationError constant, so adding a constant stops this
        // from compiling until it gets a text.
        errorText.text = when (error) {
            null -> ""
            LocationError.GPS_NOT_FOUND -> getString(R.string.dialog_location_error_gps_not_found)
            LocationError.TIME_OUT -> getString(R.string.dialog_location_error_gps_timeout)
            LocationError.GPS_NOT_AVAILABLE -> getString(R.string.dialog_location_error_gps_not_available)
            LocationError.MOCK_LOCATION -> getString(R.string.dialog_location_error_gps_mock)
            LocationError.NO_COORDINATES_CLIENT -> getString(R.string.dialog_location_error_gps_pdv_no_coordinates)
            // distance is used only in this message; for every other case it is ignored.
            LocationError.OUT_OF_PDV_ZONE -> getString(R.string.dialog_location_error_gps_pdv_out_of_zone_distance_to_pdv, distance)
            LocationError.NO_HIGH_GPS_ACTIVATE -> getString(R.string.dialog_location_error_gps_no_high_priority)
        }
        errorText.visibility = if (error == null) View.GONE else View.VISIBLE

        questionText.visibility = View.VISIBLE
        questionText.text = getString(if (canCheckin) R.string.dialog_checkin_confirm_question else R.string.dialog_checkout_confirm_question)
        secondaryButton.text = getString(R.string.cancelar)

        // In this case the check-in is not recorded. The host is told it was cancelled, and the
        // system location settings open so the user can turn on high accuracy and try again.
        if (error == LocationError.NO_HIGH_GPS_ACTIVATE) {
            primaryButton.text = getString(R.string.dialog_checkin_confirm_settings)
            primaryButton.setOnClickListener {
                callback!!.onCheckinCancelled()
                dismiss()
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        } else {
            primaryButton.text = getString(if (canCheckin) R.string.dialog_checkin_btn else R.string.dialog_checkout_btn)
            primaryButton.setOnClickListener {
                // The location error is not passed here; the host acts on the confirmation alone.
                callback!!.onCheckinConfirmed()
                dismiss()
            }
        }

        // The secondary button and the close icon both report a cancellation.
        secondaryButton.setOnClickListener {
            callback!!.onCheckinCancelled()
            dismiss()
        }
        closeButton.setOnClickListener {
            callback!!.onCheckinCancelled()
            dismiss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        val window: Window? = dialog?.window
        val size = Point()
        if (window != null) {
            @Suppress("DEPRECATION")
            window.windowManager.defaultDisplay.getSize(size)
            // The height follows the content.
            window.setLayout((size.x * 0.95).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
        }
    }

    companion object {
        fun newInstance(canCheckin: Boolean, error: LocationError?, distance: Int): CheckinConfirmDialogFragment {
            return CheckinConfirmDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("canCheckin", canCheckin)
                    // A null error is stored as null and read back the same way in onCreateView.
                    putSerializable("error", error)
                    putInt("distance", distance)
                }
            }
        }
    }
}
