package com.google.android.gms.internal.ads;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * Only success or failure reaches the holder, as true or false. The result value, even null, is ignored.
 */
final class ReportingCallback implements FutureCallback {
    final ResultReporter parent;

    ReportingCallback(ResultReporter parent) {
        this.parent = parent;
    }

    @Override
    public final void onFailure(Throwable throwable) {
        ResultReporter.getHolder(this.parent).onResult(false);
    }

    @Override
    public final void onSuccess(@NullableDecl Object result) {
        ResultReporter.getHolder(this.parent).onResult(true);
    }
}
