package app.survey;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenmelor.encuestas.QuestionFragment;

/**
 * Shows a label beside a toggle button whose on and off texts come from the first two options. The
 * answer saved is whichever text matches the current state. Tapping the label flips the toggle,
 * and a long press goes to triggerLongClick.
 */
public class ToggleQuestion extends QuestionFragment {

	public ToggleButton toggle;
	
	@Override
	public void buildComponent(ViewGroup componentLayout) {
	
		LinearLayout layout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.HORIZONTAL);
				
		TextView label = new TextView(getActivity());
	    label.setText(getQuestion().getQuestionText());
	    label.setPadding(15, 5, 0, 0);
	    label.setTypeface(Typeface.DEFAULT_BOLD);
	    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
	    
	    label.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// performClick flips the toggle just as a tap on it would, so the change listener
				// saves the new answer.
				toggle.performClick();
			}
		});
	    
	    label.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return triggerLongClick();
			}
		});
	    
	    String[] options;
	    toggle = new ToggleButton(getActivity());
	    options = getQuestion().getOptions();
	    // With fewer than two options the toggle keeps its default on and off texts.
	    if (options.length > 1) {
	    	toggle.setTextOn(options[0]);
	    	toggle.setTextOff(options[1]);
	    }
	    
	    toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				// The saved answer is the displayed text, so it is options[0] when checked and
				// options[1] otherwise.
				String response = (isChecked) ? toggle.getTextOn().toString() : toggle.getTextOff().toString(); 
				saveResponse(response);
				
			}
		});
	    
	    LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    // Weight 1 lets the label take the row width the toggle does not use.
	    labelParams.weight = 1.0f;
	    label.setLayoutParams(labelParams);

	    layout.addView(label);
	    layout.addView(toggle);
	    componentLayout.addView(layout);
	}

	@Override
	public void restoreResponse(String response) {
		// Only a value equal to the on text checks the toggle; null or any other value unchecks
		// it. A change of state here fires the listener, which saves the matching text again.
		if (response != null && response.equals(toggle.getTextOn().toString()))
			toggle.setChecked(true);
    	else
    		toggle.setChecked(false);
	}
	
	@Override
	public void clearResponse() {
		// Unchecking may fire the listener and save the off text, so the null save must come after
		// it to win.
		toggle.setChecked(false);
	    this.saveResponse(null);
	}
}
