/*
 * A screen where the user picks one of three modes (all, allow, disallow) and, for the latter two,
 * browses and searches the launchable apps on the device. The chosen mode is read from and written
 * to three boolean flags through Utils.INSTANCE. The app list is built on an io thread into the
 * shared AppProxyManager.Instance.mlistAppInfo, wrapped in an adapter, and attached on the main
 * thread once loading completes. Typing in the search field rebuilds a filtered copy of that
 * shared list and hands it to the adapter.
 */
package org.pelletix.android.client.ui;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pelletix.android.client.R;
import org.pelletix.android.client.adapters.AppManagerAdapter;
import org.pelletix.android.client.model.AppInfo;
import org.pelletix.android.client.util.AppProxyManager;
import org.pelletix.android.client.util.Utils;

public class AppManager extends AppCompatActivity {
    private RecyclerView appListView;
    private View loadingView;

    /**
     * Each radio button mirrors one saved flag, and each listener writes all three flags so that
     * only the chosen mode is left true.
     */
    private RadioButton rball,rballow, rbdisallow;
    LinearLayout llviewSearch;
    private EditText editText;
    private FrameLayout flapplist;
    /**
     * Created on the background thread during loading and null until then; filter checks for null
     * before using it.
     */
    private AppManagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_apps);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);


        llviewSearch = findViewById(R.id.llviewSearch);

        rball = (RadioButton) findViewById(R.id.rb_all);
        rballow = (RadioButton) findViewById(R.id.rb_allow);
        rbdisallow = (RadioButton) findViewById(R.id.rb_disallow);
        flapplist = (FrameLayout) findViewById(R.id.flapplist);

        // The list and search bar are made visible here only when the all flag is false; when it
        // is true, their visibility is left as the layout sets it.
        if (Utils.INSTANCE.readvpnall(getApplicationContext())){
            rball.setChecked(true);
        }
        else{
            rball.setChecked(false);
            flapplist.setVisibility(View.VISIBLE);
            llviewSearch.setVisibility(View.VISIBLE);
        }

        // Each button is set from its own flag independently, so the screen shows exactly what was
        // last saved.
        if (Utils.INSTANCE.readvpnallow(getApplicationContext())){
            rballow.setChecked(true);
        }
        else{
            rballow.setChecked(false);
        }

        if (Utils.INSTANCE.readvpndisallow(getApplicationContext())){
            rbdisallow.setChecked(true);
        }
        else{
            rbdisallow.setChecked(false);
        }

       // Listeners are attached only after the initial setChecked calls, so restoring the saved
       // state does not fire them and rewrite the flags.
       setRadiosListener();

        loadingView = findViewById(R.id.loading);
        appListView = findViewById(R.id.list);
        appListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        appListView.setItemAnimator(new DefaultItemAnimator());

        // Load the installed apps in the background, then show them on the main thread
        Observable.create(new ObservableOnSubscribe<List<AppInfo>>() {

            @Override
            public void subscribe(ObservableEmitter<List<AppInfo>> emitter) throws Exception {
                // Runs on the io thread. Any exception it throws ends the stream in onError rather
                // than onComplete.
                queryAppInfo();

                // The adapter is assigned on the background thread and only read on the main
                // thread in onComplete, after the stream has finished.
                adapter = new AppManagerAdapter(AppProxyManager.Instance.mlistAppInfo);
                // No value is ever emitted, so onNext never runs; only onComplete or onError can
                // follow.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<AppInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AppInfo> appInfos) {

            }

            // If loading fails, the loading view is hidden and the error is shown in a toast.
            @Override
            public void onError(Throwable e) {
                loadingView.setVisibility(View.GONE);
                Toast.makeText(AppManager.this, String.valueOf(e), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
                // The adapter is attached only after loading succeeds, so the list stays empty
                // while apps are being read.
                appListView.setAdapter(adapter);
                // Show the app list and fade out the loading view
                appListView.setAlpha(0f);
                appListView.setVisibility(View.VISIBLE);
                // A duration of one millisecond makes the fade effectively an instant switch.
                appListView.animate().alpha(1f).setDuration(1);

                loadingView.animate().alpha(0f).setDuration(1).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The loading view is set to GONE only once its fade ends, so it stops
                        // taking layout space after the switch.
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });

        // The null check lets a layout without etSearch still open this screen, just without
        // searching.
        editText = (EditText) findViewById(R.id.etSearch);

        if (editText != null)
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // The list is filtered again on every single character change, not only when
                    // typing stops.
                    filter(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow takes the same path as the back button, including its slide
        // animation.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        finish();
        // This is called right after finish so that closing the screen plays the slide-out
        // animations instead of the default transition.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }
    /**
     * Each listener acts only when its button becomes checked. For example, tapping allow while
     * all is checked saves all=false, allow=true, disallow=false, and any event with isChecked
     * false does nothing.
     */
    private void setRadiosListener() {
        rball.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    // INVISIBLE hides the list and search bar but keeps their space in the layout.
                    flapplist.setVisibility(View.INVISIBLE);
                    llviewSearch.setVisibility(View.INVISIBLE);

                    Utils.INSTANCE.savevpnall(getApplicationContext(),true);
                    Utils.INSTANCE.savevpnallow(getApplicationContext(),false);
                    Utils.INSTANCE.savevpndisallow(getApplicationContext(),false);
                }


            }
        });
        rballow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    flapplist.setVisibility(View.VISIBLE);
                    llviewSearch.setVisibility(View.VISIBLE);

                    Utils.INSTANCE.savevpnall(getApplicationContext(),false);
                    Utils.INSTANCE.savevpnallow(getApplicationContext(),true);
                    Utils.INSTANCE.savevpndisallow(getApplicationContext(),false);
                }

            }
        });
        rbdisallow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    flapplist.setVisibility(View.VISIBLE);
                    llviewSearch.setVisibility(View.VISIBLE);

                    Utils.INSTANCE.savevpnall(getApplicationContext(),false);
                    Utils.INSTANCE.savevpnallow(getApplicationContext(),false);
                    Utils.INSTANCE.savevpndisallow(getApplicationContext(),true);
                }

            }
        });
    }

    /**
     * Rebuilds the shared app list from every activity that handles MAIN with the LAUNCHER
     * category. When the shared list is null, nothing is added.
     */
    public void queryAppInfo() {
        PackageManager pm = this.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);

        // Sorting by display name before the loop makes the stored list, and so the adapter,
        // alphabetical by label.
        Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pm));
        if (AppProxyManager.Instance.mlistAppInfo != null) {
            // The list is cleared first so that reopening the screen does not append duplicate
            // entries.
            AppProxyManager.Instance.mlistAppInfo.clear();

            for (ResolveInfo reInfo : resolveInfos) {
                String pkgName = reInfo.activityInfo.packageName;
                String appLabel = reInfo.loadLabel(pm).toString();
                Drawable icon = reInfo.loadIcon(pm);
                // This screen's own package is left out. A package with several launcher
                // activities still adds one entry per activity.
                if(!pkgName.equals("org.pelletix.android.client")) {
                    // Add every launchable app except this one
                    AppInfo appInfo = new AppInfo();
                    appInfo.setAppLabel(appLabel);
                    appInfo.setPkgName(pkgName);
                    appInfo.setAppIcon(icon);
                    AppProxyManager.Instance.mlistAppInfo.add(appInfo);
                }
            }
        }
    }

    /**
     * Always starts again from the full shared list, so the result can both narrow and widen as
     * the text changes. Empty text matches every app, and before loading finishes the adapter is
     * null and the result is dropped.
     */
    void filter(String text) {
        List<AppInfo> temp = new ArrayList<>();
        for (AppInfo d : AppProxyManager.Instance.mlistAppInfo) {

            // case-insensitive match on the app label
            if (d.getAppLabel().toLowerCase().contains(text.toLowerCase())) {
                temp.add(d);
            }
        }
        //update recyclerview
        if (adapter != null)
            adapter.updateList(temp);
    }
}
