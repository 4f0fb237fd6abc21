package app.survey;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenmelor.encuestas.QuestionFragment;

public class RatingQuestion extends QuestionFragment {

	public RatingBar ratingBar;
	public float rating;
	/**
	 * Nothing shown here sets this to true; it is reset after each callback, so it suppresses at
	 * most one change.
	 */
	public boolean suppressChange = false; //Componente para saber si se están cargando las respuestas de forma automática o lo hizo el usuario.

	@Override
	public void buildComponent(ViewGroup rootLayout) {
		TextView questionTextView = new TextView(this.getActivity());
		questionTextView.setText(getQuestion().getQuestionText());
		questionTextView.setPadding(15, 5, 0, 0);

		Typeface tfBold = Typeface.DEFAULT_BOLD;
		questionTextView.setTypeface(tfBold);
		questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		//Ponemos los contenedores donde vamos a insertar
		ratingBar = new RatingBar(this.getActivity());
		ratingBar.setNumStars(5);
		ratingBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
				// The rating is always stored, but it is saved only when the change is not
				// suppressed.
				rating = v;
				if(!suppressChange) {
					//La respuesta NO fue cargada automáticamente
					saveResponse(String.valueOf(rating));
				}
				suppressChange = false;
			}
		});

		//Se agregan las componentes a los contenedores.
		rootLayout.addView(questionTextView);
		rootLayout.addView(ratingBar);
	}

	@Override
	public void clearResponse() {
		ratingBar.setRating(0);
		// Comes after setRating(0), whose callback saves "0.0", so the null is the value left
		// stored.
		saveResponse(null);
	}

	@Override
	public void restoreResponse(String response) {
		if(response!=null){
			// The response must parse as a float, such as "3.5". String.valueOf in the listener
			// writes that same form.
			float previousResponse = Float.parseFloat(response);
			rating = previousResponse;
			ratingBar.setRating(previousResponse);
		}else{
			ratingBar.setRating(0);
		}
	}

}
