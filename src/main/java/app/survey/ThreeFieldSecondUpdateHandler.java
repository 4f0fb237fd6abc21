/*
 * Turns a debounced edit of the second field into the saved "a#b#c" answer, on the thread that
 * built the watcher.
 */
package app.survey;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;

public class ThreeFieldSecondUpdateHandler extends Handler {

	public final ThreeFieldSecondWatcher watcher;
	
	public ThreeFieldSecondUpdateHandler(ThreeFieldSecondWatcher threeFieldSecondWatcher) {
		this.watcher = threeFieldSecondWatcher;
	}
	
	@Override
	public void handleMessage(Message msg) {
		 if (!watcher.question.destroyed) {
			 if (msg.arg1 == 1) {
				 Editable editable = (Editable) msg.obj;
				 // The middle slot comes from the posted Editable, e.g. "", "7", "" gives "#7#";
				 // all empty gives "##", saved as null.
				 String resp = watcher.question.firstField.getText().toString() + "#" + editable.toString() + "#" + watcher.question.thirdField.getText().toString();
				 watcher.question.saveResponse((resp.equals("") || resp.equals("##")) ? null : resp);
			 }
		 }
	}
}
