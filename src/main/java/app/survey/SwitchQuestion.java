package app.survey;

import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.fenmelor.encuestas.QuestionFragment;

public class SwitchQuestion extends QuestionFragment {

	public SwitchCompat switchView;
	//semaforo para determinar si el click fue por disparado por una respuesta cargada en forma automática o por el usuario.
	public static Boolean userTouched = false;

	@Override
	public void buildComponent(ViewGroup rootLayout) {

		//Inicialización del switch.
		switchView = new SwitchCompat(this.getActivity());
		switchView.setText(getQuestion().getQuestionText());
		switchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		switchView.setPadding(15, 5, 0, 0);

		switchView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Set before the check-change callback fires. Returning false lets the switch
				// still toggle.
				userTouched = true;
				//return true si queremos que se considere manejado y no siga, si queremos que siga ejecutando el toque false.
				return false;
			}
		});

		switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
										 boolean isChecked) {
				// "1" means checked and "0" unchecked. restoreResponse treats anything but "1",
				// including null, as unchecked.
				String value = "0";

				if (isChecked) {
					value = "1";
				}

				//flag para saber que alguien cambio el valor forzosamente, sino para cargar por defecto el valor guardado.
				if (userTouched) {
					// Cleared right away so later changes made from code are not saved.
					userTouched = false;
					saveResponse(value);
				}
			}
		});

		switchView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return triggerLongClick();
			}
		});
		rootLayout.addView(switchView);
	}

	public boolean triggerLongClick() {
		return super.triggerLongClick();
	}

	@Override
	public void clearResponse() {
		switchView.setChecked(false);
		// setChecked(false) saves nothing without a touch, so null is saved explicitly.
		saveResponse(null);
	}

	@Override
	public void restoreResponse(String response) {
		userTouched = false;
		if (response!=null && response.equals("1")) {
			switchView.setChecked(true);
		}else {
			switchView.setChecked(false);
		}
	}
}
