/*
 * Marker type implemented by ActiveState and CancelHandler.
 */
package app.coroutines;

public interface NotCompleted {
}
