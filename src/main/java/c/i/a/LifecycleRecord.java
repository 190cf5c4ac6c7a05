package c.i.a;

import java.util.ArrayList;
import java.util.List;

/** The lifecycle events of one fragment, in the order they came. */
public class LifecycleRecord {
    public final List<d_2> events = new ArrayList<>();

    public void b(d_2 event) {
        events.add(event);
    }
}
