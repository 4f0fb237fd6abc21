/*
 * Dialog fragment that opens a DatePickerDialog preset to the year, month and day copied from its
 * arguments. The chosen date goes to the listener given through setDateListener, which must be set
 * before the dialog is created.
 */
package com.fenmelor.pic.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class DatePickerFragment extends DialogFragment {

    public int year, month, day;
    public DatePickerDialog.OnDateSetListener dateListener;

    public void setDateListener(DatePickerDialog.OnDateSetListener onDateSet){
        this.dateListener=onDateSet;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // A missing key reads as 0.
        year= args.getInt("year");
        month=args.getInt("month");
        day=args.getInt("day");
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateListener, year, month, day);
        return dialog;
    }
}
