/*
 * STAND-IN for com.google.android.gms:play-services-tasks' Task (served from Google's Maven
 * repository only), as far as the FirebaseMessaging stand-in and BelnoVexManager.setDevice use it:
 * an already completed, successful task whose listeners run at once.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;

    private Task(TResult result) {
        this.result = result;
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }

    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        // Runs at once, unlike Play services' main-thread posting.
        listener.onComplete(this);
        return this;
    }
}
