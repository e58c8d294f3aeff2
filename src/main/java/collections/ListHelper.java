/*
 * Arrays.asList keeps the array as its backing store, so the list is fixed-size and set writes
 * through to the array.
 */
package collections;

import java.util.Arrays;
import java.util.List;

/** A list of the given values, nulls included. */
public final class ListHelper {
    public static List<Object> listOf(Object... values) {
        return Arrays.asList(values);
    }
}
