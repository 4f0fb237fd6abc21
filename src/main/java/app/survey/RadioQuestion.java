/*
 * Shows a question as a radio group with one button per option and saves the chosen option's text
 * whenever the selection changes. The suppressChange flag makes the group skip saving on its first
 * checked-change event only; every later change is saved.
 */
package app.survey;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenmelor.encuestas.QuestionFragment;

public class RadioQuestion extends QuestionFragment{

	public RadioGroup getRadioGroup() {
		return radioGroup;
	}

	public RadioGroup radioGroup;
	/**
	 * Starts true and is set false after the first checked-change event, whatever caused that
	 * event.
	 */
	public boolean suppressChange = true; //Componente para saber si se están cargando las respuestas de forma automática o lo hizo el usuario.

	@Override
	public void buildComponent(ViewGroup rootLayout) {
		TextView questionTextView = new TextView(this.getActivity());
		questionTextView.setText(getQuestion().getQuestionText());
		questionTextView.setPadding(15, 5, 0, 0);

		Typeface tfBold = Typeface.DEFAULT_BOLD;
		questionTextView.setTypeface(tfBold);
		questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		//Ponemos los contenedores donde vamos a insertar
		radioGroup = new RadioGroup(this.getActivity());
		RadioButton buttonAux;
		int i = 0;
		for(String option : getQuestion().getOptions()) {
			buttonAux = new RadioButton(this.getActivity());
			buttonAux.setText(option);
			// Ids are the option indexes, and the tag holds the option text so restoreResponse can
			// find the button from its stored answer.
			buttonAux.setId(i);
			buttonAux.setTag(option);
			buttonAux.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			radioGroup.addView(buttonAux, i);

			i++;
		}

		getRadioGroup().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// Clearing with check(-1) passes id -1, which finds no button, so nothing is saved
				// from that event.
				RadioButton selectedRadioButton = (RadioButton) radioGroup.findViewById(i);
				if(!suppressChange && selectedRadioButton != null) {
					//La respuesta NO fue cargada automáticamente
					String result = selectedRadioButton.getText().toString();
					saveResponse(result);
				}
				suppressChange = false;
			}
		});

		//Se agregan las componentes a los contenedores.
		rootLayout.addView(questionTextView);
		rootLayout.addView(radioGroup);
		onViewsAdded(rootLayout);
	}

	public void onViewsAdded(ViewGroup rootLayout) {
		// Vacío por defecto; las subclases pueden sobreescribirlo.
	}


	@Override
	public void clearResponse() {
		// check(-1) clears the selection, and the null save then removes the stored answer.
		getRadioGroup().check(-1);
		saveResponse(null);
	}

	@Override
	public void restoreResponse(String response) {
		if(response==null){
			getRadioGroup().check(-1);
		}else{
			// A response that matches no option's text leaves the current selection unchanged.
			RadioButton selectedRadioButton = (RadioButton) radioGroup.findViewWithTag(response);
			if(selectedRadioButton != null) selectedRadioButton.setChecked(true);
		}
	}

}
