/*
 * Turns the integer "key" status codes carried by connection intents into UI updates, in one of
 * two modes fixed at construction. Mode 0 drives a quick-settings tile, mapping each known code to
 * tile state 1 or 2. Any other mode drives the home activity. It first honours a cancellation
 * extra, then drops callbacks whose attempt token is stale, and finally sets the global connection
 * status and refreshes the activity. The target comes from activityRef. If that reference has been
 * cleared, codes 11, 12 and 41 can still change the status, but no UI call is made.
 */
package app.relay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.ads.AdSessionState;
import app.ads.Token;
import app.ui.HomeUpdateTask;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import java.lang.ref.SoftReference;

import org.galmevex.android.client.service.QSTileService;
import org.galmevex.android.client.ui.HomeActivity;

public final class ConnectionReceiver extends BroadcastReceiver {
    public final int mode;
    /**
     * Soft reference to the tile service in mode 0, or to the home activity in other modes.
     * onReceive reads it without a null check, so it must be assigned before any broadcast
     * arrives.
     */
    public SoftReference activityRef;

    public ConnectionReceiver(int mode) {

        this.mode = mode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0: {
                Integer key;
                QSTileService activity = (QSTileService)activityRef.get();
                // A null intent leaves key null, so none of the branches below match and the tile
                // is left alone.
                if (intent != null) {
                    key = Integer.valueOf(intent.getIntExtra("key", 0));
                } else {
                    key = null;
                }
                // Codes 11 and 31 map to tile state 2, while 12, 32 and 41 map to state 1. Every
                // branch is skipped when the service has been collected.
                if (key != null && key == 11) {
                    if (activity != null) {
                        activity.applyTileState(2);
                    }
                } else if (key != null && key.intValue() == 12) {
                    if (activity != null) {
                        activity.applyTileState(1);
                    }
                } else if (key != null && key.intValue() == 31) {
                    if (activity != null) {
                        activity.applyTileState(2);
                    }
                } else if (key != null && key.intValue() == 32) {
                    if (activity != null) {
                        activity.applyTileState(1);
                    }
                } else if (key != null && key.intValue() == 41 && activity != null) {
                    activity.applyTileState(1);
                }
                break;
            }
            default: {
                HomeActivity activity = (HomeActivity)activityRef.get();
                // A cancellation counts when no round is active or the round id equals the
                // intent's attempt token. For example, token 7 against roundId 7 reports the
                // failure, refreshes the UI and returns before any key handling. A mismatched
                // token or a cleared activity falls through to the key logic below.
                if (intent != null && intent.getBooleanExtra("connection_cancelled", false)) {
                    long token = intent.getLongExtra("tv_connect_attempt", 0L);
                    if (activity != null) {
                        Token activeRound = activity.activeConfig;
                        boolean matchesToken = activeRound == null || activeRound.roundId == token;
                        if (matchesToken) {
                            activity.onConnectionFailed("external disconnect", false);
                            activity.updateConnectionUi();
                            activity.updateTrafficText();
                            activity.updateConnectionTimer();
                            return;
                        }
                    }
                }
                // When the check built from codes 31 and 32 holds, the attempt token must still be
                // an active session on the activity. A stale attempt only produces a log line and
                // is otherwise ignored.
                boolean isStartKey = hd.o_2.O0(hd.j_2.h0(new Integer[]{31, 32}), intent != null ? intent.getIntExtra("key", 0) : null);
                if (isStartKey) {
                    long token = intent != null ? intent.getLongExtra("tv_connect_attempt", 0L) : 0L;
                    boolean active = activity != null && activity.isSessionActive(token);
                    if (!active) {
                        Log.i("RG_TV_CONNECT", "ignored stale start callback attempt=" + token);
                        return;
                    }
                }
                if (!isStartKey) {
                    long token = intent != null ? intent.getLongExtra("tv_connect_attempt", 0L) : 0L;
                    // For other keys, the broadcast goes on only if the check built from codes 11,
                    // 12 and 41 is false, or if AdSessionState still reports the token as active.
                    // Otherwise it is dropped silently.
                    boolean allowed = !hd.o_2.O0(hd.j_2.h0(new Integer[]{11, 12, 41}), intent != null ? intent.getIntExtra("key", 0) : null)
                            || AdSessionState.INSTANCE.isActive(token);
                    if (!allowed) return;
                }
                int key = intent != null ? intent.getIntExtra("key", 0) : 0;
                if (key == 11) {
                    // Code 11 sets status 2 only while the core reports that it is running, so a
                    // late success after the core has stopped changes nothing.
                    boolean isRunning = V2RayManager.coreController.getIsRunning();
                    if (isRunning) {
                        ICSOpenVPNApplication.connection_status = 2;
                        if (activity != null) {
                            activity.updateConnectionUi();
                        }
                    }
                } else if (key == 12) {
                    ICSOpenVPNApplication.connection_status = 0;
                    if (activity != null) {
                        activity.updateConnectionUi();
                    }
                } else if (key == 31) {
                    // Code 31 sets status 2 and starts a network test on the activity, not just a
                    // UI refresh.
                    ICSOpenVPNApplication.connection_status = 2;
                    if (activity != null) {
                        activity.startNetworkTest(true);
                    }
                } else if (key == 32) {
                    ICSOpenVPNApplication.connection_status = 0;
                    if (activity != null) {
                        activity.updateConnectionUi();
                        // On code 32, an active config sends the activity down its failure path
                        // with the flag true. With no config, a HomeUpdateTask with code 7 is
                        // posted to the UI thread instead.
                        if (activity.activeConfig != null) {
                            activity.onConnectionFailed("core start failed", true);
                        } else {
                            activity.runOnUiThread(new HomeUpdateTask(activity, 7));
                        }
                    }
                } else if (key == 41) {
                    ICSOpenVPNApplication.connection_status = 0;
                    if (activity != null) {
                        activity.updateConnectionUi();
                    }
                }
                break;
            }
        }
    }
}
