/*
 * Concatenates the string form of every part in order; a null part appears as "null".
 */
package text;

/** Joins the parts as text. */
public final class Strings {
    public static String concat(Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            text.append(part);
        }
        return text.toString();
    }
}
