/*
 * Binds the views of the signupview layout: a ScrollView root holding six EditText fields, a
 * button, a LinearLayout and a progress bar. inflate builds the tree and passes it to bind, which
 * finds each view by ID in a fixed order. The holder is constructed only when none of the views is
 * missing; otherwise bind throws a NullPointerException naming the first absent ID.
 */
package org.pelletix.android.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.pelletix.android.client.R;

/**
 * Fields are final and public, so callers read the views directly but cannot replace them.
 */
public final class SignupviewBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button btnRegister;

    @NonNull
    public final EditText editPassword;

    @NonNull
    public final EditText editcPassword;

    @NonNull
    public final EditText edtCode;

    @NonNull
    public final EditText edtEmail;

    @NonNull
    public final EditText edtPhone;

    @NonNull
    public final EditText edtUsername;

    @NonNull
    public final LinearLayout llmainView;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Reached only from bind, once every argument has been found and is non-null.
     */
    private SignupviewBinding(@NonNull ScrollView rootView, @NonNull Button btnRegister,
            @NonNull EditText editPassword, @NonNull EditText editcPassword, @NonNull EditText edtCode,
            @NonNull EditText edtEmail, @NonNull EditText edtPhone, @NonNull EditText edtUsername,
            @NonNull LinearLayout llmainView, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.btnRegister = btnRegister;
        this.editPassword = editPassword;
        this.editcPassword = editcPassword;
        this.edtCode = edtCode;
        this.edtEmail = edtEmail;
        this.edtPhone = edtPhone;
        this.edtUsername = edtUsername;
        this.llmainView = llmainView;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with no parent and no attach, leaving the root detached.
     */
    @NonNull
    public static SignupviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SignupviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent only supplies layout parameters here; the attach is done below, and parent must
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.signupview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SignupviewBinding bind(@NonNull View rootView) {
        int id;
        // The first missing ID breaks out of this block, so the later lookups are skipped and id
        // keeps that ID for the message.
        missingId: {
            id = R.id.btnRegister;
            Button btnRegister = ViewBindings.findChildViewById(rootView, id);
            if (btnRegister == null) {
                break missingId;
            }

            id = R.id.editPassword;
            EditText editPassword = ViewBindings.findChildViewById(rootView, id);
            if (editPassword == null) {
                break missingId;
            }

            id = R.id.editcPassword;
            EditText editcPassword = ViewBindings.findChildViewById(rootView, id);
            if (editcPassword == null) {
                break missingId;
            }

            id = R.id.edt_code;
            EditText edtCode = ViewBindings.findChildViewById(rootView, id);
            if (edtCode == null) {
                break missingId;
            }

            id = R.id.edt_email;
            EditText edtEmail = ViewBindings.findChildViewById(rootView, id);
            if (edtEmail == null) {
                break missingId;
            }

            id = R.id.edt_phone;
            EditText edtPhone = ViewBindings.findChildViewById(rootView, id);
            if (edtPhone == null) {
                break missingId;
            }

            id = R.id.edt_username;
            EditText edtUsername = ViewBindings.findChildViewById(rootView, id);
            if (edtUsername == null) {
                break missingId;
            }

            id = R.id.llmain_view;
            LinearLayout llmainView = ViewBindings.findChildViewById(rootView, id);
            if (llmainView == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ScrollView; getRoot later returns this
            // same view.
            return new SignupviewBinding((ScrollView) rootView, btnRegister, editPassword, editcPassword, edtCode,
                    edtEmail, edtPhone, edtUsername, llmainView, progressBar);
        }
        // For example, if edt_phone is absent, id still holds R.id.edt_phone when the block exits,
        // and the message ends with that resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
