/*
 * Shows a question label over a single multi-line text field and saves the field's sanitized text
 * as the answer. Each edit restarts a Timer whose task, 100 ms later, sanitizes a snapshot of the
 * text on the Timer thread and posts it to a Handler. That Handler calls saveResponse unless the
 * fragment has been destroyed. configureInput is a hook that subclasses override to change the
 * field after the defaults are set.
 */
package app.survey;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmelor.encuestas.QuestionFragment;
import com.fenmelor.pic.R;
import com.fenmelor.pic.util.FormatUtil;

import java.util.Timer;
import java.util.TimerTask;

public class TextQuestion extends QuestionFragment {

	public EditText edit;
	public boolean destroyed;
	// The first change of the field is not saved.
	public boolean pending = true;
	/**
	 * Created in buildComponent and null before that, which is what onDestroy checks.
	 */
	private TextFieldWatcher textWatcher;

	@Override
	public void restoreResponse(String response) {
		if (response != null) {
			// setText fires the watcher, so a restored answer is scheduled to be saved again
			// unless the pending flag drops that task.
			edit.setText(response);
		} else {
			edit.setText("");
		}
	}

	@Override
	public void clearResponse() {
		edit.setText("");
		edit.setError(null);
		// Saves null at once. The watcher's later task also ends in null, because empty sanitized
		// text becomes null.
		saveResponse(null);
	}

	private static class TextFieldWatcher implements TextWatcher {
		private final TextQuestion owner;
		private Timer timer;
		private Handler handler;

		private TextFieldWatcher(TextQuestion owner) {
			this.owner = owner;
			timer = new Timer();
			handler = new ReplyHandler(this);
		}

		private static Handler getHandler(TextFieldWatcher watcher) {
			return watcher.handler;
		}

		// Saves the answer 100 ms after the last edit.
		@Override
		public void afterTextChanged(Editable textChanged) {
			timer.cancel();
			timer = new Timer();
			// The Editable is copied so the task sees the text as of this edit, not any later
			// change. Cancelling the old Timer leaves only the last edit of a burst to be saved.
			timer.schedule(new SaveTask(this, new SpannableStringBuilder(textChanged)), 100);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		private static class ReplyHandler extends Handler {
			private final TextFieldWatcher watcher;

			private ReplyHandler(TextFieldWatcher watcher) {
				super();
				this.watcher = watcher;
			}

			@Override
			public void handleMessage(Message msg) {
				if (isDestroyed(watcher.owner)) {
					return;
				}
				if (msg.arg1 == 1) {
					// msg.obj is either the sanitized text or null.
					watcher.owner.saveResponse((String) msg.obj);
				}
			}
		}

		private static class SaveTask extends TimerTask {
			private final TextFieldWatcher watcher;
			private final Editable text;

			private SaveTask(TextFieldWatcher watcher, Editable text) {
				this.watcher = watcher;
				this.text = text;
			}

			@Override
			public void run() {
				Message message = new Message();
				message.arg1 = 1;
				String s = text.toString();
				// Empty text after sanitizing is sent as null, so saveResponse never receives an
				// empty answer.
				message.obj = FormatUtil.sanitizeText(s).equals("") ? null :
						FormatUtil.sanitizeText(s);
				// The first task this watcher runs is dropped. The flag is cleared afterwards
				// either way, so every later task is sent.
				if (!isPending(watcher.owner)) {
					getHandler(watcher).sendMessage(message);
				}
				setPending(watcher.owner, false);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (textWatcher != null) {
			textWatcher.timer.cancel();
		}
	}

	@Override
	public void buildComponent(ViewGroup scrollPane) {
		TextView label = new TextView(getActivity());
		label.setText(getQuestion().getQuestionText());
		label.setPadding(15, 5, 0, 20);
		label.setTypeface(Typeface.DEFAULT_BOLD);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		edit = new EditText(getActivity());
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(200);
		edit.setFilters(filters);
		// Runs after the default input type and the 200-character filter, so a subclass that sets
		// its own type or filters replaces them.
		configureInput(edit);
		edit.setHint(R.string.free_response_edittext);
		textWatcher = new TextFieldWatcher(this);
		edit.addTextChangedListener(textWatcher);
		scrollPane.addView(label);
		scrollPane.addView(edit);
	}

	/**
	 * Does nothing by default.
	 */
	public void configureInput(EditText field) { }

	public static boolean isPending(TextQuestion owner) {
		return owner.pending;
	}

	public static boolean setPending(TextQuestion owner, boolean pending) {
		owner.pending = pending;
		return pending;
	}

	public static boolean isDestroyed(TextQuestion owner) {
		return owner.destroyed;
	}
}
