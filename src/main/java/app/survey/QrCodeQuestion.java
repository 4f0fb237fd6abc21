/*
 * Fills a read-only field from an external QR scanner app: tapping the field starts the scan
 * intent, and onActivityResult cleans the scanned text and saves it as the answer. If no scanner
 * can be started, the scanner's store page is opened instead.
 */
package app.survey;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fenmelor.encuestas.QuestionFragment;
import com.fenmelor.pic.R;
import com.fenmelor.pic.util.ValidatedEditText;

public class QrCodeQuestion extends QuestionFragment {
	public ValidatedEditText qrView;

	@Override
	public void buildComponent(ViewGroup rootLayout) {
		final QrCodeQuestion instance = this;
		TextView questionTextView = new TextView(getActivity());
		questionTextView.setText(getQuestion().getQuestionText());
		questionTextView.setPadding(15, 5, 0, 0);

		Typeface tfBold = Typeface.DEFAULT_BOLD;
		questionTextView.setTypeface(tfBold);
		questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		//Ponemos los contenedores donde vamos a insertar
		qrView = new ValidatedEditText(getActivity());

		//Agregamos el ICON para editar
		qrView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qrcode, 0);

		qrView.setFocusableInTouchMode(false);
		//Evento al recibir el click
		qrView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onQrClicked(instance);
			}
		});
		qrView.setInputType(InputType.TYPE_NULL);
		// A null key listener stops keyboard editing, so the text changes only through scan
		// results, clearResponse and restoreResponse.
		qrView.setKeyListener(null);
		qrView.setHorizontallyScrolling(false);
		qrView.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
		qrView.setSingleLine(false);


		//Se agregan las componentes a los contenedores.
		rootLayout.addView(questionTextView);
		rootLayout.addView(qrView);
	}

	public static void onQrClicked(QrCodeQuestion question) {
		question.startQrScanner();
	}


	@Override
	public void clearResponse() {
		qrView.setText("");
		saveResponse(null);
	}

	@Override
	public void restoreResponse(String response) {
		if(response!=null){
			qrView.setText(response);
		} else{
			qrView.setText("");
		}
	}

	public final void startQrScanner() {
		try {
			// SCAN_MODE set to QR_CODE_MODE asks the scanner for QR codes only, and request code
			// 15 matches the check in onActivityResult.
			Intent scanQR = new Intent("com.google.zxing.client.android.SCAN");
			scanQR.putExtra("SCAN_MODE", "QR_CODE_MODE");
			startActivityForResult(scanQR, 15);
		} catch (Exception anfe) {
			Uri marketUri = Uri.parse("market://details?id=com.google.zxing.client.android");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			startActivity(marketIntent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 15) {
			if (resultCode == getActivity().RESULT_OK) {
				String barcode = intent.getStringExtra("SCAN_RESULT");
				// Results in any other format are dropped without changing the field or the saved
				// answer.
				if( intent.getStringExtra("SCAN_RESULT_FORMAT").equalsIgnoreCase("QR_CODE") ){
					// Example: a,b|c followed by a line break and d becomes a%2Cb#c-d, since
					// commas are percent-encoded, pipes become # and line, form and carriage
					// breaks become dashes.
					barcode = barcode.replace(",", "%2C");
					barcode = barcode.replace('|', '#'); //Reemplazamos | (reservado para ser el limitador en las respuestas en varias preguntas.
					barcode = barcode.replace('\n', '-'); //Reemplaza el salto de línea
					barcode = barcode.replace('\f', '-');
					barcode = barcode.replace('\r', '-');
					qrView.setText(barcode);
					// Moves the cursor to the end of the new text.
					qrView.setSelection(barcode.length());
					saveResponse(barcode);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
