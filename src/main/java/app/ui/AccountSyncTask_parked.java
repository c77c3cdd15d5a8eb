/*
 * The branches of AccountSyncTask (first commit: ProofEnvelopeTask, of the panel version whose share controller may be
 * absent) for a panel without a live share view: mode 0 reads membership from the stored session envelope, the
 * other modes rewrite that envelope. LanProxyView always builds its share view, and the envelope store
 * (ZalmeRiaStore.loadSession, b10, PendingProof, RetryState...) is not in the build; moved out unchanged.
 * Not compiled: fragments of AccountSyncTask.call().
 */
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

final class AccountSyncTask_parked {
    public final Object call() {
        // Mode 0 reads the stored session and checks it, and every other mode rewrites the stored
        // envelope. A mode-0 call that finds a share controller returns nothing here and falls
        // through into the default branch, as Java case labels do without a break.
        switch (this.mode) {
            case 0:
                    if (advancedOptionsController == null) {
                        // The store is built from the session and the username, and loadSession()
                        // gives the value whose r slot is checked next.
                        b10 instance = new ZalmeRiaStore(session, this_.username).loadSession();

                        // A non-null pending proof makes the call fail with the membership_pending
                        // code instead of returning.
                        if ((PendingProof) instance.r != null) {
                            throw new ReferralException("membership_pending", 0, 6);
                        }

                        return Unit.INSTANCE;
                    }

            default:
                    // With a live controller the work is posted to its handler as a runnable, and
                    // the stored envelope is not touched.
                    if (advancedOptionsController2 != null) {
                        advancedOptionsController2.handler.post(new ResetOrRefreshRunnable(advancedOptionsController2, 1));
                    } else {
                        ZalmeRiaStore zalmeRiaStore = new ZalmeRiaStore(activityContext, this_2.username);
                        final b10 loaded = zalmeRiaStore.loadSession();

                        // Nothing is written unless the loaded q slot is non-null. The pending
                        // proof and retry time are read before locking and written back below.
                        if ((RetryState) loaded.q != null) {
                            final PendingProof pending = (PendingProof) loaded.r;
                            final long retryAt = loaded.p;

                            // The store's monitor is held while the JSON is built, turned into
                            // bytes and committed.
                            synchronized (zalmeRiaStore) {

                                try {
                                    final InviteResponse responseReferral = new InviteResponse();
                                    // The retry time is stored as its decimal string, so a value
                                    // of 120000 becomes "120000".
                                    responseReferral.addProperty("retry_at", String.valueOf(retryAt));

                                    // With no pending proof the envelope holds only retry_at.
                                    // Otherwise a nested pending object carries actor_id, an
                                    // optional proof_hash and every field as a string.
                                    if (pending != null) {
                                        InviteResponse envelope = new InviteResponse();
                                        envelope.addProperty("actor_id", (String) pending.actorId);
                                        String str = (String) pending.proofHash;

                                        // A null proof hash is left out of the JSON rather than
                                        // written as a null value.
                                        if (str != null) {
                                            envelope.addProperty("proof_hash", str);
                                        }

                                        InviteResponse fields = new InviteResponse();

                                        for (Map.Entry entry : ((Map<String, String>) pending.fields).entrySet()) {
                                            fields.addProperty((String) entry.getKey(), (String) entry.getValue());
                                        }

                                        envelope.add("fields", fields);
                                        responseReferral.add("pending", envelope);
                                    }

                                    String result = responseReferral.toString();
                                    byte[] bytes = result.getBytes(Charsets.UTF_8);
                                    byte[] encrypted;

                                    // ByteUtils.wipe runs on the plain UTF-8 bytes whether e_2.m
                                    // returns or throws.
                                    try {
                                        encrypted = com.bumptech.glide.e_2.m(
                                                zalmeRiaStore.getOrCreateKey(true),
                                                zalmeRiaStore.prefsName,
                                                bytes);
                                    } finally {
                                        ByteUtils.wipe(bytes);
                                    }

                                    // commit() writes synchronously and returns false on failure.
                                    // The result of e_2.m is stored Base64-encoded under the
                                    // envelope key.
                                    boolean commitResult = zalmeRiaStore.preferences.edit().putString("envelope", Base64.encodeToString(encrypted, 2))
                                            .commit();

                                    if (!commitResult) {
                                        throw new StorageException("storage_error");
                                    }
                                } catch (Exception ex) {
                                    throw new StorageException("storage_error");
                                }
                            }
                        }
                    }

        }
    }
}
