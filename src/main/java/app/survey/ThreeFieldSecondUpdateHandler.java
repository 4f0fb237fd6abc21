package app.survey;

import android.os.Handler;
import android.os.Message;

public class ThreeFieldSecondUpdateHandler extends Handler {

	public final ThreeFieldSecondWatcher watcher;
	
	public ThreeFieldSecondUpdateHandler(ThreeFieldSecondWatcher threeFieldSecondWatcher) {
		this.watcher = threeFieldSecondWatcher;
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
