/*
 * One click listener shared by three LoginActivity actions, chosen by mode: 0 opens account
 * recovery, 1 validates and submits the email and password, and any other value opens signup. Mode
 * 1 copies both fields into m_strEmail and m_strPassword before checking them, so those fields
 * hold the latest input even when validation fails. A valid form with a network connection starts
 * a LoginHandler with the activity's loadingDialog, and the outcome of the login is handled by
 * that task rather than here.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.galmevex.android.client.auth.AccountRecoveryActivity;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.SignupActivity;
import org.pelletix.android.client.R;

import app.ads.AppSettings;
import app.ads.LoginHandler;
import app.widget.LoadingDialog;
import runtime.Intrinsics;

public final class LoginClickListener implements View.OnClickListener {
    /**
     * Values other than 0 and 1 all open signup.
     */
    public final int mode;

    public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                LoginActivity activity = this.activity;
                activity.startActivity(new Intent(activity, (Class<?>) AccountRecoveryActivity.class));
                break;
            case 1:
                LoginActivity loginActivity = this.activity;
                TextView emailView = loginActivity.editEmailView;
                // The helper is expected to throw when the view was never set; if it did return,
                // throw null would still end the branch with a NullPointerException.
                if (emailView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("editEmailView");
                    throw null;
                }
                // Old errors are cleared first so a message only ever refers to the current
                // attempt.
                emailView.setError(null);
                TextView passwordView = loginActivity.editPasswordView;
                if (passwordView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("editPasswordView");
                    throw null;
                }
                passwordView.setError(null);
                EditText emailInput = loginActivity.editEmailView;
                if (emailInput == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("editEmailView");
                    throw null;
                }
                // The text is not trimmed, so an email made only of spaces passes the empty check
                // below.
                String editEmailViewS = emailInput.getText().toString();
                Intrinsics.checkNotNullParameter(editEmailViewS, "<set-?>");
                loginActivity.m_strEmail = editEmailViewS;
                EditText passwordInput = loginActivity.editPasswordView;
                if (passwordInput == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("editPasswordView");
                    throw null;
                }
                String editPasswordViewS = passwordInput.getText().toString();
                Intrinsics.checkNotNullParameter(editPasswordViewS, "<set-?>");
                loginActivity.m_strPassword = editPasswordViewS;
                String email = loginActivity.m_strEmail;
                if (email == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("m_strEmail");
                    throw null;
                }
                // Email is checked before password, so at most one field shows an error; with both
                // empty only the email field is marked.
                if (TextUtils.isEmpty(email)) {
                    TextView emailField = loginActivity.editEmailView;
                    if (emailField == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("editEmailView");
                        throw null;
                    }
                    emailField.setError(loginActivity.getString(R.string.error_field_required));
                } else {
                    String password = loginActivity.m_strPassword;
                    if (password == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("m_strPassword");
                        throw null;
                    }
                    if (TextUtils.isEmpty(password)) {
                        TextView passwordField = loginActivity.editPasswordView;
                        if (passwordField == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editPasswordView");
                            throw null;
                        }
                        passwordField.setError(loginActivity.getString(R.string.error_field_required));
                    } else if (AppSettings.isNetworkAvailable(loginActivity.getApplicationContext())) {
                        try {
                            // Any Exception thrown in this block, including one from checkNotNull
                            // on a null loadingDialog, is printed and the click ends without a
                            // request.
                            loginActivity.showProgress(loginActivity.getString(R.string.authenticating));
                            String emailValue = loginActivity.m_strEmail;
                            if (emailValue == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("m_strEmail");
                                throw null;
                            }
                            String passwordValue = loginActivity.m_strPassword;
                            if (passwordValue == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("m_strPassword");
                                throw null;
                            }
                            LoadingDialog loadingDialog = loginActivity.progressDialog;
                            Intrinsics.checkNotNull(loadingDialog);
                            new LoginHandler(loginActivity, emailValue, passwordValue, loadingDialog, false, false).autoRegister();
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    } else {
                        Toast.makeText(loginActivity, R.string.connection_error, 1).show();
                    }
                }
                break;
            default:
                LoginActivity signupSource = this.activity;
                Intent signupIntent = new Intent(signupSource, (Class<?>) SignupActivity.class);
                // A pending device approval code on the login intent is forwarded so signup keeps
                // it; without one the extra is left out.
                String invite = signupSource.getIntent().getStringExtra("device_login_approval_code");
                if (invite != null) {
                    signupIntent.putExtra("device_login_approval_code", invite);
                }
                signupSource.startActivity(signupIntent);
                // Applied right after startActivity so the slide transition is used for this
                // screen change.
                signupSource.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
        }
    }
}
