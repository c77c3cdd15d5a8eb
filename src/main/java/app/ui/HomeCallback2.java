package app.ui;

import java.util.ArrayList;

import app.ads.Token;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.galmevex.android.client.ui.HomeActivity;

public final class HomeCallback2
        implements Function1 {
    public final HomeActivity activity;
    public final String sourceId;
    public final int position;
    @Override
    public final Object invoke(Object value) {
        ArrayList servers = HomeActivity.serverList;
        int next = position + 1;
        long profileId = pageState.id;
        activity.connectToServer(profileId, sourceId, next);
        return Unit.INSTANCE;
    }
    public final Token pageState;
    public HomeCallback2(HomeActivity homeActivity, String sourceId, int i, Token homeState) {
        activity = homeActivity;
        this.sourceId = sourceId;
        position = i;
        pageState = homeState;
    }
}
