/*
 * Validates a password field. It returns an error message for empty input and, only when
 * setCheckMinLength(true) was called, for trimmed input under 4 characters.
 */
package il.co.bs.bsapp.validation;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import il.co.bs.bsapp.R;

public class PasswordValidator extends TextValidator {
    // When set, passwords shorter than 4 characters are rejected.
    private boolean checkMinLength = false;

    public PasswordValidator(Context context, EditText editText, TextInputLayout layout) {
        super(context, editText, layout);
    }

    @Override
    public String getErrorMessage() {
        String password = getEditText().getText().toString().trim();
        if (password.isEmpty()) {
            return getContext().getString(R.string.password_empty);
        }
        // With the check on, "abc" has length 3 and gets the too-short message; with it off, any
        // non-empty input returns null.
        if (!this.checkMinLength || password.length() >= 4) {
            return null;
        }
        return getContext().getString(R.string.password_too_short);
    }

    public void setCheckMinLength(boolean check) {
        this.checkMinLength = check;
    }
}
