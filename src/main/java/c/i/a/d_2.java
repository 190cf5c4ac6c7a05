package c.i.a;

/** A fragment's lifecycle events, as BaseFragment records them. */
public enum d_2 {
    ATTACH
}
