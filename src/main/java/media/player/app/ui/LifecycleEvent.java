/*
 * Event kinds stored in a LifecycleRecord; ATTACH is the only one.
 */
package media.player.app.ui;

/** A fragment's lifecycle events, as BaseFragment records them. */
public enum LifecycleEvent {
    ATTACH
}
