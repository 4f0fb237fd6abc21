package app.survey;

import android.os.Message;
import android.text.Editable;

import java.util.TimerTask;

/**
 * Runs on the timer thread; its handler puts this field's text in the first slot of "a#b".
 */
public class TwoFieldFirstUpdateTask extends TimerTask {

	public final Editable editable;
	public final TwoFieldFirstWatcher watcher;
	
	public TwoFieldFirstUpdateTask(TwoFieldFirstWatcher threeFieldFirstWatcher, Editable editable) {
		this.watcher = threeFieldFirstWatcher;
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
		if (!watcher.question.ignoreFirstChange) 
			watcher.getHandler().sendMessage(msg);
		
		watcher.question.ignoreFirstChange = false;
	}

}
