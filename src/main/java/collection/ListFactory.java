/*
 * Array-to-list adapter that delegates to ListHelper.listOf and keeps element order.
 */
package collection;

import java.util.List;

public final class ListFactory {
    public static List<Object> listOf(Object[] values) {
        return collections.ListHelper.listOf(values);
    }
}
