/*
 * An EditText that checks its text against a list of FieldValidator objects and shows the first
 * failing message as the field error. While autoValidate is true, validation runs 750 ms after
 * typing pauses and again when the field loses focus with no error showing. Callers can also call
 * validate directly, for example before submitting.
 */
package com.fenmelor.pic.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import validation.FieldValidator;

import java.util.ArrayList;

public class ValidatedEditText extends EditText {
    public boolean allowEmpty = true;
    public boolean autoValidate = true;
    public String defaultError = null;
    public String emptyError = null;

    public ArrayList<FieldValidator> validators = new ArrayList<FieldValidator>();

    public ValidatedEditText(Context context) {
        super(context);
        setError(null);
        // textWatcher is set by a field initializer, which runs before this constructor body, so
        // it is already non-null when registered here.
        addTextChangedListener(textWatcher);
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any non-empty edit clears a shown error at once. Each change then cancels the
            // pending check and reschedules it, so only the last keystroke in a burst triggers
            // validation.
            if (charSequence != null && charSequence.length() > 0 && getError() != null) {
                setError(null);
            }
            if (autoValidate) {
                handler.removeCallbacks(validateRunnable);
                handler.postDelayed(validateRunnable, 750);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public Runnable validateRunnable = new Runnable() {
        @Override
        public void run() {
            validate();
        }
    };

    /**
     * Created on the thread that constructs the view, so the delayed check runs on that thread's
     * looper.
     */
    public Handler handler = new Handler();

    public boolean validate() {
        String text = getText().toString();
        // Empty text passes when allowEmpty is true. Otherwise emptyError is set as the field
        // error and false is returned.
        if (text.length() < 1) {
            //EMPTY
            if (allowEmpty)
                return true;
            else {
                setError(emptyError);
                return false;
            }
        }

        if (validators != null) {
            // Validators run in list order and stop at the first failure; a validator that throws
            // counts as invalid. The message falls back to defaultError, and if both are empty no
            // error is shown, though false is still returned.
            for (FieldValidator validator : validators) {
                boolean valid;
                try {
                    valid = validator.isValid(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    valid = false;
                }
                if (!valid) {
                    String errorMessage = validator.getErrorMessage(this);
                    if (errorMessage == null || TextUtils.isEmpty(errorMessage)) {
                        errorMessage = defaultError;
                    }
                    if (errorMessage != null && !TextUtils.isEmpty(errorMessage)) {
                        setError(errorMessage);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (autoValidate) {
            if (!focused) {
                //se volvio a desenfocar. Si no hay error, se valida y, si fuera el caso, quedaria con error
                if (getError() == null) {
                    validate();
                }
            }
        }
    }


}
