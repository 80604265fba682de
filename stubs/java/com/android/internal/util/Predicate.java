// Stand-in for the framework's hidden com.android.internal.util.Predicate, which Fresco 0.9.0's image pipeline
// and fbcore call (apply) and which Android 8 and later no longer ship.
package com.android.internal.util;

/** A test on one value. */
public interface Predicate<T> {
    boolean apply(T t);
}
