/*
 * Append-only list of one fragment's lifecycle events; record keeps duplicates and has no
 * synchronization.
 */
package media.player.app.ui;

import java.util.ArrayList;
import java.util.List;

/** The lifecycle events of one fragment, in the order they came. */
public class LifecycleRecord {
    public final List<LifecycleEvent> events = new ArrayList<>();

    public void record(LifecycleEvent event) {
        events.add(event);
    }
}
