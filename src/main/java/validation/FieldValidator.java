/*
 * Base for EditText validators: subclasses decide validity, and the error message stays null until
 * set.
 */
package validation;

import android.widget.EditText;

public abstract class FieldValidator {
    public String errorMessage = null;

    public abstract boolean isValid(EditText view);

    public String getErrorMessage(EditText editText) {
        return errorMessage;
    }
}
