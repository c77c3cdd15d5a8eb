// Methods apply() and d() of AppCallbacks: Firebase library code (the datatransport event encoder
// and the Executors, DataTransport and Installations registrars' component factories, interfaces
// q5.f_2 and ha.d_2) merged into the app class; no built file hands AppCallbacks to Firebase.
// Moved out unchanged; they move back into AppCallbacks when such a caller joins the build.
package app.library;

import ab.e_2;

import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import ha.m_2;
import ha.q_2;

import ia.l_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Set;

import za.p_2;

final class AppCallbacks_library {
    @Override
    public final Object apply(final Object o) {
        final e_2 event = (e_2) o;
        final p5.b_2 encoder = p_2.a;
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            encoder.j(event, stream);
        }
        catch (final IOException e) {
            // writing to memory does not fail
        }
        return stream.toByteArray();
    }

    @Override
    public final Object d(final e4.a_2 container) {
        switch (this.kind) {
            case 0: {
                final Set<LibraryVersion> b = container.b(q_2.a(LibraryVersion.class));
                // shared registry, created on first use
                d_2 registry = d_2.q;
                if (registry == null) {
                    synchronized (d_2.class) {
                        registry = d_2.q;
                        if (registry == null) {
                            registry = new d_2(0);
                            d_2.q = registry;
                        }
                    }
                }
                return new VersionSummary(b, registry);
            }
            case 6: {
                return ExecutorsRegistrar.a.get();
            }
            case 7: {
                return ExecutorsRegistrar.c.get();
            }
            case 8: {
                return ExecutorsRegistrar.b.get();
            }
            case 9: {
                // The executor read has no effect on the result. The singleton is returned for
                // kind 9.
                final m_2 executor = ExecutorsRegistrar.a;
                return l_2.INSTANCE;
            }
            case 12: {
                return TransportRegistrar.c(container);
            }
            case 13: {
                return TransportRegistrar.b(container);
            }
            case 14: {
                return TransportRegistrar.a(container);
            }
            default: {
                return FirebaseInstallationsRegistrar.a(container);
            }
        }
    }

}
