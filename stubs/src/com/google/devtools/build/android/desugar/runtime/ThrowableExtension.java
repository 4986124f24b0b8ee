/*
 * Replacement for the helper that Android's desugarer adds to built code; it is no library. It
 * prints the stack trace, as the calls it stands for did.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
