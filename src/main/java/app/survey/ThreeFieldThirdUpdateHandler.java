/*
 * Turns a debounced edit of the third field into the saved "a#b#c" answer, on the thread that
 * built the watcher.
 */
package app.survey;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;

public class ThreeFieldThirdUpdateHandler extends Handler {

	public final ThreeFieldThirdWatcher watcher;
	
	public ThreeFieldThirdUpdateHandler(ThreeFieldThirdWatcher threeFieldThirdWatcher) {
		this.watcher = threeFieldThirdWatcher;
	}
	
	@Override
	public void handleMessage(Message msg) {
		 if (!watcher.question.destroyed) {
			 if (msg.arg1 == 1) {
				 Editable editable = (Editable) msg.obj;
				 // The last slot comes from the posted Editable, e.g. "1", "2", "3" gives "1#2#3";
				 // all empty gives "##", saved as null.
				 String resp = watcher.question.firstField.getText().toString() + "#" + watcher.question.secondField.getText().toString() + "#" + editable.toString();
				 watcher.question.saveResponse((resp.equals("") || resp.equals("##")) ? null : resp);
			 }
		 }
	}
}
