/*
 * Presents a survey question as a bold text line beside a Button3State and stores the chosen
 * option's text as the response. buildComponent must run before restoreResponse or clearResponse,
 * because both use the button it creates. Each click cycles the button, and its listener saves
 * options[0], options[1] or options[2] through saveResponse. Tapping the text forwards a click to
 * the button, and a long press calls triggerLongClick. Restoring maps a saved string back to a
 * state by comparing it with options[1] and options[2].
 */
package com.fenmelor.encuestas.QuestionFragments;

import java.util.Arrays;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.fenmelor.encuestas.QuestionFragment;
import com.fenmelor.encuestas.QuestionFragments.Button3State.FlashEnum;
import com.fenmelor.encuestas.QuestionFragments.Button3State.FlashListener;

// 3 ESTADOS
public class TriStateQuestionFragment extends QuestionFragment {
	public Button3State button;
	public String selectedAnswer;
	/**
	 * Default answer texts, indexed like the button states; buildComponent replaces them with the
	 * question's own options when it has at least three.
	 */
	public CharSequence options[] = new CharSequence[] { "?", "Si", "No" };
    /**
     * When set, clearResponse shows this answer on the button instead of resetting the button to
     * AUTOMATIC.
     */
    public String pendingAnswer = null;

	@Override
	public void restoreResponse(String value) {
		// Any other value, null included, falls back to AUTOMATIC. Setting the state does not fire
		// the listener, so nothing is saved here.
		if (value != null && value.equals(options[1].toString()))
			button.setState(FlashEnum.ON);
		else if (value != null && value.equals(options[2].toString()))
			button.setState(FlashEnum.OFF);
		else
			button.setState(FlashEnum.AUTOMATIC);
	}

	@Override
	public void clearResponse() {
        if (pendingAnswer != null)
            restoreResponse(pendingAnswer);
        else
		    button.setState(FlashEnum.AUTOMATIC);
		// Runs after either branch, so the stored response becomes null even when the button shows
		// pendingAnswer.
		saveResponse(null);
	}

	@Override
	public void buildComponent(ViewGroup component) {

		LinearLayout horizontal = new LinearLayout(getActivity());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		horizontal.setLayoutParams(lp);
		horizontal.setOrientation(LinearLayout.HORIZONTAL);

		TextView textView = new TextView(getActivity());
		textView.setText(getQuestion().getQuestionText());
		textView.setPadding(15, 5, 0, 0);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// performClick runs the button's click listener, so tapping the question text
				// cycles the state and saves the answer just as tapping the button does.
				button.performClick();
			}
		});

		textView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return triggerLongClick();
			}
		});

		
		// Created with a null AttributeSet; its constructor already puts it in AUTOMATIC.
		button = new Button3State(getActivity(), null);
		String readOptions[] = getQuestion().getOptions();
		// An array longer than three replaces options here, and Button3State gets its first three
		// entries because it takes only exactly three.
		if (readOptions.length >= 3){
			options = readOptions;
			button.setTextElemenst(Arrays.copyOf(readOptions, 3));
		}

		// Each callback saves the option text at the state's index. For example, an ON click with
		// options {"?", "Si", "No"} saves "Si".
		button.setFlashListener(new FlashListener() {

			public void onOn() {
				selectedAnswer = options[1].toString();
				saveResponse(selectedAnswer);
			}

			public void onOff() {
				selectedAnswer = options[2].toString();
				saveResponse(selectedAnswer);
			}

			public void onAutomatic() {
				selectedAnswer = options[0].toString();
				saveResponse(selectedAnswer);
			}

		});

		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// This weight of 1.0 and the 0.5 weight on the button column decide how the row shares its
		// width between text and button.
		params.weight = 1.0f;
		textView.setLayoutParams(params);
		horizontal.addView(textView);

		LinearLayout verticalLayout = new LinearLayout(getActivity());
		LayoutParams layoutParamsOK = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutParamsOK.weight = 0.5f;
		verticalLayout.setLayoutParams(layoutParamsOK);
		verticalLayout.setPadding(3, 0, 0, 0);
		verticalLayout.setOrientation(LinearLayout.VERTICAL);
		verticalLayout.addView(button);
		horizontal.addView(verticalLayout);
		component.addView(horizontal);
	}
}
