package app.survey;

import android.os.Message;
import android.text.Editable;

import java.util.TimerTask;

/**
 * Runs on the timer thread; its handler puts this field's text in the second slot of "a#b".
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
		// The text is read on the handler's thread, not here.
		msg.obj = editable;

		// This field's first run is not sent. After that the flag stays false, so later runs are
		// sent.
		if (!watcher.question.ignoreSecondChange) 
			watcher.getHandler().sendMessage(msg);
		
		watcher.question.ignoreSecondChange = false;
	}

}
