/*
 * Holds typed references to the views of the settings_activity layout, so calling code can reach
 * the app bar, toolbar, scroll view, progress bar, logout button and the card and text views
 * without doing its own ID lookups. Either inflate overload builds the view tree and hands it to
 * bind. bind looks up each required child by ID and passes them to the private constructor only
 * when all are found. A missing child stops binding with a NullPointerException that names its ID.
 * Each instance holds the views of one inflated tree and shares nothing with other bindings.
 */
package org.pelletix.android.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import org.pelletix.android.client.R;

/**
 * Fixed after construction: every field is final and set once by the constructor, which only bind
 * calls.
 */
public final class SettingsActivityBinding implements ViewBinding {
    /**
     * Returned by getRoot; this is the view handed to bind, not a child found by ID.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final Button btnLogout;

    @NonNull
    public final CardView cardAgent;

    @NonNull
    public final CardView cardAppmanager;

    @NonNull
    public final CardView cardLogin;

    @NonNull
    public final CardView cardProtocol;

    @NonNull
    public final CardView cardRecharge;

    @NonNull
    public final CardView cardRecord;

    @NonNull
    public final CardView cardReview;

    @NonNull
    public final CardView cardShare;

    @NonNull
    public final CardView cardUpdate;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ScrollView settingScrollview;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView txtAgent;

    @NonNull
    public final TextView txtAppmanager;

    @NonNull
    public final TextView txtLogin;

    @NonNull
    public final TextView txtProtocol;

    @NonNull
    public final TextView txtRecharge;

    @NonNull
    public final TextView txtRecord;

    @NonNull
    public final TextView txtReview;

    @NonNull
    public final TextView txtShare;

    @NonNull
    public final TextView txtUpdate;

    @NonNull
    public final TextView txtcomp;

    @NonNull
    public final TextView txtversion;

    /**
     * Private, so instances come only from bind, after every view has been checked as non-null;
     * the arguments follow the same order as the lookups in bind.
     */
    private SettingsActivityBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appbar,
            @NonNull Button btnLogout, @NonNull CardView cardAgent, @NonNull CardView cardAppmanager,
            @NonNull CardView cardLogin, @NonNull CardView cardProtocol, @NonNull CardView cardRecharge,
            @NonNull CardView cardRecord, @NonNull CardView cardReview, @NonNull CardView cardShare,
            @NonNull CardView cardUpdate, @NonNull ProgressBar progressBar, @NonNull ScrollView settingScrollview,
            @NonNull Toolbar toolbar, @NonNull TextView txtAgent, @NonNull TextView txtAppmanager,
            @NonNull TextView txtLogin, @NonNull TextView txtProtocol, @NonNull TextView txtRecharge,
            @NonNull TextView txtRecord, @NonNull TextView txtReview, @NonNull TextView txtShare,
            @NonNull TextView txtUpdate, @NonNull TextView txtcomp, @NonNull TextView txtversion) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.btnLogout = btnLogout;
        this.cardAgent = cardAgent;
        this.cardAppmanager = cardAppmanager;
        this.cardLogin = cardLogin;
        this.cardProtocol = cardProtocol;
        this.cardRecharge = cardRecharge;
        this.cardRecord = cardRecord;
        this.cardReview = cardReview;
        this.cardShare = cardShare;
        this.cardUpdate = cardUpdate;
        this.progressBar = progressBar;
        this.settingScrollview = settingScrollview;
        this.toolbar = toolbar;
        this.txtAgent = txtAgent;
        this.txtAppmanager = txtAppmanager;
        this.txtLogin = txtLogin;
        this.txtProtocol = txtProtocol;
        this.txtRecharge = txtRecharge;
        this.txtRecord = txtRecord;
        this.txtReview = txtReview;
        this.txtShare = txtShare;
        this.txtUpdate = txtUpdate;
        this.txtcomp = txtcomp;
        this.txtversion = txtversion;
    }

    /**
     * Gives back the concrete RelativeLayout the binding was made from, so callers need no cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and stays
     * detached until the caller attaches it.
     */
    @NonNull
    public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, because attaching calls
     * parent.addView.
     */
    @NonNull
    public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent lets LayoutInflater build layout parameters for the root, while false
        // keeps it from attaching, so root is the inflated layout itself rather than the parent
        // that attaching would return; the attach is done separately below.
        View root = inflater.inflate(R.layout.settings_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks that every required view exists under rootView and fails on the first one that does
     * not, so a returned binding never holds a null field.
     */
    @NonNull
    public static SettingsActivityBinding bind(@NonNull View rootView) {
        // Holds the ID of the most recent lookup, so after a break it names the view that was not
        // found.
        int id;
        // Labeled block: any failed lookup breaks out to the exception after it and skips the
        // constructor, while a full pass returns from inside.
        missingId: {
            id = R.id.appbar;
            // findChildViewById returns null when no view with this ID is found, and the check
            // below turns that into a break.
            AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.btnLogout;
            Button btnLogout = ViewBindings.findChildViewById(rootView, id);
            if (btnLogout == null) {
                break missingId;
            }

            id = R.id.card_agent;
            CardView cardAgent = ViewBindings.findChildViewById(rootView, id);
            if (cardAgent == null) {
                break missingId;
            }

            id = R.id.card_appmanager;
            CardView cardAppmanager = ViewBindings.findChildViewById(rootView, id);
            if (cardAppmanager == null) {
                break missingId;
            }

            id = R.id.card_login;
            CardView cardLogin = ViewBindings.findChildViewById(rootView, id);
            if (cardLogin == null) {
                break missingId;
            }

            id = R.id.card_protocol;
            CardView cardProtocol = ViewBindings.findChildViewById(rootView, id);
            if (cardProtocol == null) {
                break missingId;
            }

            id = R.id.card_recharge;
            CardView cardRecharge = ViewBindings.findChildViewById(rootView, id);
            if (cardRecharge == null) {
                break missingId;
            }

            id = R.id.card_record;
            CardView cardRecord = ViewBindings.findChildViewById(rootView, id);
            if (cardRecord == null) {
                break missingId;
            }

            id = R.id.card_review;
            CardView cardReview = ViewBindings.findChildViewById(rootView, id);
            if (cardReview == null) {
                break missingId;
            }

            id = R.id.card_share;
            CardView cardShare = ViewBindings.findChildViewById(rootView, id);
            if (cardShare == null) {
                break missingId;
            }

            id = R.id.card_update;
            CardView cardUpdate = ViewBindings.findChildViewById(rootView, id);
            if (cardUpdate == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.setting_scrollview;
            ScrollView settingScrollview = ViewBindings.findChildViewById(rootView, id);
            if (settingScrollview == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.txt_agent;
            TextView txtAgent = ViewBindings.findChildViewById(rootView, id);
            if (txtAgent == null) {
                break missingId;
            }

            id = R.id.txt_appmanager;
            TextView txtAppmanager = ViewBindings.findChildViewById(rootView, id);
            if (txtAppmanager == null) {
                break missingId;
            }

            id = R.id.txt_login;
            TextView txtLogin = ViewBindings.findChildViewById(rootView, id);
            if (txtLogin == null) {
                break missingId;
            }

            id = R.id.txt_protocol;
            TextView txtProtocol = ViewBindings.findChildViewById(rootView, id);
            if (txtProtocol == null) {
                break missingId;
            }

            id = R.id.txt_recharge;
            TextView txtRecharge = ViewBindings.findChildViewById(rootView, id);
            if (txtRecharge == null) {
                break missingId;
            }

            id = R.id.txt_record;
            TextView txtRecord = ViewBindings.findChildViewById(rootView, id);
            if (txtRecord == null) {
                break missingId;
            }

            id = R.id.txt_review;
            TextView txtReview = ViewBindings.findChildViewById(rootView, id);
            if (txtReview == null) {
                break missingId;
            }

            id = R.id.txt_share;
            TextView txtShare = ViewBindings.findChildViewById(rootView, id);
            if (txtShare == null) {
                break missingId;
            }

            id = R.id.txt_update;
            TextView txtUpdate = ViewBindings.findChildViewById(rootView, id);
            if (txtUpdate == null) {
                break missingId;
            }

            id = R.id.txtcomp;
            TextView txtcomp = ViewBindings.findChildViewById(rootView, id);
            if (txtcomp == null) {
                break missingId;
            }

            id = R.id.txtversion;
            TextView txtversion = ViewBindings.findChildViewById(rootView, id);
            if (txtversion == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a RelativeLayout; any other root type
            // fails here with a ClassCastException instead of the missing-ID exception.
            return new SettingsActivityBinding((RelativeLayout) rootView, appbar, btnLogout, cardAgent, cardAppmanager,
                    cardLogin, cardProtocol, cardRecharge, cardRecord, cardReview, cardShare, cardUpdate, progressBar,
                    settingScrollview, toolbar, txtAgent, txtAppmanager, txtLogin, txtProtocol, txtRecharge, txtRecord,
                    txtReview, txtShare, txtUpdate, txtcomp, txtversion);
        }
        // getResourceName turns the numeric ID into its full package:type/name form for the
        // message. Because the lookups run in a fixed order, if both card_login and txt_share are
        // absent the block exits at card_login, and only that ID is reported.
        String missingId = rootView.getResources().getResourceName(id);
        // The binding is never partly built: either every field is set or this unchecked exception
        // is thrown.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
