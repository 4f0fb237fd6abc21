package com.fenmelor.pic.util;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class TimePickerFragment extends DialogFragment {
    public TimePickerDialog.OnTimeSetListener timeSetListener;
    public int hour;
    public int minute;

    /**
     * Set the callback to use when the time is set by the user
     *
     * @param listener Listener to be notified
     */
    public void setTimeSetListener(TimePickerDialog.OnTimeSetListener listener) {
        this.timeSetListener = listener;
    }

    /**
     * Initialise values
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        hour = args.getInt("hour");
        minute = args.getInt("minute");
    }

    /**
     * Create a new TimePickerDialog instance
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(getActivity(), timeSetListener, hour, minute, false);
    }
}
