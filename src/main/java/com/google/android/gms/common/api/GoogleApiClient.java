/*
 * Abstract base for a client object in which subclasses must supply the abstract members, covering
 * connection callback and failure listener handling, state dumping and several status queries. The
 * concrete methods throw UnsupportedOperationException unless a subclass overrides them. A static
 * set shared by every instance is the only state the class holds, and nothing shown here adds to
 * it.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.ay;
import com.google.android.gms.common.api.internal.bd;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class GoogleApiClient
{
    // Weakly-held set of all live client instances.
    static final Set<GoogleApiClient> a = Collections.newSetFromMap(new WeakHashMap<>());

    public GoogleApiClient()
    {
    }

    public static Set<GoogleApiClient> a()
    {
        // Hands out the live shared set rather than a copy, so callers see later removals and
        // their own changes affect every other user of it.
        return a;
    }

    public <C extends h> C a(i<C> key)
    {
        // Default for an operation a subclass may not support, so callers must be ready for this
        // exception instead of a result.
        throw new UnsupportedOperationException();
    }

    public <A extends h, R extends s, T extends com.google.android.gms.common.api.internal.c<R, A>> T a(T call)
    {
        throw new UnsupportedOperationException();
    }

    public void a(int i)
    {
        throw new UnsupportedOperationException();
    }

    public abstract void a(GoogleApiClient.ConnectionCallbacks callbacks);

    public abstract void a(GoogleApiClient.OnConnectionFailedListener listener);

    public void a(bd listener)
    {
        throw new UnsupportedOperationException();
    }

    public abstract void a(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public boolean a(ay target)
    {
        throw new UnsupportedOperationException();
    }

    public Context b()
    {
        throw new UnsupportedOperationException();
    }

    public <A extends h, T extends com.google.android.gms.common.api.internal.c<? extends s, A>> T b(T call)
    {
        throw new UnsupportedOperationException();
    }

    public void b(bd listener)
    {
        throw new UnsupportedOperationException();
    }

    public abstract boolean b(GoogleApiClient.ConnectionCallbacks callbacks);

    public abstract boolean b(GoogleApiClient.OnConnectionFailedListener listener);

    public Looper c()
    {
        throw new UnsupportedOperationException();
    }

    public abstract void c(GoogleApiClient.OnConnectionFailedListener listener);

    public void d()
    {
        throw new UnsupportedOperationException();
    }

    public abstract void e();

    public abstract ConnectionResult f();

    public abstract void g();

    public abstract p<Status> h();

    public abstract boolean i();

    public abstract boolean j();
}
