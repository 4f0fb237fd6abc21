/*
 * Turns a debounced edit of the first field into the saved "a#b" answer on the watcher's thread.
 */
package app.survey;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;

public class TwoFieldFirstUpdateHandler extends Handler {

	public final TwoFieldFirstWatcher watcher;
	
	public TwoFieldFirstUpdateHandler(TwoFieldFirstWatcher threeFieldFirstWatcher) {
		this.watcher = threeFieldFirstWatcher;
	}
	
	@Override
	public void handleMessage(Message msg) {
		 if (!watcher.question.destroyed) {
			 if (msg.arg1 == 1) {
				 Editable editable = (Editable) msg.obj;
				 // The first slot comes from the posted Editable, e.g. "5" and "" gives "5#"; both
				 // empty gives "#", saved as null.
				 String resp = editable.toString() + "#" + watcher.question.secondField.getText().toString();
				 watcher.question.saveResponse((resp.equals("") || resp.equals("#")) ? null : resp);
			 }
		 }
	}
}
