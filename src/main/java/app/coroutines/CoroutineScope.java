package app.coroutines;

/**
 * Marker for a coroutine that is its own scope.
 */
public interface CoroutineScope {
}
