/*
 * Base for field validators that run on every text change. afterTextChanged asks the subclass for
 * an error message, then either shows it on the TextInputLayout and focuses the field, or turns
 * the error off. Subclasses supply getErrorMessage and read the field and context through the
 * getters.
 */
package il.co.bs.bsapp.validation;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class TextValidator implements TextWatcher {
    private final Context context;
    private EditText editText;
    private final TextInputLayout layout;

    // Returns the error text to show, or null when the input is valid.
    public abstract String getErrorMessage();

    public TextValidator(Context context, EditText editText, TextInputLayout layout) {
        this.context = context;
        this.editText = editText;
        this.layout = layout;
    }

    /**
     * The TextWatcher interface requires these two callbacks; validation happens only after the
     * edit is applied.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String errorMessage = getErrorMessage();
        if (errorMessage != null) {
            this.layout.setError(errorMessage);
            this.editText.requestFocus();
            return;
        }
        // Disabling the error hides the message left by an earlier failed check.
        this.layout.setErrorEnabled(false);
    }

    public EditText getEditText() {
        return this.editText;
    }

    public Context getContext() {
        return this.context;
    }
}
