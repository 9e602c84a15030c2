/*
 * Builds the login form. Two validators watch the e-mail and password fields and show their errors
 * as the user types. The login button re-runs both checks, shows the results on the input layouts,
 * and calls MainActivity.login with the trimmed values only when both checks pass.
 */
package il.co.bs.bsapp.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import il.co.bs.bsapp.R;
import il.co.bs.bsapp.ui.activity.MainActivity;
import il.co.bs.bsapp.validation.EmailValidator;
import il.co.bs.bsapp.validation.PasswordValidator;

/**
 * Login / Вход: e-mail and password, checked as the user types; the button logs in.
 */
public class LoginFragment extends Fragment {
    private EditText emailEditText, passwordEditText;
    private TextInputLayout emailLayout, passwordLayout;
    private EmailValidator emailValidator;
    private PasswordValidator passwordValidator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        emailEditText = rootView.findViewById(R.id.email);
        passwordEditText = rootView.findViewById(R.id.password);
        emailLayout = rootView.findViewById(R.id.email_layout);
        passwordLayout = rootView.findViewById(R.id.password_layout);
        Button loginButton = rootView.findViewById(R.id.login_button);

        // Each validator gets the field it reads and the layout that shows its error.
        emailValidator = new EmailValidator(getActivity(), emailEditText, emailLayout);
        passwordValidator = new PasswordValidator(getActivity(), passwordEditText, passwordLayout);
        // Turns on the minimum-length check. As LoginTest shows, " abc " counts as too short while
        // "abcd" passes.
        passwordValidator.setCheckMinLength(true);
        emailEditText.addTextChangedListener(emailValidator);
        passwordEditText.addTextChangedListener(passwordValidator);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailError = emailValidator.getErrorMessage();
                String passwordError = passwordValidator.getErrorMessage();
                // Setting a null error clears any earlier message, so a field that now passes
                // loses its old error.
                emailLayout.setError(emailError);
                passwordLayout.setError(passwordError);

                // Both values are trimmed, so leading or trailing spaces never reach login. The
                // cast requires the host activity to be MainActivity.
                if (emailError == null && passwordError == null)
                    ((MainActivity) getActivity()).login(emailEditText.getText().toString().trim(),
                            passwordEditText.getText().toString().trim());
            }
        });

        return rootView;
    }
}
