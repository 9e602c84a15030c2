/*
 * Validates an email field. getErrorMessage, called by the base watcher after each edit, returns
 * separate messages for empty and malformed input, and null for a matching address.
 */
package il.co.bs.bsapp.validation;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import il.co.bs.bsapp.R;

public class EmailValidator extends TextValidator {
    public EmailValidator(Context context, EditText editText, TextInputLayout layout) {
        super(context, editText, layout);
    }

    private boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public String getErrorMessage() {
        // Trimming first means input of only spaces gets the empty message rather than the
        // bad-format one.
        String email = getEditText().getText().toString().trim();
        if (email.isEmpty()) {
            return getContext().getString(R.string.email_empty);
        }
        if (isValidEmail(email)) {
            return null;
        }
        return getContext().getString(R.string.bad_email);
    }
}
