/*
 * One class covers several unrelated jobs: the mode number o decides how the untyped slot p is
 * read, as an array of two c6_2 factories, a k5_2 writer, an AtomicReference, a callback or a
 * provider. Most methods cast p without checking o, so callers must pair each method with a
 * matching mode.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Application;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicReference;

public final class y5_2
    implements c7, c6_2
{

    public static final m4_2 q = new m4_2(27);
    public final int o;
    public Object p;

    /**
     * Mode 7 leaves p null, so d throws until p is assigned. Any other mode stores in p a mode 6
     * y5_2 whose p holds m4_2.J and then q.
     */
    public y5_2(int i)
    {
        o = i;
        switch (i)
        {
        case 7:
            return;

        default:
            // Reading these statics initializes their classes.
            int value = h5_2.a;
            c6_2 factories[] = {
                m4_2.J, q
            };
            y5_2 combined = new y5_2(6, factories);
            Charset charset = u5_2.a;
            p = combined;
            return;
        }
    }

    public y5_2(int i, Object obj)
    {
        o = i;
        p = obj;
    }

    public y5_2(k5_2 writer)
    {
        o = 5;
        Charset charset = u5_2.a;
        p = writer;
        writer.b = this;
    }

    @Override
    public j6_2 a(Class messageType)
    {
        // Only the first two array entries are checked, in order, so the first one wins when both
        // accept a type. A type that neither accepts ends in UnsupportedOperationException naming
        // the class.
        int i = 0;
        do
        {
            if (i >= 2)
            {
                break;
            }
            c6_2 factory = ((c6_2[])p)[i];
            if (factory.b(messageType))
            {
                return factory.a(messageType);
            }
            i++;
        } while (true);
        String name = messageType.getName();
        throw new UnsupportedOperationException("No factory is available for message type: ".concat(name));
    }

    @Override
    public boolean b(Class messageType)
    {
        boolean found = false;
        int i = 0;
        do
        {
            if (i >= 2)
            {
                break;
            }
            if (((c6_2[])p)[i].b(messageType))
            {
                found = true;
                break;
            }
            i++;
        } while (true);
        return found;
    }

    public void f(int fieldNumber, Object value, k6_2 schema)
        throws IOException
    {
        k5_2 writer = (k5_2)p;
        f5 message = (f5)value;
        // Passes the field number and 2 to x, then the value message.b(schema) returns to z, then
        // hands the message and this object to schema.d.
        writer.x(fieldNumber, 2);
        writer.z(message.b(schema));
        schema.d(message, this);
    }

    public void c(l_2 listener)
    {
        ((AtomicReference)p).set(listener);
    }

    @Override
    public Object d()
    {
        // Mode 7 throws IllegalStateException while p is null. Mode 3 passes f0_2.b to h0_2.c
        // before building p_2. Modes 5, 6 and any others return p unchanged.
        switch (o)
        {
        case 4:
            Application application = (Application)((d7_2)p).d();
            return new t_2(application);

        case 7:
            b7_2 provider = (b7_2)p;
            if (provider != null)
            {
                return provider.d();
            } else
            {
                throw new IllegalStateException();
            }

        case 3:
            e0_2 dependency = f0_2.b;
            h0_2.c(dependency);
            return new p_2((b_2)p, dependency);

        case 5:
        default:
            return p;
        }
    }

    public void e(app.consent.ConsentError form)
    {
        ((app.consent.ConsentDismissCallback)p).onDismissed(form);
    }

}
