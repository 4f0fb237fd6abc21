/*
 * A button that cycles through three states on each click, AUTOMATIC then ON then OFF and back to
 * AUTOMATIC, showing a label and a colored background for each state and telling an optional
 * listener which state it reached. A click advances the state by ordinal, setState stores it and
 * redraws it through updateAppearance, and dispatchToListener then calls the matching listener
 * method. Calling setState directly changes only the look and never notifies the listener.
 */
package com.fenmelor.encuestas.QuestionFragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.fenmelor.pic.R;

public class Button3State extends Button {

	public FlashEnum state;

	public enum FlashEnum {
		AUTOMATIC, ON, OFF
	}

	public interface FlashListener {
		public void onOn();

		public void onOff();

		public void onAutomatic();
	}

	public FlashListener flashListener;
	/**
	 * Labels indexed by state ordinal: 0 for AUTOMATIC, 1 for ON, 2 for OFF, matching the cases in
	 * updateAppearance.
	 */
	public CharSequence stateLabels[] = new CharSequence[] { "?", "Si", "No" };

	public Button3State(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Wraps with modulo: from OFF (ordinal 2) the next index is (2 + 1) % 3 = 0, which
				// is AUTOMATIC.
				int nextIndex = (state.ordinal() + 1) % FlashEnum.values().length;
				setState(FlashEnum.values()[nextIndex]);
				dispatchToListener();
			}
		});
		// Gives state a value before any click can happen; without it, the ordinal call in onClick
		// would run on a null state.
		setState(FlashEnum.AUTOMATIC);
	}

	public final void updateAppearance() {
		switch (state) {
		case AUTOMATIC:
			setBackgroundResource(R.drawable.btn_yellow);
			setText(stateLabels[0]);
			break;
		case ON:
			setText(stateLabels[1]);
			this.setBackgroundResource(R.drawable.btn_green);
			break;
		case OFF:
			setText(stateLabels[2]);
			this.setBackgroundResource(R.drawable.btn_red);
			break;
		}
	}

	public final void dispatchToListener() {
		// With no listener set, a click only changes the look.
		if (flashListener == null) {
			return;
		}
		switch (state) {
		case AUTOMATIC:
			flashListener.onAutomatic();
			break;
		case ON:
			flashListener.onOn();
			break;
		case OFF:
			flashListener.onOff();
			break;
		}
	}

	public FlashListener getFlashListener() {
		return flashListener;
	}

	public FlashEnum getState() {
		return state;
	}

	public void setFlashListener(FlashListener flashListener) {
		this.flashListener = flashListener;
	}

	public void setState(FlashEnum state) {
		// A null state is ignored, so the current state and its look stay unchanged.
		if (state == null) {
			return;
		}
		this.state = state;
		updateAppearance();
	}

	/**
	 * Arrays of any other length are ignored and the current labels stay. New labels appear only
	 * at the next updateAppearance, which runs on the next setState.
	 */
	public void setTextElemenst(CharSequence[] optionStringToInt) {
		if (optionStringToInt.length == 3) {
			this.stateLabels = optionStringToInt;
		}
	}

}
