/*
 * Immutable record of an account confirmation: account, name and id always set, plus an optional
 * session, fingerprint and VpnConnectionKey. copy builds a variant that keeps the first three
 * fields, while equals and hashCode treat all six fields as the identity.
 */
package app.ads;

public final class Confirmation {
    public final String account;
    public final String name;
    public final String id;
    public final Long session;
    public final String fingerprint;
    public final VpnConnectionKey service;

    public Confirmation(String account, String name, String id, Long session, String fingerprint, VpnConnectionKey service) {
        this.account = account;
        this.name = name;
        this.id = id;
        this.session = session;
        this.fingerprint = fingerprint;
        this.service = service;
    }

    // Mask bits 8, 0x10 and 0x20 keep the current session, fingerprint and service instead of the given ones.
    public static Confirmation copy(Confirmation confirmation, Long session, String fingerprint, VpnConnectionKey service, int mask) {
        // Account, name and id always come from the source; for example, mask 0x18 keeps the
        // current session and fingerprint but takes the given service.
        String account = confirmation.account;
        String name = confirmation.name;
        String id = confirmation.id;
        if ((mask & 8) != 0) session = confirmation.session;
        if ((mask & 0x10) != 0) fingerprint = confirmation.fingerprint;
        if ((mask & 0x20) != 0) service = confirmation.service;
        return new Confirmation(account, name, id, session, fingerprint, service);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Confirmation)) return false;
        Confirmation other = (Confirmation) o;
        if (!vd.j_2.a(account, other.account)) return false;
        if (!vd.j_2.a(name, other.name)) return false;
        if (!vd.j_2.a(id, other.id)) return false;
        if (!vd.j_2.a(session, other.session)) return false;
        if (!vd.j_2.a(fingerprint, other.fingerprint)) return false;
        if (!vd.j_2.a(service, other.service)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Account is hashed directly, so hashCode needs a non-null account, while session,
        // fingerprint and service may be null.
        int hash = account.hashCode() * 31;
        int nameHash = com.google.android.gms.internal.play_billing.g2_2.i(name, hash, 31);
        int idHash = com.google.android.gms.internal.play_billing.g2_2.i(id, nameHash, 31);
        Long session = this.session;
        // A null session adds 0 before the running total is multiplied by 31 again, so unset
        // optional fields still shift later ones.
        int sessionHash = (idHash + (session == null ? 0 : session.hashCode())) * 31;
        String fingerprint = this.fingerprint;
        int fingerprintHash = (sessionHash + (fingerprint == null ? 0 : fingerprint.hashCode())) * 31;
        VpnConnectionKey service = this.service;
        // The last field is added without a final multiply, closing the 31-based chain.
        return fingerprintHash + (service != null ? service.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "Confirmation(account=" + account + ", name=" + name + ", id=" + id + ", session=" + session + ", fingerprint=" + fingerprint + ", service=" + service + ")";
    }
}
