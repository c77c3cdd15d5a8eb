/*
 * Wraps two checks on a HomeActivity connection attempt identified by the captured Token's id,
 * with $r8$classId choosing the body. Id 0 reports as a Boolean whether that attempt is still
 * active. Any other id ends a still-active attempt through onConnectFailed with the
 * recovery-exhausted message, then returns Unit.
 */
package app.ui;

import java.util.ArrayList;

import app.ads.Token;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.galmevex.android.client.ui.HomeActivity;

public final /* synthetic */ class HomeRetryCallable implements Function0<Object> {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ HomeActivity f$0;
    public final /* synthetic */ Token f$1;

    public /* synthetic */ HomeRetryCallable(HomeActivity homeActivity, Token token, int i) {
        this.$r8$classId = i;
        this.f$0 = homeActivity;
        this.f$1 = token;
    }

    @Override
    public final Object invoke() {
        int i = this.$r8$classId;
        Token token = this.f$1;
        HomeActivity homeActivity = this.f$0;
        switch (i) {
            case 0:
                ArrayList arrayList = HomeActivity.serverList;
                return Boolean.valueOf(homeActivity.isAttemptActive(token.id));
            default:
                ArrayList arrayList2 = HomeActivity.serverList;
                // Once the attempt is no longer active nothing happens, so this callback only
                // affects the attempt it was created for.
                if (homeActivity.isAttemptActive(token.id)) {
                    homeActivity.onConnectFailed("API recovery exhausted", true);
                }
                return Unit.INSTANCE;
        }
    }
}
