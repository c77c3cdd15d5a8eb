package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import app.ads.Token;
import kotlin.Unit;
import org.galmevex.android.client.ui.HomeActivity;

/*
 * Also the home screen's one-argument callbacks, picked by kind (-1 = the connect retry above):
 * 0 chat poll: the unread count goes to the chat badge on the UI thread; 1 loadingState observer:
 * the loading dots follow the value; 3 ad consent answer: the native ad would load here, but
 * there is no AdLoader stand-in (nativeads.*) yet, so the placeholder stays hidden;
 * 6 AuthFlow's launched request job (cancelled through connectionWatcher, so not kept);
 * 8 UpdateDialog's openUri: opens the update link, true when an activity took it.
 */
public final class HomeCallback2
        implements ud.b_2, td.b_2 {
    public final HomeActivity activity;
    public final String sourceId;
    public final int position;
    public final int kind;

    public HomeCallback2(HomeActivity homeActivity, int kind) {
        this(homeActivity, null, 0, null, kind);
    }

    @Override
    public final Object w(Object value) {
        return invoke(value);
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                activity.runOnUiThread(() -> activity.updateChatBadge((Integer) value));
                return Unit.INSTANCE;
            case 1:
                activity.showLoadingStatus(null, Boolean.TRUE.equals(value));
                return Unit.INSTANCE;
            case 3:
            case 6:
                return Unit.INSTANCE;
            case 8:
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, (Uri) value));
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
        }
        ArrayList servers = HomeActivity.serverList;
        int next = position + 1;
        long profileId = pageState.id;
        activity.connectToServer(profileId, sourceId, next);
        return Unit.INSTANCE;
    }
    public final Token pageState;
    public HomeCallback2(HomeActivity homeActivity, String sourceId, int i, Token homeState) {
        this(homeActivity, sourceId, i, homeState, -1);
    }

    private HomeCallback2(HomeActivity homeActivity, String sourceId, int i, Token homeState, int kind) {
        this.kind = kind;
        activity = homeActivity;
        this.sourceId = sourceId;
        position = i;
        pageState = homeState;
    }
}
