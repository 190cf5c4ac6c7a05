package a.b.a;

/** Marks a value that may be null: a view that a fragment may not create, or an argument that may be absent. */
public @interface G {
}
