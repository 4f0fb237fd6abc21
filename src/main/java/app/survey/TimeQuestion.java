/*
 * Shows a label and a read-only field whose tap opens a time picker preset to the current time.
 * The picked time is shown and saved as "HH:mm:00". restoreResponse shows a stored string as is,
 * and clearResponse empties the field and saves null.
 */
package app.survey;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenmelor.encuestas.QuestionFragment;
import com.fenmelor.pic.R;
import com.fenmelor.pic.util.TimePickerFragment;
import com.fenmelor.pic.util.ValidatedEditText;

import java.util.Calendar;

public class TimeQuestion extends QuestionFragment {

	public TextView timeView;
	
	@Override
	public void buildComponent(ViewGroup componentLayout) {
		
		TextView label = new TextView(getActivity());
	    label.setText(getQuestion().getQuestionText());
	    label.setPadding(15, 5, 0, 0);
	    label.setTypeface(Typeface.DEFAULT_BOLD);
	    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
	    
	    // Focus off, no key listener and a null input type keep the keyboard away, so only the
	    // picker changes the text.
	    timeView = new ValidatedEditText(getActivity());
	    timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_dialog_time, 0);
	    timeView.setFocusableInTouchMode(false);
	    timeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker();
			}
		});
	    timeView.setHorizontallyScrolling(false);
	    timeView.setSingleLine();
	    timeView.setKeyListener(null);
	    timeView.setInputType(InputType.TYPE_NULL);
	    
	    componentLayout.addView(label);
	    componentLayout.addView(timeView);
		
	}

	@Override
	public void restoreResponse(String response) {
		if (response != null)
			timeView.setText(response);
    	else
    		timeView.setText("");
	}
	
	/**
	 * Formats the picked time, writes it to the field and saves it in one step.
	 */
	public TimePickerDialog.OnTimeSetListener timeSetListener = 
			new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Two-digit padding plus a fixed seconds part, e.g. hour 9, minute 5 gives
					// "09:05:00"; the lint warning about the default locale is suppressed.
					@SuppressLint("DefaultLocale") String time = String.format("%02d:%02d", hourOfDay, minute)+":00";
					timeView.setText(time);
					saveResponse(time);
				}
			};
	
	public final void showTimePicker() {
		 
		// The dialog reads its start time from the "hour" and "minute" arguments, filled from the
		// current clock in 24-hour form.
		TimePickerFragment timeDialog = new TimePickerFragment();
	    Calendar calendar = Calendar.getInstance(); 
		Bundle args = new Bundle();
		args.putInt("hour", calendar.get(Calendar.HOUR_OF_DAY));
		args.putInt("minute", calendar.get(Calendar.MINUTE));

		timeDialog.setArguments(args);
		timeDialog.setTimeSetListener(timeSetListener);
		timeDialog.show(getActivity().getSupportFragmentManager(), "Time Picker");
	}

	
	@Override
	public void clearResponse() {
		// Saving null after emptying the view keeps the stored answer in step with what is shown.
		timeView.setText("");
	    this.saveResponse(null);
	}
}
