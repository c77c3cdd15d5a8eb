/*
 * Sets up a screen with three mode radio buttons, a list that is filled in the background, and an
 * optional search field. onCreate restores each button from saved settings, then attaches
 * ModeSwitchListener, starts CallableTask 29 with its results delivered to ItemListener 2, and
 * attaches the search watcher. The toolbar's up arrow and the back key both close the screen with
 * a slide animation.
 */
package org.galmevex.android.client.ui;

import ad.b_2;
import ad.e_2;

import app.serverlist.ItemAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callables.CallableTask;

import com.google.android.gms.internal.play_billing.g2_2;

import fd.f_2;

import i2.h_2;

import listeners.ItemListener;

import org.pelletix.android.client.R;

import app.ads.AppSettings;

import app.ui.BaseActivity;
import app.ui.ModeSwitchListener;

import watchers.LoginRunnable;

public class AppManager extends BaseActivity {
    public LinearLayout searchLayout;
    public RadioButton allRadio,allowRadio,disallowRadio;
    public ItemAdapter appAdapter;
    public RecyclerView recyclerView;
    public View loadingView;
    public FrameLayout appListFrame;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_apps);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        searchLayout =(LinearLayout) findViewById(R.id.llviewSearch);
        allRadio = (RadioButton) findViewById(R.id.rb_all);
        allowRadio = (RadioButton) findViewById(R.id.rb_allow);
        disallowRadio = (RadioButton) findViewById(R.id.rb_disallow);
        appListFrame = findViewById(R.id.flapplist);

        // When AppSettings.isVpnAll is false, the list frame and search row are made visible; when
        // it is true, they keep the visibility the layout gives them.
        if(AppSettings.isVpnAll(getApplicationContext())){
            allRadio.setChecked(true);
        }else {
            allRadio.setChecked(false);
            appListFrame.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
        }

        if(AppSettings.isVpnAllowed(getApplicationContext())){
            allowRadio.setChecked(true);
        }else {
            allowRadio.setChecked(false);
        }

        // Each button is restored from its own setting; the third reads the vpndisallow flag
        // straight from shared preferences and stays unchecked when the flag is absent.
        Context applicationContext = getApplicationContext();
        if(applicationContext.getSharedPreferences("redgatev2ray", 0).getBoolean("vpndisallow", false)){
            disallowRadio.setChecked(true);
        }else {
            disallowRadio.setChecked(false);
        }

        // Listeners are attached after the initial setChecked calls, so restoring the saved state
        // does not fire ModeSwitchListener.
        allRadio.setOnCheckedChangeListener(new ModeSwitchListener(this, 0));
        allowRadio.setOnCheckedChangeListener(new ModeSwitchListener(this, 1));
        disallowRadio.setOnCheckedChangeListener(new ModeSwitchListener(this, 2));
        loadingView = findViewById(R.id.loading);
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new h_2());

        // Observable chain built by hand: the task runs on one scheduler, ItemListener observes on another
        CallableTask appsTask = new CallableTask(29, this);
        b_2 fromCallable = new b_2(appsTask);
        tc.d_2 scheduler = f_2.a;
        // These checks run before anything is subscribed, so a null scheduler or a bufferSize of
        // zero or less throws out of onCreate and no background work starts.
        java.util.Objects.requireNonNull(scheduler, "scheduler is null");
        v9.b_2 subscribedOn = new e_2(fromCallable, scheduler);
        uc.d_2 observeScheduler = uc.b_2.a;
        if (observeScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        int bufferSize = tc.a_2.a;
        if (bufferSize <= 0) {
            throw new IllegalArgumentException(g2_2.k(bufferSize, "bufferSize > 0 required but it was "));
        }
        ItemListener observer = new ItemListener(2, this);
        // Subscription starts here, inside onCreate, so the list begins loading as soon as the
        // screen is created.
        try {
            tc.c_2 worker = observeScheduler.a();
            subscribedOn.L(new ad.c_2(observer, worker, bufferSize));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            android.support.v4.media.session.a_2.q(e);
            qg.f_2.t(e);
            NullPointerException wrapped = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            wrapped.initCause(e);
            throw wrapped;
        }

        // Search listener
        EditText etSearch = findViewById(R.id.etSearch);
        // The search field may be missing from the layout, and in that case no text watcher is
        // attached.
        if (etSearch != null) {
            etSearch.addTextChangedListener(new LoginRunnable(3, this));

        }



    }

    @Override
    public final boolean onSupportNavigateUp() {
       // Returning true marks the up navigation as handled, after onBackPressed has already
       // finished the activity.
       onBackPressed();
        return true;
    }

    @Override
    public final void onBackPressed() {
        finish();
        // overridePendingTransition must follow finish() so the two slide animations replace the
        // default close transition.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }
}
