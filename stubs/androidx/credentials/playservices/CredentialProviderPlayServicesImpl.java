// Stand-in for androidx.credentials' play-services bridge CredentialProviderPlayServicesImpl (credentials-play-services-auth,
// not served): its Companion and the one-argument $r8$lambda callbacks the tree calls. Sign-in has no account here,
// so each callback answers the caller's callback with an error (q1.h_2.b, as the bridge's own runnables do).
package androidx.credentials.playservices;

public final class CredentialProviderPlayServicesImpl {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    private static void noProvider(t0.d_2 callback) {
        if (callback instanceof q1.h_2) ((q1.h_2) callback).b(new u0.d_2("No credential provider available", 3));
    }

    public static void $r8$lambda$hCjUIdJpkFZZ_R4jPEVDfW9xTXk(t0.d_2 callback) { noProvider(callback); }

    public static void $r8$lambda$v5kLi_w59Ybz8Cu6DmJc3hm3YW4(t0.d_2 callback) { noProvider(callback); }

    public static void $r8$lambda$ZmeORH0b9a1FJ17DY04w0WU6DDE(t0.d_2 callback) { noProvider(callback); }

    public static void $r8$lambda$27hAKj8hhFiHQnNA1lTKsiG_Oxw(t0.d_2 callback) { noProvider(callback); }

    public static void $r8$lambda$e26_TJ45BetGQtJZIcAQ5s9rm3c(t0.d_2 callback) { noProvider(callback); }

    public static void $r8$lambda$v2_cK85gsZZQw32xnN1qU13GbKQ(t0.d_2 callback) { noProvider(callback); }

    public static void $r8$lambda$eKxW_gs1lUPICybr1syVFaQsVp0(t0.d_2 callback) { noProvider(callback); }
}
