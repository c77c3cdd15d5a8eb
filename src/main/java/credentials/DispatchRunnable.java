/*
 * Delivers a credential outcome to a callback on whatever executor runs it. Kind 0 and any unknown
 * kind build a u0.d_2 error and pass it to the callback's b. Kinds 1 to 7 each hand the callback
 * to a different static method of CredentialProviderPlayServicesImpl.
 */
package credentials;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import q1.h_2;

// Referenced classes of package androidx.credentials.playservices:
//            CredentialProviderPlayServicesImpl
public final class DispatchRunnable
    implements Runnable
{

    public final int kind;
    public final t0.d_2 callback;
    public DispatchRunnable(t0.d_2 callback, int i)
    {
        kind = i;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
        // Kind 0 is what BillingAndLocationTask posts when starting the sign-in activity throws.
        case 0:
        {
            // The callback must really be an h_2, or the cast on the next line throws
            // ClassCastException.
            u0.d_2 error = new u0.d_2("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 3);
            ((h_2)callback).b(error);
            return;
        }
        case 1:
            CredentialProviderPlayServicesImpl.$r8$lambda$hCjUIdJpkFZZ_R4jPEVDfW9xTXk(callback);
            return;
        case 2:
            CredentialProviderPlayServicesImpl.$r8$lambda$v5kLi_w59Ybz8Cu6DmJc3hm3YW4(callback);
            return;
        case 3:
            CredentialProviderPlayServicesImpl.$r8$lambda$ZmeORH0b9a1FJ17DY04w0WU6DDE(callback);
            return;
        case 4:
            CredentialProviderPlayServicesImpl.$r8$lambda$27hAKj8hhFiHQnNA1lTKsiG_Oxw(callback);
            return;
        case 5:
            CredentialProviderPlayServicesImpl.$r8$lambda$e26_TJ45BetGQtJZIcAQ5s9rm3c(callback);
            return;
        case 6:
            CredentialProviderPlayServicesImpl.$r8$lambda$v2_cK85gsZZQw32xnN1qU13GbKQ(callback);
            return;
        case 7:
            CredentialProviderPlayServicesImpl.$r8$lambda$eKxW_gs1lUPICybr1syVFaQsVp0(callback);
            return;
        // Any kind outside 0 to 7, such as 8, reports that no provider data was returned.
        default:
        {
            u0.d_2 error = new u0.d_2("No provider data returned.", 3);
            ((h_2)callback).b(error);
            return;
        }
        }
    }

}
