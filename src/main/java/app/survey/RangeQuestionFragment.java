package app.survey;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

/**
 * Decimal answer (types DECIMAL_NUMBER and PRECIO). SurveyForm checks its value against the
 * numero_adv and numero_err range rules, which read it with Float.parseFloat.
 */
public class RangeQuestionFragment extends TextQuestion {

	@Override
	public void configureInput(EditText field) {
		// Replaces the multiline text input type and the 200-character limit with signed
		// decimals, capped at 10.
		field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(10);
		field.setFilters(filters);
	}
}
