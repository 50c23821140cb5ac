/*
 * Extension of Job that declares no members of its own.
 */
package app.coroutines;

public interface ParentJob extends Job {
}
