/*
 * Handles clicks on the signup screen, with the mode given at construction selecting the
 * behaviour. Mode 0 clears both password fields and, if the view switcher is showing the second
 * layout, steps back to the previous view. Any other mode clears field errors and copies the
 * username, password and code into the activity. It validates them in order and, when all pass and
 * the network is available, replaces any loading dialog and calls submitSignup. A required view or
 * field that is still null raises an uninitialized-property exception naming it.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import app.account.UiHelper;
import app.ads.AppSettings;
import kotlin.jvm.internal.Intrinsics;
import org.galmevex.android.client.ui.SignupActivity;
import org.pelletix.android.client.R;
import app.widget.LoadingDialog;

public final class SignupClickListener implements View.OnClickListener {
    /**
     * Chooses the click behaviour: 0 resets the password step, and any other value validates and
     * submits the form.
     */
    public final int mode;
    public final SignupActivity activity;

    public SignupClickListener(SignupActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        SignupActivity activity = this.activity;
        switch (i) {
            case 0:
                // Both password fields are emptied before any view check, so they are cleared even
                // when the switcher already shows its first view.
                activity.editPasswordView.setText("");
                activity.editcPasswordView.setText("");
                ViewAnimator viewAnimator = activity.viewSwitcher;
                if (viewAnimator != null) {
                    View currentView = viewAnimator.getCurrentView();
                    LinearLayout view2Layout = activity.secondLayout;
                    if (view2Layout != null) {
                        // Steps back only when the second layout is the one on screen; from any
                        // other view the click changes nothing more.
                        if (currentView == view2Layout) {
                            ViewAnimator switchView = activity.viewSwitcher;
                            if (switchView != null) {
                                switchView.showPrevious();
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("switchView");
                                throw null;
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("view2");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("switchView");
                    throw null;
                }
                break;
            default:
                TextView usernameView = activity.edtUsername;
                if (usernameView != null) {
                    // Errors from an earlier attempt are cleared on all four fields first, so only
                    // checks failing in this click show a message.
                    usernameView.setError(null);
                    activity.editPasswordView.setError(null);
                    activity.editcPasswordView.setError(null);
                    TextView codeView = activity.edtCode;
                    if (codeView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("edtCode");
                        throw null;
                    }
                    codeView.setError(null);
                    EditText usernameInput = activity.edtUsername;
                    if (usernameInput != null) {
                        // The username and code are passed through sg.g_2.w0 before being stored;
                        // the password is stored exactly as typed.
                        String username = sg.g_2.w0(usernameInput.getText().toString()).toString();
                        Intrinsics.checkNotNullParameter(username, "<set-?>");
                        activity.m_strUsername = username;
                        String password = activity.editPasswordView.getText().toString();
                        Intrinsics.checkNotNullParameter(password, "<set-?>");
                        activity.m_strPassword = password;
                        String confirmPassword = activity.editcPasswordView.getText().toString();
                        Intrinsics.checkNotNullParameter(confirmPassword, "<set-?>");
                        // The email field takes the username value; a later check requires that
                        // value to match an email address before anything is submitted.
                        activity.m_strEmail = activity.m_strUsername;
                        EditText codeInput = activity.edtCode;
                        if (codeInput != null) {
                            String code = sg.g_2.w0(codeInput.getText().toString()).toString();
                            Intrinsics.checkNotNullParameter(code, "<set-?>");
                            activity.m_strCode = code;
                            if (TextUtils.isEmpty(activity.m_strUsername)) {
                                TextView usernameView2 = activity.edtUsername;
                                if (usernameView2 != null) {
                                    usernameView2.setError(activity.getString(R.string.error_field_required));
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("edtUsername");
                                    throw null;
                                }
                            } else if (!Patterns.EMAIL_ADDRESS.matcher(activity.m_strUsername).matches()) {
                                TextView usernameView3 = activity.edtUsername;
                                if (usernameView3 != null) {
                                    usernameView3.setError(activity.getString(R.string.error_invalid_email));
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("edtUsername");
                                    throw null;
                                }
                            } else {
                                String password2 = activity.m_strPassword;
                                if (password2 != null) {
                                    if (TextUtils.isEmpty(password2)) {
                                        activity.editPasswordView.setError(activity.getString(R.string.error_field_required));
                                    } else if (!Intrinsics.areEqual(activity.editPasswordView.getText().toString(), activity.editcPasswordView.getText().toString())) {
                                        activity.editcPasswordView.setError(activity.getString(R.string.error_c_password));
                                    } else {
                                        Context applicationContext = activity.getApplicationContext();
                                        // Without a network the form is valid but nothing is sent;
                                        // a toast with duration 1, Toast.LENGTH_LONG, reports a
                                        // connection error.
                                        if (AppSettings.isNetworkAvailable(applicationContext)) {
                                            try {
                                                String registering = activity.getString(R.string.registering);
                                                LoadingDialog request = activity.accountStore;
                                                if (request != null) {
                                                    // Any loading dialog left from an earlier attempt is
                                                    // dismissed before a new one is stored in
                                                    // accountStore, so this path keeps at most one open.
                                                    request.dismiss();
                                                }
                                                // A null string resource is replaced with an empty
                                                // message.
                                                activity.accountStore = UiHelper.showLoading(activity, registering != null ? registering : "");
                                                activity.submitSignup();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(activity, R.string.connection_error, 1).show();
                                        }
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("m_strPassword");
                                    throw null;
                                }
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("edtCode");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("edtUsername");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("edtUsername");
                    throw null;
                }
                break;
        }
    }
}
