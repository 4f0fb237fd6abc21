/*
 * Shows a question label above one row of four numeric fields and stores their contents as one
 * answer, with the parts joined by '#'. Each field has its own watcher. An edit restarts that
 * watcher's Timer, and 100 ms later its task posts a message to a Handler created on the thread
 * that built the component. That handler rebuilds the joined string and calls saveResponse. The
 * pending flags drop the first task each watcher runs, the destroyed flag makes handlers ignore
 * messages after onDestroy, and restoreResponse splits a saved answer back into the four fields.
 */
package app.survey;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelor.encuestas.QuestionFragment;
import com.fenmelor.pic.util.FormatUtil;

import java.util.Timer;
import java.util.TimerTask;

public class QuadAnswerQuestion extends QuestionFragment {

	/**
	 * These fields are created in buildComponent, so they are null until it runs. The watchers and
	 * restoreResponse read them through the static getters below.
	 */
	public EditText firstEdit;
	public EditText secondEdit;
	public EditText thirdEdit;
	public EditText fourthEdit;

	/**
	 * Set in onDestroy. Each ReplyHandler checks it before touching the fields, so a message that
	 * is already queued when the fragment is destroyed does nothing.
	 */
	public boolean destroyed;
	/**
	 * All four watchers are created together in buildComponent, which is why onDestroy checks only
	 * the first one for null.
	 */
	private FirstFieldWatcher firstWatcher;
	private SecondFieldWatcher secondWatcher;
	private ThirdFieldWatcher thirdWatcher;
	private FourthFieldWatcher fourthWatcher;

	// The first change of each field is not saved.
	public boolean firstPending = true;
	/**
	 * Each flag is cleared only when that field's SaveTask runs, not on the edit itself. If
	 * several edits land within one 100 ms window, the single task that fires is the one dropped,
	 * and the whole burst goes unsaved.
	 */
	public boolean secondPending = true;
	public boolean thirdPending = true;
	public boolean fourthPending = true;

	/**
	 * Debounces edits to the first field and saves the combined four-field answer. The Timer
	 * thread only debounces; the text is built and saved through a Handler.
	 */
	private static class FirstFieldWatcher implements TextWatcher {
		private final QuadAnswerQuestion owner;
		/**
		 * Replaced on every edit, because a cancelled Timer cannot schedule again.
		 */
		private Timer timer;
		private Handler handler;

		private FirstFieldWatcher(QuadAnswerQuestion owner) {
			this.owner = owner;
			timer = new Timer();
			// Handler's no-argument constructor binds to the Looper of the current thread.
			// Messages are therefore handled on the thread that runs buildComponent, and that
			// thread needs a Looper.
			handler = new ReplyHandler(this);
		}

		/**
		 * Lets the static SaveTask reach the handler of its own watcher.
		 */
		private static Handler getHandler(FirstFieldWatcher watcher) {
			return watcher.handler;
		}

		// Saves the combined answer 100 ms after the last edit.
		@Override
		public void afterTextChanged(Editable text) {
			// Cancelling drops the task from the previous edit if it has not yet run. For edits at
			// 0, 50 and 130 ms, the tasks due at 100 and 150 ms are cancelled, and only the one
			// due at 230 ms runs.
			timer.cancel();
			timer = new Timer();
			timer.schedule(new SaveTask(this, text), 100);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		private static class ReplyHandler extends Handler {
			private final FirstFieldWatcher watcher;

			private ReplyHandler(FirstFieldWatcher watcher) {
				super();
				this.watcher = watcher;
			}

			@Override
			public void handleMessage(Message msg) {
				if (isDestroyed(watcher.owner)) {
					return;
				}
				if (msg.arg1 == 1) {
					// Joins the fields in order with '#'. This field's text comes from the
					// message's live Editable, read now, and the other three come straight from
					// their EditTexts. For example "12", "", "3.5" and "-1" give "12##3.5#-1".
					String s = ((Editable) msg.obj).toString() + "#"
							+ getSecondEdit(watcher.owner).getText().toString() + "#"
							+ getThirdEdit(watcher.owner).getText().toString() + "#"
							+ getFourthEdit(watcher.owner).getText().toString();
					// When all four fields are empty the joined text is "###", which is saved as
					// null, the same value clearResponse saves.
					watcher.owner.saveResponse((s.equals("") || s.equals("###")) ? null : s);
				}
			}
		}

		private static class SaveTask extends TimerTask {
			private final FirstFieldWatcher watcher;
			private final Editable text;

			private SaveTask(FirstFieldWatcher watcher, Editable text) {
				this.watcher = watcher;
				this.text = text;
			}

			@Override
			public void run() {
				// Runs on the Timer's own background thread, so it only builds a message and
				// leaves the fields untouched.
				Message message = new Message();
				message.arg1 = 1;
				// The text is read on the Handler's thread, not here.
				message.obj = text;
				// The first task this watcher runs is swallowed here whatever the edit was. The
				// flag is cleared afterwards either way, so every later task is sent.
				if (!isFirstPending(watcher.owner)) {
					getHandler(watcher).sendMessage(message);
				}
				setFirstPending(watcher.owner, false);
			}
		}
	}

	/**
	 * Same debounce-and-save scheme as FirstFieldWatcher, for the second field.
	 */
	private static class SecondFieldWatcher implements TextWatcher {
		private final QuadAnswerQuestion owner;
		private Timer timer;
		private Handler handler;

		private SecondFieldWatcher(QuadAnswerQuestion owner) {
			this.owner = owner;
			timer = new Timer();
			handler = new ReplyHandler(this);
		}

		private static Handler getHandler(SecondFieldWatcher watcher) {
			return watcher.handler;
		}

		@Override
		public void afterTextChanged(Editable text) {
			timer.cancel();
			timer = new Timer();
			timer.schedule(new SaveTask(this, text), 100);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		private static class ReplyHandler extends Handler {
			private final SecondFieldWatcher watcher;

			private ReplyHandler(SecondFieldWatcher watcher) {
				super();
				this.watcher = watcher;
			}

			@Override
			public void handleMessage(Message msg) {
				if (isDestroyed(watcher.owner)) {
					return;
				}
				if (msg.arg1 == 1) {
					// The message text fills the second slot, and the other slots are read from
					// their fields.
					String s = getFirstEdit(watcher.owner).getText().toString() + "#"
							+ ((Editable) msg.obj).toString() + "#"
							+ getThirdEdit(watcher.owner).getText().toString() + "#"
							+ getFourthEdit(watcher.owner).getText().toString();
					watcher.owner.saveResponse((s.equals("") || s.equals("###")) ? null : s);
				}
			}
		}

		private static class SaveTask extends TimerTask {
			private final SecondFieldWatcher watcher;
			private final Editable text;

			private SaveTask(SecondFieldWatcher watcher, Editable text) {
				this.watcher = watcher;
				this.text = text;
			}

			@Override
			public void run() {
				Message message = new Message();
				message.arg1 = 1;
				// The text is read on the Handler's thread, not here.
				message.obj = text;
				// Drops this watcher's first task, as for the first field.
				if (!isSecondPending(watcher.owner)) {
					getHandler(watcher).sendMessage(message);
				}
				setSecondPending(watcher.owner, false);
			}
		}
	}

	/**
	 * Same debounce-and-save scheme as FirstFieldWatcher, for the third field.
	 */
	private static class ThirdFieldWatcher implements TextWatcher {
		private final QuadAnswerQuestion owner;
		private Timer timer;
		private Handler handler;

		private ThirdFieldWatcher(QuadAnswerQuestion owner) {
			this.owner = owner;
			timer = new Timer();
			handler = new ReplyHandler(this);
		}

		private static Handler getHandler(ThirdFieldWatcher watcher) {
			return watcher.handler;
		}

		@Override
		public void afterTextChanged(Editable text) {
			timer.cancel();
			timer = new Timer();
			timer.schedule(new SaveTask(this, text), 100);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		private static class ReplyHandler extends Handler {
			private final ThirdFieldWatcher watcher;

			private ReplyHandler(ThirdFieldWatcher watcher) {
				super();
				this.watcher = watcher;
			}

			@Override
			public void handleMessage(Message msg) {
				if (isDestroyed(watcher.owner)) {
					return;
				}
				if (msg.arg1 == 1) {
					// The message text fills the third slot of the joined answer.
					String s = getFirstEdit(watcher.owner).getText().toString() + "#"
							+ getSecondEdit(watcher.owner).getText().toString() + "#"
							+ ((Editable) msg.obj).toString() + "#"
							+ getFourthEdit(watcher.owner).getText().toString();
					watcher.owner.saveResponse((s.equals("") || s.equals("###")) ? null : s);
				}
			}
		}

		private static class SaveTask extends TimerTask {
			private final ThirdFieldWatcher watcher;
			private final Editable text;

			private SaveTask(ThirdFieldWatcher watcher, Editable text) {
				this.watcher = watcher;
				this.text = text;
			}

			@Override
			public void run() {
				Message message = new Message();
				message.arg1 = 1;
				// The text is read on the Handler's thread, not here.
				message.obj = text;
				// Drops this watcher's first task, as for the first field.
				if (!isThirdPending(watcher.owner)) {
					getHandler(watcher).sendMessage(message);
				}
				setThirdPending(watcher.owner, false);
			}
		}
	}

	/**
	 * Same debounce-and-save scheme as FirstFieldWatcher, for the fourth field.
	 */
	private static class FourthFieldWatcher implements TextWatcher {
		private final QuadAnswerQuestion owner;
		private Timer timer;
		private Handler handler;

		private FourthFieldWatcher(QuadAnswerQuestion owner) {
			this.owner = owner;
			timer = new Timer();
			handler = new ReplyHandler(this);
		}

		private static Handler getHandler(FourthFieldWatcher watcher) {
			return watcher.handler;
		}

		@Override
		public void afterTextChanged(Editable text) {
			timer.cancel();
			timer = new Timer();
			timer.schedule(new SaveTask(this, text), 100);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		private static class ReplyHandler extends Handler {
			private final FourthFieldWatcher watcher;

			private ReplyHandler(FourthFieldWatcher watcher) {
				super();
				this.watcher = watcher;
			}

			@Override
			public void handleMessage(Message msg) {
				if (isDestroyed(watcher.owner)) {
					return;
				}
				if (msg.arg1 == 1) {
					// The message text fills the last slot, after the third '#'.
					String s = getFirstEdit(watcher.owner).getText().toString() + "#"
							+ getSecondEdit(watcher.owner).getText().toString() + "#"
							+ getThirdEdit(watcher.owner).getText().toString() + "#"
							+ ((Editable) msg.obj).toString();
					watcher.owner.saveResponse((s.equals("") || s.equals("###")) ? null : s);
				}
			}
		}

		private static class SaveTask extends TimerTask {
			private final FourthFieldWatcher watcher;
			private final Editable text;

			private SaveTask(FourthFieldWatcher watcher, Editable text) {
				this.watcher = watcher;
				this.text = text;
			}

			@Override
			public void run() {
				Message message = new Message();
				message.arg1 = 1;
				// The text is read on the Handler's thread, not here.
				message.obj = text;
				// Drops this watcher's first task, as for the first field.
				if (!isFourthPending(watcher.owner)) {
					getHandler(watcher).sendMessage(message);
				}
				setFourthPending(watcher.owner, false);
			}
		}
	}

	@Override
	public void restoreResponse(String response) {
		if (response != null) {
			// Expects the four-part form the handlers save, because indexes 0 to 3 are read and
			// the split must give at least four parts. For "12##3.5#-1" the fields get "12", "",
			// "3.5" and "-1".
			String responses[] = FormatUtil.splitByChar(response, '#');
			// Each setText fires that field's watcher, so restoring schedules a save of the
			// restored text. While a field's pending flag is still set, that task is dropped.
			getFirstEdit(QuadAnswerQuestion.this).setText(responses[0]);
			getSecondEdit(QuadAnswerQuestion.this).setText(responses[1]);
			getThirdEdit(QuadAnswerQuestion.this).setText(responses[2]);
			getFourthEdit(QuadAnswerQuestion.this).setText(responses[3]);
		} else {
			// A null answer empties all four fields.
			getFirstEdit(QuadAnswerQuestion.this).setText("");
			getSecondEdit(QuadAnswerQuestion.this).setText("");
			getThirdEdit(QuadAnswerQuestion.this).setText("");
			getFourthEdit(QuadAnswerQuestion.this).setText("");
		}
	}

	@Override
	public void clearResponse() {
		getFirstEdit(QuadAnswerQuestion.this).setText("");
		getSecondEdit(QuadAnswerQuestion.this).setText("");
		getThirdEdit(QuadAnswerQuestion.this).setText("");
		getFourthEdit(QuadAnswerQuestion.this).setText("");
		// Errors are cleared as well, so a reset question shows no leftover error message.
		getFirstEdit(QuadAnswerQuestion.this).setError(null);
		getSecondEdit(QuadAnswerQuestion.this).setError(null);
		getThirdEdit(QuadAnswerQuestion.this).setError(null);
		getFourthEdit(QuadAnswerQuestion.this).setError(null);
		// Saves null at once rather than waiting for the watchers. The debounced tasks started by
		// the setText calls above later find all fields empty, build "###" and also save null.
		saveResponse(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before the timers are cancelled, so a message that a task has already sent is
		// ignored by its handler.
		destroyed = true;
		// Before buildComponent runs no watcher exists and there is nothing to cancel.
		if (firstWatcher != null) {
			firstWatcher.timer.cancel();
			secondWatcher.timer.cancel();
			thirdWatcher.timer.cancel();
			fourthWatcher.timer.cancel();
		}
	}

	@Override
	public void buildComponent(ViewGroup scrollPane) {
		// The wrapper stacks the label over a horizontal row of the four fields and is added to
		// scrollPane last.
		LinearLayout wrapper = new LinearLayout(getActivity());
		LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		wrapperParams.weight = 1;
		wrapper.setLayoutParams(wrapperParams);
		wrapper.setOrientation(LinearLayout.VERTICAL);

		TextView label = new TextView(getActivity());
		label.setText(getQuestion().getQuestionText());
		label.setPadding(5, 2, 0, 2);
		label.setTypeface(Typeface.DEFAULT_BOLD);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		label.setGravity(Gravity.LEFT);
		// The options supply the hints. There may be fewer than four, so each hint is set only
		// when its index exists.
		final String[] options = getQuestion().getOptions();
		// A long press on the label goes to the base class's triggerLongClick through canReset.
		// The returned value tells the framework whether the press was consumed.
		label.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return canReset(QuadAnswerQuestion.this);
			}
		});

		firstEdit = new EditText(getActivity());
		// These MATCH_PARENT params are replaced below by the shared weighted params before the
		// field is added to the row.
		firstEdit.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		firstEdit.setGravity(Gravity.CENTER);
		// Accepts signed decimals. The 10-character filter also counts the sign and the decimal
		// point.
		firstEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);
		firstEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(10);
		firstEdit.setFilters(filters);
		if (options.length > 0) {
			// The hint is the option text in lower case, shown smaller through HTML.
			firstEdit.setHint(Html.fromHtml("<small>" + options[0].toLowerCase() + "</small>"));
		}

		secondEdit = new EditText(getActivity());
		secondEdit.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		secondEdit.setGravity(Gravity.CENTER);
		secondEdit.setInputType(InputType.TYPE_CLASS_NUMBER |
				InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		secondEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		InputFilter[] innerFilters = new InputFilter[1];
		innerFilters[0] = new InputFilter.LengthFilter(10);
		secondEdit.setFilters(innerFilters);
		if (options.length > 1) {
			secondEdit.setHint(Html.fromHtml("<small>" + options[1].toLowerCase() + "</small>"));
		}

		thirdEdit = new EditText(getActivity());
		thirdEdit.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		thirdEdit.setGravity(Gravity.CENTER);
		thirdEdit.setInputType(InputType.TYPE_CLASS_NUMBER |
				InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		thirdEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		InputFilter[] moreFilters = new InputFilter[1];
		moreFilters[0] = new InputFilter.LengthFilter(10);
		thirdEdit.setFilters(moreFilters);
		if (options.length > 2) {
			thirdEdit.setHint(Html.fromHtml("<small>" + options[2].toLowerCase() + "</small>"));
		}

		fourthEdit = new EditText(getActivity());
		fourthEdit.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		fourthEdit.setGravity(Gravity.CENTER);
		fourthEdit.setInputType(InputType.TYPE_CLASS_NUMBER |
				InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		fourthEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		InputFilter[] moreMoreFilters = new InputFilter[1];
		moreMoreFilters[0] = new InputFilter.LengthFilter(10);
		fourthEdit.setFilters(moreMoreFilters);
		if (options.length > 3) {
			fourthEdit.setHint(Html.fromHtml("<small>" + options[3].toLowerCase() + "</small>"));
		}

		// Watchers are attached after input type, filters and hints are set, so only later text
		// changes reach them, including those made by restoreResponse.
		firstWatcher = new QuadAnswerQuestion.FirstFieldWatcher(QuadAnswerQuestion.this);
		secondWatcher = new QuadAnswerQuestion.SecondFieldWatcher(QuadAnswerQuestion.this);
		thirdWatcher = new QuadAnswerQuestion.ThirdFieldWatcher(QuadAnswerQuestion.this);
		fourthWatcher = new QuadAnswerQuestion.FourthFieldWatcher(QuadAnswerQuestion.this);
		firstEdit.addTextChangedListener(firstWatcher);
		secondEdit.addTextChangedListener(secondWatcher);
		thirdEdit.addTextChangedListener(thirdWatcher);
		fourthEdit.addTextChangedListener(fourthWatcher);
		label.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout inputPane = new LinearLayout(getActivity());
		// With a weight sum of 80 and a weight of 20 on each field, every field takes a quarter of
		// the row width.
		inputPane.setWeightSum(80);
		inputPane.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		inputPane.setOrientation(LinearLayout.HORIZONTAL);
		// Width 0 lets the weight alone decide each field's width, and one params object is shared
		// by all four fields.
		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		editParams.weight = 20;
		firstEdit.setLayoutParams(editParams);
		secondEdit.setLayoutParams(editParams);
		thirdEdit.setLayoutParams(editParams);
		fourthEdit.setLayoutParams(editParams);
		inputPane.addView(firstEdit);
		inputPane.addView(secondEdit);
		inputPane.addView(thirdEdit);
		inputPane.addView(fourthEdit);

		wrapper.addView(label);
		wrapper.addView(inputPane);
		scrollPane.addView(wrapper);
	}

	/**
	 * Static accessors through which the nested static watcher classes reach the fragment's state.
	 */
	public static boolean isDestroyed(QuadAnswerQuestion owner) {
		return owner.destroyed;
	}

	public static EditText getFirstEdit(QuadAnswerQuestion owner) {
		return owner.firstEdit;
	}

	public static boolean isFirstPending(QuadAnswerQuestion owner) {
		return owner.firstPending;
	}

	/**
	 * Returns the value just stored.
	 */
	public static boolean setFirstPending(QuadAnswerQuestion owner, boolean pending) {
		owner.firstPending = pending;
		return pending;
	}

	public static EditText getSecondEdit(QuadAnswerQuestion owner) {
		return owner.secondEdit;
	}

	public static boolean isSecondPending(QuadAnswerQuestion owner) {
		return owner.secondPending;
	}

	public static boolean setSecondPending(QuadAnswerQuestion owner, boolean pending) {
		owner.secondPending = pending;
		return pending;
	}

	public static EditText getThirdEdit(QuadAnswerQuestion owner) {
		return owner.thirdEdit;
	}

	public static boolean isThirdPending(QuadAnswerQuestion owner) {
		return owner.thirdPending;
	}

	public static boolean setThirdPending(QuadAnswerQuestion owner, boolean pending) {
		owner.thirdPending = pending;
		return pending;
	}

	public static EditText getFourthEdit(QuadAnswerQuestion owner) {
		return owner.fourthEdit;
	}

	public static boolean isFourthPending(QuadAnswerQuestion owner) {
		return owner.fourthPending;
	}

	public static boolean setFourthPending(QuadAnswerQuestion owner, boolean pending) {
		owner.fourthPending = pending;
		return pending;
	}

	/**
	 * Its result becomes the long-click listener's return value.
	 */
	public static boolean canReset(QuadAnswerQuestion owner) {
		return owner.triggerLongClick();
	}
}
