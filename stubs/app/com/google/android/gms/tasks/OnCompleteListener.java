/*
 * STAND-IN for com.google.android.gms:play-services-tasks' OnCompleteListener (served from Google's
 * Maven repository only), for the Task stand-in.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
