/*
 * Builds the success reply list; wrapResult does exactly what wrap does.
 */
package results;

import java.util.Collections;
import java.util.List;

/** The success reply of a channel call: a one-element list, null allowed. */
public final class ResultWrapper {
    public static List<Object> wrap(Object value) {
        // singletonList is immutable and accepts null, so wrap(null) gives [null].
        return Collections.singletonList(value);
    }

    public static List<Object> wrapResult(Object value) {
        return wrap(value);
    }
}
