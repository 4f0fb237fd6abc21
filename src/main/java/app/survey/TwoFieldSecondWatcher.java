/*
 * Debounces edits of the second field. Each change cancels the pending Timer and schedules a new
 * task 100 ms later, which hands the text to this watcher's Handler for saving.
 */
package app.survey;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.Timer;

public class TwoFieldSecondWatcher implements TextWatcher {

	public final TwoEditTextQuestion question;
	public Timer timer;
	public Handler handler;
	
	
	public TwoFieldSecondWatcher(TwoEditTextQuestion threeEditTextQuestion) {
		this.question = threeEditTextQuestion;
		
		timer = new Timer();
		// The Handler binds to the constructing thread's Looper, so saving happens there and not
		// on the Timer thread.
		handler = new TwoFieldSecondUpdateHandler(this);
	}
	
	// Saves the response 100 ms after the last edit
	@Override
	public void afterTextChanged(Editable s) {
		// A cancelled Timer cannot take new tasks, so a fresh one replaces it; only the final edit
		// within 100 ms reaches the save.
		timer.cancel();
		
		timer = new Timer();
		timer.schedule(new TwoFieldSecondUpdateTask(this, s), 100);
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	Handler getHandler() {
		return handler;
	}

}
