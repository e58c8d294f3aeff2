/*
 * Varargs list factory that hands its values to ListHelper.listOf.
 */
package lists;

import java.util.List;

public final class Lists {
    public static List<Object> of(Object... values) {
        return collections.ListHelper.listOf(values);
    }
}
