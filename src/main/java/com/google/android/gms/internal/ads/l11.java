package com.google.android.gms.internal.ads;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * Only success or failure reaches r, as true or false. The result value, even null, is ignored.
 */
final class l11 implements sg3 {
    final m11 a;

    l11(m11 parent) {
        this.a = parent;
    }

    @Override
    public final void b(Throwable throwable) {
        m11.b(this.a).r(false);
    }

    @Override
    public final void a(@NullableDecl Object result) {
        m11.b(this.a).r(true);
    }
}
