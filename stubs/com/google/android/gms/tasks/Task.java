/*
 * Plain stand-in for a finished Play services task (the sign-in service is not rebuilt here):
 * successful when it holds a result.
 */
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return result != null;
    }

    public T getResult() {
        return result;
    }
}
