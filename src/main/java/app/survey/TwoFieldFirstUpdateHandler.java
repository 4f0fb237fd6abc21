package app.survey;

import android.os.Handler;
import android.os.Message;

public class TwoFieldFirstUpdateHandler extends Handler {

	public final TwoFieldFirstWatcher watcher;
	
	public TwoFieldFirstUpdateHandler(TwoFieldFirstWatcher threeFieldFirstWatcher) {
		this.watcher = threeFieldFirstWatcher;
	}
	
	@Override
	public void handleMessage(Message msg) {
		 // Drops saves that arrive after onDestroy. arg1 1 marks a save message.
		 if (!watcher.question.destroyed) {
			 if (msg.arg1 == 1)
				 watcher.question.saveResponse((String)msg.obj);
		 }
	}
}
