/*
 * Makes the parent's text question numeric: the input hook called while building sets a number
 * keyboard with no suggestions and a 10-character limit in place of the parent's 200.
 */
package app.survey;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

public class NumberQuestion extends TextQuestion {

	@Override
	public void configureInput(EditText field) {
		field.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_NUMBER);
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(10);
		field.setFilters(filters);
	}
}
