package app.survey;

import android.os.Message;
import android.text.Editable;

import java.util.TimerTask;

/**
 * Runs on the timer thread and puts this field's text in the second slot of "a#b".
 */
public class TwoFieldSecondUpdateTask extends TimerTask {

	public final Editable editable;
	public final TwoFieldSecondWatcher watcher;
	
	public TwoFieldSecondUpdateTask(TwoFieldSecondWatcher threeFieldSecondWatcher, Editable editable) {
		this.watcher = threeFieldSecondWatcher;
		this.editable = editable;
	}
	
	@Override
	public void run() {
		Message msg = new Message();
		msg.arg1 = 1;
		String resp = watcher.question.firstField.getText().toString() + "#" + editable.toString();
		// Both fields empty gives "#", saved as null.
		msg.obj = (resp.equals("") || resp.equals("#")) ? null : resp;

		// This field's first run is not sent. After that the flag stays false, so later runs are
		// sent.
		if (!watcher.question.ignoreSecondChange) 
			watcher.getHandler().sendMessage(msg);
		
		watcher.question.ignoreSecondChange = false;
	}

}
