// Stand-in for the platform's hidden com.android.internal.util.Predicate (gone from android-all 35; Fresco 1.5.0 uses it).
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
