/*
 * Shows a dialog that explains why a location check failed, with the message chosen from a
 * LocationUtils.LocationError, and lets the user run a follow-up action or close it. newInstance
 * packs the error, the three relev strings and a distance into the fragment arguments. onCreate
 * reads them back into fields, and onCreateView builds the message and wires the buttons. The
 * primary button calls a static IGeocercaDialogCallback, which onAttach takes from the host
 * activity and onDetach clears, so the action reaches the activity only if it implements that
 * interface. onStart sets the window to 99% of the display width.
 */
package com.fenmelor.pic.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.fenmelor.pic.R;
import com.fenmelor.pic.util.LocationUtils;
import com.google.android.material.button.MaterialButton;

import java.io.Serializable;

public class GeocercaErrorDialogFragment extends DialogFragment {

    public String logTag = GeocercaErrorDialogFragment.class.getSimpleName();

    /**
     * Implemented by the host activity. onAction receives the dialog's context and the three relev
     * values that were passed to newInstance.
     */
    public interface IGeocercaDialogCallback extends Serializable {

        void onAction(Context context, final String relevTag, final String relevId, final String relevItemTitle);

    }

    /**
     * Filled from the arguments in onCreate. distance is 0 when that argument is missing, because
     * getInt returns 0 by default.
     */
    public LocationUtils.LocationError locationError;
    public String relevTag;
    public String relevId;
    public String relevItemTitle;
    public int distance;


    public TextView errorText;
    public TextView errorText2;
    public MaterialButton primaryButton;
    public AppCompatButton secondaryButton;
    public ImageButton closeButton;

    /**
     * This field is static, so every instance of this dialog shares it and it outlives any single
     * fragment. onAttach sets it and onDetach clears it.
     */
    public static IGeocercaDialogCallback callback;

    /**
     * The values go into arguments rather than constructor parameters so they come back when the
     * system recreates the fragment. The keys used here must match the ones read in onCreate.
     */
    public static GeocercaErrorDialogFragment newInstance(String relevTag, String relevId, String relevItemTitle, LocationUtils.LocationError locationError, int distance) {
        GeocercaErrorDialogFragment geocercaErrorDialogFragment = new GeocercaErrorDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable("locationError", locationError);
        args.putString("relevTag", relevTag);
        args.putString("relevId", relevId);
        args.putString("relevItemTitle", relevItemTitle);
        args.putInt("distance", distance);

        geocercaErrorDialogFragment.setArguments(args);

        return geocercaErrorDialogFragment;
    }

    /**
     * Sets the dialog window to factor times the display width, truncated to an int, with
     * wrap-content height. For example, a 1080 px display and 0.99 give 1069 px. It needs the
     * dialog to exist, which is why it is called from onStart.
     */
    public final void applyWidthRatio(double factor) {
        Window window = getDialog().getWindow();
        Point size = new Point();
        if (window != null) {
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            int width = (int) (size.x * factor);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWidthRatio(0.99);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the activity does not implement the interface, the cast throws. The error is only
        // logged, and callback keeps whatever value it already had.
        try {
            callback = (IGeocercaDialogCallback) getActivity();
        } catch (ClassCastException e) {
            Log.e(logTag, "onAttach: " + e.getMessage());
        }
    }

    @Override
    public void onDetach() {
        // Clears the callback only when it still points at this fragment's activity. A callback
        // set meanwhile from a different activity is left in place.
        if (callback == getActivity()) {
            callback = null;
        }
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its default, and locationError stays null.
        if (getArguments() != null) {
            locationError = (LocationUtils.LocationError) getArguments().getSerializable("locationError");
            relevTag = getArguments().getString("relevTag");
            relevId = getArguments().getString("relevId");
            relevItemTitle = getArguments().getString("relevItemTitle");
            distance = getArguments().getInt("distance");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_geocerca_dialog, container, false);

        // Back presses and outside touches do not close the dialog. Only the three buttons below
        // dismiss it.
        setCancelable(false);

        // Window features must be requested before the dialog's content is set, so this runs here.
        // The second call removes the default window background behind the inflated layout.
        getDialog().getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        this.errorText = (TextView) view.findViewById(R.id.tv_geocerca_error_message);
        this.errorText2 = (TextView) view.findViewById(R.id.tv_geocerca_error_message2);
        this.primaryButton = (MaterialButton) view.findViewById(R.id.bt_accion_principal_geocerca_error);
        this.secondaryButton = (AppCompatButton) view.findViewById(R.id.bt_accion_secundaria_geocerca_error);
        this.closeButton = (ImageButton) view.findViewById(R.id.img_close_geocerca_error);

        // locationError must be non-null here, because a switch on a null enum throws
        // NullPointerException. Error values with no case below keep the layout's default text.
        switch (this.locationError) {
            case GPS_NOT_FOUND:
                errorText.setText(getString(R.string.dialog_location_error_gps_not_found));
                break;
            case TIME_OUT:
                errorText.setText(getString(R.string.dialog_location_error_gps_timeout));
                break;
            case GPS_NOT_AVAILABLE:
                errorText.setText(getString(R.string.dialog_location_error_gps_not_available));
                break;
            case MOCK_LOCATION:
                errorText.setText(getString(R.string.dialog_location_error_gps_mock));
                break;
            case NO_COORDINATES_CLIENT:
                errorText.setText(getString(R.string.dialog_location_error_gps_pdv_no_coordinates));
                break;
            case OUT_OF_PDV_ZONE:
                // The distance is passed as the format argument of the string. Only this case
                // makes the second text view visible.
                errorText.setText(getString(R.string.dialog_location_error_gps_pdv_out_of_zone_distance_to_pdv, this.distance));
                errorText2.setVisibility(View.VISIBLE);
                errorText2.setText(getString(R.string.dialog_location_error_gps_pdv_out_of_zone));
                break;
            case NO_HIGH_GPS_ACTIVATE:
                String message = getString(R.string.dialog_location_error_gps_no_high_priority);
                SpannableString ss = new SpannableString(message);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // Opens the system location settings screen.
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };
                // The clickable range is fixed at characters 53 to 57 of the message (the end is
                // exclusive). The string resource must be at least 58 characters long, or setSpan
                // throws. Changing the text changes which words are linked.
                ss.setSpan(clickableSpan, 53, 58, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                errorText.setText(ss);
                // LinkMovementMethod is what makes the span's onClick fire on touch. The
                // transparent highlight hides the press color.
                errorText.setMovementMethod(LinkMovementMethod.getInstance());
                errorText.setHighlightColor(Color.TRANSPARENT);
            // NO_HIGH_GPS_ACTIVATE continues into this empty default, which has no further effect.
            default:
                break;
        }

        //Se instancian los eventos click de los botones
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then forwards the stored relev values to the shared callback.
                // This fragment does not set callback when the activity lacks the interface.
                dismiss();
                callback.onAction(getContext(), relevTag, relevId, relevItemTitle);
            }
        });
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }
}
