/*
 * Turns a debounced edit of the first field into the saved "a#b#c" answer, on the thread that
 * built the watcher.
 */
package app.survey;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;

public class ThreeFieldFirstUpdateHandler extends Handler {

	public final ThreeFieldFirstWatcher watcher;
	
	public ThreeFieldFirstUpdateHandler(ThreeFieldFirstWatcher threeFieldFirstWatcher) {
		this.watcher = threeFieldFirstWatcher;
	}
	
	@Override
	public void handleMessage(Message msg) {
		 if (!watcher.question.destroyed) {
			 if (msg.arg1 == 1) {
				 Editable editable = (Editable) msg.obj;
				 // The first slot comes from the posted Editable and the others from the live
				 // fields, e.g. "12", "", "" gives "12##"; all empty gives "##", saved as null.
				 String resp = editable.toString() + "#" + watcher.question.secondField.getText().toString() + "#" + watcher.question.thirdField.getText().toString();
				 watcher.question.saveResponse((resp.equals("") || resp.equals("##")) ? null : resp);
			 }
		 }
	}
}
