package app.survey;

import android.os.Message;
import android.text.Editable;

import java.util.TimerTask;

/**
 * Runs on the timer thread and puts this field's text in the last slot of "a#b#c".
 */
public class ThreeFieldThirdUpdateTask extends TimerTask {

	public final Editable editable;
	public final ThreeFieldThirdWatcher watcher;
	
	public ThreeFieldThirdUpdateTask(ThreeFieldThirdWatcher threeFieldThirdWatcher, Editable editable) {
		this.watcher = threeFieldThirdWatcher;
		this.editable = editable;
	}
	
	@Override
	public void run() {
		Message msg = new Message();
		msg.arg1 = 1;
		String resp = watcher.question.firstField.getText().toString() + "#" + watcher.question.secondField.getText().toString() + "#" + editable.toString();
		// All fields empty gives "##", saved as null.
		msg.obj = (resp.equals("") || resp.equals("##")) ? null : resp;

		// This field's first run is not sent. After that the flag stays false, so later runs are
		// sent.
		if (!watcher.question.ignoreThirdChange) 
			watcher.getHandler().sendMessage(msg);
		
		watcher.question.ignoreThirdChange = false;
	}

}
