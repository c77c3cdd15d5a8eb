/*
 * Case 8 of HomeUpdateTask whose constructor stands only in parked files (no HomeUpdateTask(.., 8) in the
 * build; the rating prompt needs app.ads.RateDialog, parked), moved out unchanged; it moves back into
 * HomeUpdateTask when its caller joins the build.
 */
package app.ui;

import app.ads.RateDialog;
import app.ads.RoundMode;
import org.galmevex.android.client.service.TimerService;

final class HomeUpdateTask_parked {
    void run(HomeActivity HomeActivity, int i) {
        switch (i) {
            case 8:
                int connectionState = HomeActivity.getConnectionStatus().status;
                boolean configLoaded2 = AppSettings.enabled;
                Context applicationContext3 = HomeActivity.getApplicationContext();
                j_2.e(applicationContext3, "getApplicationContext(...)");
                if (!AppSettings.isNetworkAvailable(applicationContext3)) {
                    HomeActivity.statusText.setTextColor(HomeActivity.getColor(R.color.colorDisconnect));
                    HomeActivity.statusText.setText(R.string.connection_error);
                    return;
                }
                if (connectionState != 0) {
                    if (connectionState == 1) {
                        HomeActivity.onConnectionStateChanged(1);
                        HomeActivity.statusText.setText(R.string.str_wait);
                        HomeActivity.updateConnectionUi();
                        HomeActivity.hideExtraButton();
                        HomeActivity.settingButton.setVisibility(0);
                        HomeActivity.showRating();
                        HomeActivity.postStatusUpdate(false);
                        HomeActivity.postToggleState(false);
                        return;
                    }
                    if (connectionState != 2) {
                        return;
                    }
                    HomeActivity.onConnectionStateChanged(2);
                    if (HomeActivity.connecting) {
                        HomeActivity.runOnMainLooper("ui connected while testing connectivity");
                        Dialog dialog = HomeActivity.progressDialog;
                        if (dialog == null || !dialog.isShowing()) {
                            HomeActivity.showConnectDialog();
                        }
                        String string3 = HomeActivity.getString(R.string.str_testing_connectivity);
                        j_2.e(string3, "getString(...)");
                        HomeActivity.showLoadingStatus(string3, true);
                    } else {
                        HomeActivity.busy = false;
                        if (HomeActivity.activeConfig == null && HomeActivity.progressDialog != null) {
                            HomeActivity.dismissConnectDialog();
                        }
                        HomeActivity.runOnMainLooper("ui connected");
                    }
                    if (!TimerService.isRunning) {
                        Context applicationContext4 = HomeActivity.getApplicationContext();
                        j_2.e(applicationContext4, "getApplicationContext(...)");
                        String configValue2 = AppSettings.getPrefString(applicationContext4, "linktime");
                        j_2.c(configValue2);
                        if (Integer.parseInt(configValue2) > 999) {
                            HomeActivity.stopVpnService();
                            Intent intent = HomeActivity.serviceIntent;
                            if (intent == null) {
                                j_2.k("serviceIntent");
                                throw null;
                            }
                            intent.putExtra("account_type", "PREM");
                            Intent intent2 = HomeActivity.serviceIntent;
                            if (intent2 == null) {
                                j_2.k("serviceIntent");
                                throw null;
                            }
                            intent2.putExtra("timeExtra", HomeActivity.sessionSeconds);
                            Intent intent3 = HomeActivity.serviceIntent;
                            if (intent3 == null) {
                                j_2.k("serviceIntent");
                                throw null;
                            }
                            HomeActivity.startService(intent3);
                        } else if (!TimerService.isRunning) {
                            Context applicationContext5 = HomeActivity.getApplicationContext();
                            j_2.e(applicationContext5, "getApplicationContext(...)");
                            SharedPreferences.Editor editorEdit = applicationContext5.getSharedPreferences("redgatev2ray", 0).edit();
                            editorEdit.putBoolean("IsFreeUser", true);
                            editorEdit.commit();
                            Intent intent4 = HomeActivity.serviceIntent;
                            if (intent4 == null) {
                                j_2.k("serviceIntent");
                                throw null;
                            }
                            intent4.putExtra("account_type", "FREE");
                            Intent intent5 = HomeActivity.serviceIntent;
                            if (intent5 == null) {
                                j_2.k("serviceIntent");
                                throw null;
                            }
                            intent5.putExtra("service_state", "START");
                            Context applicationContext6 = HomeActivity.getApplicationContext();
                            j_2.e(applicationContext6, "getApplicationContext(...)");
                            String configValue3 = AppSettings.getPrefString(applicationContext6, "ad_one_time");
                            j_2.c(configValue3);
                            int adTime = Integer.parseInt(configValue3);
                            Context applicationContext7 = HomeActivity.getApplicationContext();
                            j_2.e(applicationContext7, "getApplicationContext(...)");
                            SharedPreferences.Editor editorEdit2 = applicationContext7.getSharedPreferences("redgatev2ray", 0).edit();
                            editorEdit2.putInt("lastKnownAdTime", adTime);
                            editorEdit2.commit();
                            Intent intent6 = HomeActivity.serviceIntent;
                            if (intent6 == null) {
                                j_2.k("serviceIntent");
                                throw null;
                            }
                            intent6.putExtra("like_time", adTime);
                            Intent intent7 = HomeActivity.serviceIntent;
                            if (intent7 == null) {
                                j_2.k("serviceIntent");
                                throw null;
                            }
                            HomeActivity.startService(intent7);
                        }
                    }
                    Context applicationContext8 = HomeActivity.getApplicationContext();
                    j_2.e(applicationContext8, "getApplicationContext(...)");
                    int i3 = applicationContext8.getSharedPreferences("redgatev2ray", 0).getInt("CurrentTick", 0);
                    if (i3 > 0) {
                        Context applicationContext9 = HomeActivity.getApplicationContext();
                        j_2.e(applicationContext9, "getApplicationContext(...)");
                        if (applicationContext9.getSharedPreferences("redgatev2ray", 0).getBoolean("IsFreeUser", true)) {
                            if (i3 < 120) {
                                HomeActivity.hideExtraButton();
                            } else {
                                HomeActivity.hideExtraButton();
                            }
                        } else {
                            HomeActivity.hideExtraButton();
                        }
                    } else {
                        HomeActivity.hideExtraButton();
                    }
                    HomeActivity.updateConnectionUi();
                    HomeActivity.settingButton.setVisibility(0);
                    HomeActivity.statusText.setText("");
                    HomeActivity.showRating();
                    HomeActivity.updateNetTestButton();
                    if (!HomeActivity.isFinishing() && AppSettings.ratingPromptPending) {
                        String configValue4 = AppSettings.getPrefString(HomeActivity, "rating");
                        if (PrefsReader.getBoolean(configValue4, true, "True")) {
                            g20 promptCooldowns = VpnStateHolder.cooldownInstance.getCooldownStore(HomeActivity);
                            PromptType feedbackType = PromptType.RATING;
                            String configValue5 = AppSettings.getPrefString(HomeActivity, "userid");
                            if (promptCooldowns.b(feedbackType, configValue5 == null ? "" : configValue5)) {
                                AppSettings.ratingPromptPending = false;
                                // The rating prompt shows while the tunnel is still up (RateDialog rechecks user and cooldown)
                                if (ICSOpenVPNApplication.connection_status == 2) {
                                    new RateDialog(HomeActivity, true).show();
                                }
                            }
                        }
                    }
                    HomeActivity.postStatusUpdate(false);
                    HomeActivity.postToggleState(false);
                    return;
                }
                HomeActivity.onConnectionStateChanged(0);
                HomeActivity.updateConnectionUi();
                HomeActivity.statusText.setText(R.string.home_discon);
                HomeActivity.statusText.setTextColor(HomeActivity.getColor(R.color.colorDisconnect));
                HomeActivity.bottomMessageText.setVisibility(4);
                HomeActivity.hideExtraButton();
                HomeActivity.settingButton.setVisibility(0);
                HomeActivity.updateNetTestButton();
                HomeActivity.showRating();
                HomeActivity.postStatusUpdate(!HomeActivity.busy);
                HomeActivity.postToggleState(!HomeActivity.busy);
                if (HomeActivity.autoConnectPending) {
                    HomeActivity.autoConnectPending = false;
                    HomeActivity.beginConnectRound(HomeActivity, RoundMode.MANUAL, HomeActivity.adUnitOwner, null, 0L, 12);
                    return;
                }
                return;
        }
    }
}
