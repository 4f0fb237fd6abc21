/*
 * Shows a question as one checkbox per option and saves the answer on every toggle as a
 * pipe-separated string with one slot per option, left blank for unchecked ones. restoreResponse
 * reads the same format back position by position.
 */
package app.survey;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenmelor.encuestas.QuestionFragment;
import com.fenmelor.pic.util.FormatUtil;

import java.util.ArrayList;

public class CheckBoxQuestion extends QuestionFragment {

	public ArrayList<CheckBox> checkBoxes;

	@Override
	public void buildComponent(ViewGroup rootLayout) {
		TextView questionTextView = new TextView(this.getActivity());
		questionTextView.setText(getQuestion().getQuestionText());
		questionTextView.setPadding(15, 5, 0, 0);

		Typeface tfBold = Typeface.DEFAULT_BOLD;
		questionTextView.setTypeface(tfBold);
		questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		rootLayout.addView(questionTextView);
		checkBoxes = new ArrayList<CheckBox>();

		int i = 0;
		for(String optionToInflate : getQuestion().getOptions()) {
			CheckBox component =new CheckBox(this.getActivity());
			component.setText(optionToInflate);
			// Ids are the option indexes 0, 1, 2 and so on, matching the slot order of the saved
			// string.
			component.setId(i);
			component.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					// Restoring an answer also sets boxes checked, which fires this listener and
					// saves the rebuilt string again.
					String responseString = getSelectedValues();

					saveResponse(responseString);
				}
			});
			checkBoxes.add(component);
			rootLayout.addView(component);
			i++;
		}
		onViewsAdded(rootLayout);
	}

	public void onViewsAdded(ViewGroup rootLayout) {
		// Vacío por defecto; las subclases pueden sobreescribirlo.
	}

	/**
	 * Example: options A, B and C with only B checked give |B|, and with none checked give ||. A
	 * separator follows every box but the last, so the slot count always equals the box count.
	 */
	public String getSelectedValues(){
		String responseString = "";
		for(int i=0; i<checkBoxes.size(); i++){
			if(checkBoxes.get(i).isChecked()){
				responseString += checkBoxes.get(i).getText();
			}
			if(i<checkBoxes.size()-1){
				responseString+="|";
			}
		}
		return responseString;
	}

	@Override
	public void clearResponse() {
		for(int i=0; i<checkBoxes.size(); i++){
			checkBoxes.get(i).setChecked(false);
		}
		// Unchecking each checked box saves intermediate strings through the listeners; this final
		// null save replaces them.
		saveResponse(null);
	}

	@Override
	public void restoreResponse(String response) {
		if(response!=null){
			// Slot i is compared with box i's text. Boxes past the stored slots (options added
			// since) stay unchecked.
			String previousResponses[] = FormatUtil.splitByChar(response, '|');
			for(int i=0; i<checkBoxes.size() && i<previousResponses.length; i++){
				if(!previousResponses[i].equals("")){
					if(previousResponses[i].equals(checkBoxes.get(i).getText())) {
						checkBoxes.get(i).setChecked(true);
					}
				}
			}
		} else{
			for(int i=0; i<checkBoxes.size(); i++){
				checkBoxes.get(i).setChecked(false);
			}
		}
	}
}
