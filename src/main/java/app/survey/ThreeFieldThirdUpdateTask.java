package app.survey;

import android.os.Message;
import android.text.Editable;

import java.util.TimerTask;

/**
 * Runs on the timer thread; its handler puts this field's text in the last slot of "a#b#c".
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
		// The text is read on the handler's thread, not here.
		msg.obj = editable;

		// This field's first run is not sent. After that the flag stays false, so later runs are
		// sent.
		if (!watcher.question.ignoreThirdChange) 
			watcher.getHandler().sendMessage(msg);
		
		watcher.question.ignoreThirdChange = false;
	}

}
