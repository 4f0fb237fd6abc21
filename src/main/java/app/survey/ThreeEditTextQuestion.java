/*
 * Lays out a bold question label above a row of three equal-width numeric fields and keeps the
 * answer as the three texts joined as "a#b#c". Each field has its own watcher, and an edit
 * restarts that watcher's 100 ms Timer. The Timer's task posts the Editable to a Handler, which
 * rebuilds the full string from all three fields and calls saveResponse. The ignore flags and
 * destroyed are shared with those tasks and handlers. restoreResponse splits a stored answer back
 * into the fields, and onDestroy stops pending timers.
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

public class ThreeEditTextQuestion extends QuestionFragment {

	/**
	 * Public because each field's handler reads the other two fields to fill their slots in the
	 * saved string.
	 */
	public EditText firstField, secondField, thirdField;
	// Each field skips saving its first text change
	public boolean ignoreSecondChange = true, ignoreThirdChange = true, ignoreFirstChange = true;
	/**
	 * Set in onDestroy. Every handler checks it, so a message already queued when the fragment is
	 * destroyed saves nothing.
	 */
	public boolean destroyed;
	/**
	 * Kept so onDestroy can cancel their timers; stays null until buildComponent runs.
	 */
	private ThreeFieldFirstWatcher firstWatcher;
	private ThreeFieldSecondWatcher secondWatcher;
	private ThreeFieldThirdWatcher thirdWatcher;

	@Override
	public void buildComponent(ViewGroup componentLayout) {
		
		LinearLayout groupLayout = new LinearLayout(this.getActivity());
		LinearLayout.LayoutParams groupLayoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		groupLayoutParams.weight = 1.0f;
		groupLayout.setLayoutParams(groupLayoutParams);
		groupLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView label = new TextView(getActivity());
		label.setText(getQuestion().getQuestionText());
		label.setPadding(5, 5, 0, 5);
		label.setTypeface(Typeface.DEFAULT_BOLD);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		label.setGravity(Gravity.LEFT);
		
	    // Options only supply hints: option i goes to field i, and a field with no matching option
	    // gets no hint.
	    final String[] options = getQuestion().getOptions();
	    
	    label.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return triggerLongClick();
			}
		});
	    
	    firstField = new EditText(this.getActivity());
	    firstField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    firstField.setGravity(Gravity.CENTER);
	    // Numeric keyboard that allows a sign and a decimal point; the length filter caps each
	    // field at 10 characters.
	    firstField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    firstField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
	    firstField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
	    if (options.length > 0) {
	    	// Lowercased option text is wrapped in <small> so Html.fromHtml renders the hint
	    	// smaller.
	    	firstField.setHint(Html.fromHtml("<small>"+options[0].toLowerCase()+"</small>"));
	    }

	    secondField = new EditText(this.getActivity());
	    secondField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    secondField.setGravity(Gravity.CENTER);
	    secondField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    secondField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
	    secondField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
	    if (options.length > 1) {
	    	secondField.setHint(Html.fromHtml("<small>"+options[1].toLowerCase()+"</small>"));
	    }
	    
	    thirdField = new EditText(this.getActivity());
	    thirdField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    thirdField.setGravity(Gravity.CENTER);
	    thirdField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    thirdField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
	    thirdField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
	    if (options.length > 2) {
	    	thirdField.setHint(Html.fromHtml("<small>"+options[2].toLowerCase()+"</small>"));
	    }
	    
	    // Watchers are attached only after all three fields exist, since their handlers read the
	    // sibling fields; setText calls in restoreResponse and clearResponse fire them too.
	    firstWatcher = new ThreeFieldFirstWatcher(ThreeEditTextQuestion.this);
	    secondWatcher = new ThreeFieldSecondWatcher(ThreeEditTextQuestion.this);
	    thirdWatcher = new ThreeFieldThirdWatcher(ThreeEditTextQuestion.this);
	    firstField.addTextChangedListener(firstWatcher);
	    secondField.addTextChangedListener(secondWatcher);
	    thirdField.addTextChangedListener(thirdWatcher);
	    
	    label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    LinearLayout componentParams = new LinearLayout(this.getActivity());
	    // A weight sum of 60 with weight 20 on each zero-width field gives every field exactly a
	    // third of the row.
	    componentParams.setWeightSum(60f);
	    componentParams.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    componentParams.setOrientation(LinearLayout.HORIZONTAL);
	    
	    // One LayoutParams object is shared by all three fields and replaces the params each got
	    // at creation.
	    LinearLayout.LayoutParams textBoxParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
	    textBoxParams.weight = 20f;
	    firstField.setLayoutParams(textBoxParams);
	    secondField.setLayoutParams(textBoxParams);
	    thirdField.setLayoutParams(textBoxParams);
	    
	    componentParams.addView(firstField);
	    componentParams.addView(secondField);
	    componentParams.addView(thirdField);
	    
	    groupLayout.addView(label);
	    groupLayout.addView(componentParams);
	    componentLayout.addView(groupLayout);
		
	}

	@Override
	public void restoreResponse(String response) {
		if (response != null){
    		// Expects the "a#b#c" shape the handlers save, so "1#2#3" puts "1", "2" and "3" into
    		// the fields in order.
    		String[] split = FormatUtil.splitByChar(response, '#');
    		firstField.setText(split[0]);
    		secondField.setText(split[1]);
    		thirdField.setText(split[2]);
    	}
    	else {
    		// No stored answer empties all three fields.
    		firstField.setText("");
    		secondField.setText("");
    		thirdField.setText("");
    	}
	}

	@Override
	public void clearResponse() {
		firstField.setText("");
		secondField.setText("");
		thirdField.setText("");
		firstField.setError(null);
	    secondField.setError(null);
	    thirdField.setError(null);
	    // Saves null at once instead of waiting for the watchers fired above, whose later save of
	    // "##" also maps to null.
	    this.saveResponse(null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before the timers are cancelled so a handler message already in the queue is still
		// ignored.
		destroyed = true;
		// The three watchers are created together in buildComponent, so checking the first is
		// enough.
		if (firstWatcher != null) {
			firstWatcher.timer.cancel();
			secondWatcher.timer.cancel();
			thirdWatcher.timer.cancel();
		}
	}

}
