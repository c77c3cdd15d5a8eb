package app.ui;

import android.util.Base64;

import com.google.android.gms.internal.ads.b10;

import java.util.Map;

import org.json.JSONObject;

import activity.ActivityContext;
import app.net.ZalmeRiaStore;
import collections.ArrayUtils;
import collections.ByteUtils;
import collections.CollectionUtils;
import db.InviteResponse;
import functions.ActionBlock;
import lang.Unit;
import net.jalvovia.ReferralException;
import proofs.PendingProof;
import retry.RetryState;
import storage.StorageException;
import text.regex.Charsets;

/**
 * Both modes call checkIdentity first. Mode 0 checks membership and throws membership_pending if
 * it fails. Any other mode refreshes the live controller or rewrites the stored envelope.
 */
public final class ProofEnvelopeTask implements ActionBlock {
    public final int mode;
    public final LanProxyShareView owner;
    public final ActivityContext session;

    public ProofEnvelopeTask(LanProxyShareView this_, ActivityContext activityContext, int mode) {
        this.mode = mode;
        this.owner = this_;
        this.session = activityContext;
    }

    @Override
    public final Object call() {
        try {
            switch (this.mode) {
                case 0:
                    final LanProxyShareView this_ = this.owner;
                    final ActivityContext session = this.session;
                    LanProxyShareView.checkIdentity(session, this_);

                    AdvancedOptionsController advancedOptionsController = this_.shareController;
                    if (advancedOptionsController == null) {
                        // With no controller, membership comes from the stored session. A stored
                        // pending proof throws; no proof lets the call succeed.
                        b10 instance = new ZalmeRiaStore(session, this_.username).loadSession();

                        if ((PendingProof) instance.r != null) {
                            throw new ReferralException("membership_pending", 0, 6);
                        }

                        return Unit.INSTANCE;
                    }

                    // Only owners and independent members with valid, settled credentials may proceed.
                    if (advancedOptionsController.hasValidCredentials() && !advancedOptionsController.loading) {
                        JSONObject state = advancedOptionsController.state;
                        // A null state gives a null role and an absent role gives ""; neither
                        // matches.
                        if (CollectionUtils.contains(
                                ArrayUtils.listOf(new String[]{"owner", "independent"}),
                                state != null ? state.optString("role") : null)) {
                            return Unit.INSTANCE;
                        }
                    }

                    throw new ReferralException("membership_pending", 0, 6);

                default:
                    final LanProxyShareView this_2 = this.owner;
                    final ActivityContext activityContext = this.session;
                    LanProxyShareView.checkIdentity(activityContext, this_2);

                    final AdvancedOptionsController advancedOptionsController2 = this_2.shareController;

                    if (advancedOptionsController2 != null) {
                        // With a live controller, the work is posted to its handler and storage is
                        // not touched here.
                        advancedOptionsController2.handler.post(new ResetOrRefreshRunnable(advancedOptionsController2, 1));
                    } else {
                        ZalmeRiaStore zalmeRiaStore = new ZalmeRiaStore(activityContext, this_2.username);
                        final b10 loaded = zalmeRiaStore.loadSession();

                        // The envelope is rewritten only when a retry state exists. Otherwise
                        // nothing is stored and the call still succeeds.
                        if ((RetryState) loaded.q != null) {
                            final PendingProof pending = (PendingProof) loaded.r;
                            final long retryAt = loaded.p;

                            synchronized (zalmeRiaStore) {

                                try {
                                    final InviteResponse responseReferral = new InviteResponse();
                                    // retry_at is stored as a decimal string, e.g. 90000 becomes
                                    // "90000".
                                    responseReferral.addProperty("retry_at", String.valueOf(retryAt));

                                    if (pending != null) {
                                        InviteResponse envelope = new InviteResponse();
                                        envelope.addProperty("actor_id", (String) pending.actorId);
                                        String str = (String) pending.proofHash;

                                        // When there is no proof hash, proof_hash is left out
                                        // rather than written as null.
                                        if (str != null) {
                                            envelope.addProperty("proof_hash", str);
                                        }

                                        InviteResponse fields = new InviteResponse();

                                        // Each field is copied as a string under its own key into
                                        // the nested "fields" object.
                                        for (Map.Entry entry : ((Map<String, String>) pending.fields).entrySet()) {
                                            fields.addProperty((String) entry.getKey(), (String) entry.getValue());
                                        }

                                        envelope.add("fields", fields);
                                        responseReferral.add("pending", envelope);
                                    }

                                    String result = responseReferral.toString();
                                    byte[] bytes = result.getBytes(Charsets.UTF_8);
                                    byte[] encrypted;

                                    try {
                                        encrypted = com.bumptech.glide.e_2.m(
                                                zalmeRiaStore.getOrCreateKey(true),
                                                zalmeRiaStore.prefsName,
                                                bytes);
                                    } finally {
                                        // The plaintext bytes are wiped in finally, even if
                                        // encryption throws.
                                        ByteUtils.wipe(bytes);
                                    }

                                    // Base64 flag 2 is NO_WRAP, so the stored string has no line
                                    // breaks. commit() writes synchronously and returns false on
                                    // failure.
                                    boolean commitResult = zalmeRiaStore.preferences.edit().putString("envelope", Base64.encodeToString(encrypted, 2))
                                            .commit();

                                    if (!commitResult) {
                                        throw new StorageException("storage_error");
                                    }
                                } catch (Exception ex) {
                                    // Every failure in this block, including encryption, becomes
                                    // storage_error, and the original cause is dropped.
                                    throw new StorageException("storage_error");
                                }
                            }
                        }
                    }

                    return Unit.INSTANCE;
            }
        } catch (Throwable th) {
            // Checked exceptions are rethrown as they are, without wrapping.
            throw sneakyThrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
