/*
 * Survey question that shows a read-only field and fills it from a date picker dialog.
 * buildComponent creates dateView, which restoreResponse, the picker listener and clearResponse
 * all write to, so buildComponent must run first. A tap on the field calls showDatePicker, which
 * opens a DatePickerFragment. The chosen date returns through dateSetListener, which shows the
 * text and also saves it as the answer.
 */
package app.survey;

import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fenmelor.encuestas.QuestionFragment;
import com.fenmelor.pic.R;
import com.fenmelor.pic.util.DatePickerFragment;
import com.fenmelor.pic.util.ValidatedEditText;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date answer (type FECHA) chosen from a picker and stored as "dd-MM-yyyy".
 */
public class DateQuestion extends QuestionFragment {

	/**
	 * Created by buildComponent, which must run before any method that writes to this field.
	 */
	public TextView dateView;

	@Override
	public void buildComponent(ViewGroup componentLayout) {

		TextView label = new TextView(getActivity());
		label.setText(getQuestion().getQuestionText());
		label.setPadding(15, 5, 0, 0);
		label.setTypeface(Typeface.DEFAULT_BOLD);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);

		dateView = new ValidatedEditText(getActivity());
		dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_dialog_time, 0);
		// No keyboard opens; a tap only opens the picker.
		dateView.setFocusableInTouchMode(false);
		dateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
		dateView.setHorizontallyScrolling(false);
		dateView.setSingleLine();
		// With no key listener and TYPE_NULL input, typing cannot change the field. Only the
		// picker, restoreResponse and clearResponse set its text.
		dateView.setKeyListener(null);
		dateView.setInputType(InputType.TYPE_NULL);

		componentLayout.addView(label);
		componentLayout.addView(dateView);
	}

	@Override
	public void restoreResponse(String response) {
		// The stored text is shown unchanged. Null shows an empty field.
		if (response != null)
			dateView.setText(response);
		else
			dateView.setText("");
	}

	/**
	 * Each picker gets this listener in showDatePicker. It is the only path by which a picked date
	 * becomes the saved answer.
	 */
	public DatePickerDialog.OnDateSetListener dateSetListener =
			new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					// The picker's month is zero-based: 5 March 2024 gives "05-03-2024".
					String date = String.format(Locale.US, "%02d-%02d-%04d", dayOfMonth, month + 1, year);
					dateView.setText(date);
					saveResponse(date);
				}
			};

	public final void showDatePicker() {

		// A new dialog fragment is built on each tap, and the keys "year", "month" and "day" carry
		// its starting date.
		DatePickerFragment dateDialog = new DatePickerFragment();
		Calendar calendar = Calendar.getInstance();
		Bundle args = new Bundle();
		// The picker opens on today's date.
		args.putInt("year", calendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, like the picker's month, so it is passed on unchanged.
		args.putInt("month", calendar.get(Calendar.MONTH));
		args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));

		dateDialog.setArguments(args);
		dateDialog.setDateListener(dateSetListener);
		// The tag names the dialog inside the activity's support fragment manager.
		dateDialog.show(getActivity().getSupportFragmentManager(), "Date Picker");
	}

	@Override
	public void clearResponse() {
		dateView.setText("");
		// Saves null rather than an empty string.
		this.saveResponse(null);
	}
}
