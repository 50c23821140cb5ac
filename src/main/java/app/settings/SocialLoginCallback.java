package app.settings;

/**
 * Told when the link toggle of a social account row is clicked; linked is the toggle's current
 * state.
 */
public interface SocialLoginCallback {
    void onToggle(boolean linked);
}
