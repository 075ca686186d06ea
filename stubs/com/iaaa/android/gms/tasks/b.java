// Stand-in for the (obfuscated) Play-services Task: a result or the exception it ended with.
package com.iaaa.android.gms.tasks;

public class b<T> {
    private final T result;
    private final Exception exception;

    private b(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> b<T> failed(Exception e) {
        return new b<>(null, e);
    }

    /** The result; throws the task's exception when it is of the given kind. */
    public <X extends Throwable> T a(Class<X> kind) throws X {
        if (exception != null) {
            if (kind.isInstance(exception)) {
                throw kind.cast(exception);
            }
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
