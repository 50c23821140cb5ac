package compat.backnav;

/**
 * Receives the back presses that BackDispatcherCompat forwards.
 */
public interface CompatDelegate {
    /**
     * Handles a back press; returns whether it was consumed.
     */
    boolean onBackPressed();
}
