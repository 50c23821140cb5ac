/*
 * Continuation type that DelayedResumeTask uses to hold its resume target.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;

public interface Completion extends Continuation {
}
