package app.account;

import app.ads.AppSettings;
import app.ui.LanProxyView;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import net.jalvovia.ReferralException;
import net.jalvovia.ReferralSummary;

public final class OptionDispatcher implements Function2 {
    public final int target;
    public final Object arg;
    public final Object extra;

    public OptionDispatcher(int target, Object arg, Object extra) {
        this.target = target;
        this.arg = arg;
        this.extra = extra;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        try {
            Unit unit = Unit.INSTANCE;
            int target = this.target;
            Object extra = this.extra;
            Object arg = this.arg;
            switch (target) {
                case 0:
                    Ref.BooleanRef cancelled = (Ref.BooleanRef) arg;
                    Function1 resultCallback = (Function1) extra;
                    String str = (String) first;
                    boolean booleanValue = ((Boolean) second).booleanValue();
                    if (!cancelled.element) {
                        if (!booleanValue) {
                            str = null;
                        }
                        resultCallback.invoke(str);
                    }
                    break;
                case 2:
                    LanProxyView lanProxyView = (LanProxyView) arg;
                    k.c_2 host = (k.c_2) extra;
                    ReferralSummary referralSummary = (ReferralSummary) first;
                    String status = (String) second;
                    String username = lanProxyView.username;
                    if (referralSummary.codeChanged && (status == null || status.equals("applied"))) {
                        String storedId = AppSettings.getPrefString(host, "userid");
                        String accountId = storedId == null ? "" : storedId;
                        String storedName = AppSettings.getPrefString(host, "username");
                        String accountName = storedName != null ? storedName : "";
                        Pair stored = new Pair(accountId, accountName);
                        String summaryId = referralSummary.account;
                        if (!stored.equals(new Pair(summaryId, username))) {
                            throw new ReferralException("identity_changed", 0, 6);
                        }
                        String refCode = referralSummary.refCode;
                        LanProxyView.verifyIdentity(host, lanProxyView);
                        boolean prefsFlag = AppSettings.enabled;
                        if (!host.getSharedPreferences("redgatev2ray", 0).edit().putString("invitcode", refCode).commit()) {
                            throw new ReferralException("storage_error", 0, 6);
                        }
                    }
                    break;
                default:
                    // Case 1 and the old default wait in OptionDispatcher_parked.java.
                    break;
            }
            return unit;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
