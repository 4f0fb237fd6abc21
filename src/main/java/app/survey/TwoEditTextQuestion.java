/*
 * Lays out a bold question label above two equal-width numeric fields and keeps the answer as the
 * two texts joined as "a#b". Each field's watcher restarts a 100 ms Timer per edit. Its task posts
 * the Editable to a Handler, which rebuilds "a#b" from both fields and calls saveResponse. The
 * ignore flags and destroyed are shared with those tasks and handlers. onDestroy cancels pending
 * timers.
 */
package app.survey;

import android.graphics.Typeface;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelor.encuestas.QuestionFragment;
import com.fenmelor.pic.util.FormatUtil;

public class TwoEditTextQuestion extends QuestionFragment {

	/**
	 * Public because each field's handler reads the other field to fill its slot in the saved
	 * string.
	 */
	public EditText firstField, secondField;
	// Each field skips saving its first text change
	public boolean ignoreFirstChange = true, ignoreSecondChange = true;
	/**
	 * Set in onDestroy; handlers check it so a message queued before destruction saves nothing.
	 */
	public boolean destroyed;
	/**
	 * Kept so onDestroy can cancel their timers; null until buildComponent runs.
	 */
	private TwoFieldFirstWatcher firstWatcher;
	private TwoFieldSecondWatcher secondWatcher;

	@Override
	public void buildComponent(ViewGroup componentLayout) {
		
		LinearLayout layout = new LinearLayout(this.getActivity());
		LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1.0f;
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		TextView label = new TextView(getActivity());
		label.setText(getQuestion().getQuestionText());
		label.setPadding(5, 5, 0, 5);
		label.setTypeface(Typeface.DEFAULT_BOLD);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		
	    // Options only give hints: labels[0] for the first field and labels[1] for the second, if
	    // present.
	    String[] labels = getQuestion().getOptions();
	    
	    label.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return triggerLongClick();
			}
		});
	    
	    firstField = new EditText(this.getActivity());
	    firstField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    firstField.setGravity(Gravity.CENTER);
	    // Numeric keyboard with sign and decimal point; input is capped at 10 characters per
	    // field.
	    firstField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    firstField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
	    firstField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
	    if (labels.length > 0) {
	    	// The lowercased option is wrapped in <small> so Html.fromHtml shows a smaller hint.
	    	firstField.setHint(Html.fromHtml("<small>"+labels[0].toLowerCase()+"</small>"));
	    }

	    secondField = new EditText(this.getActivity());
	    secondField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    secondField.setGravity(Gravity.CENTER);
	    secondField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    secondField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
	    secondField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
	    if (labels.length > 1) {
	    	secondField.setHint(Html.fromHtml("<small>"+labels[1].toLowerCase()+"</small>"));
	    }
	    
	    // Attached after both fields exist, since each handler reads the sibling field; setText in
	    // restore and clear fires them too.
	    firstWatcher = new TwoFieldFirstWatcher(TwoEditTextQuestion.this);
	    secondWatcher = new TwoFieldSecondWatcher(TwoEditTextQuestion.this);
	    firstField.addTextChangedListener(firstWatcher);
	    secondField.addTextChangedListener(secondWatcher);
	    
	    label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    LinearLayout componentParams = new LinearLayout(this.getActivity());
	    // A weight sum of 40 with weight 20 on each zero-width field splits the row in half.
	    componentParams.setWeightSum(40f);
	    componentParams.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    componentParams.setOrientation(LinearLayout.HORIZONTAL);
	    
	    // One LayoutParams object is shared by both fields and replaces the params set at
	    // creation.
	    LinearLayout.LayoutParams textBoxParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
	    textBoxParams.weight = 20f;
	    firstField.setLayoutParams(textBoxParams);
	    secondField.setLayoutParams(textBoxParams);
	    
	    componentParams.addView(firstField);
	    componentParams.addView(secondField);
	    
	    layout.addView(label);
	    layout.addView(componentParams);
	    componentLayout.addView(layout);
		
	}

	@Override
	public void restoreResponse(String response) {
		if (response != null){
    		// Expects the "a#b" shape the handlers save, so "3#-0.5" fills the fields with "3" and
    		// "-0.5".
    		String[] split = FormatUtil.splitByChar(response, '#');
    		firstField.setText(split[0]);
    		secondField.setText(split[1]);
    	}
    	else {
    		firstField.setText("");
    		secondField.setText("");
    	}
	}

	@Override
	public void clearResponse() {
		firstField.setText("");
		secondField.setText("");
		firstField.setError(null);
	    secondField.setError(null);
	    // Saves null immediately instead of waiting for the watchers, whose later save of "#" also
	    // maps to null.
	    this.saveResponse(null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before cancelling so messages already queued to the handlers are ignored.
		destroyed = true;
		// Both watchers are created together, so one null check covers both.
		if (firstWatcher != null) {
			firstWatcher.timer.cancel();
			secondWatcher.timer.cancel();
		}
	}

}
