/*
 * A single body that returns any value or throws any exception.
 */
package work;

/** Work run as a coroutine body. */
public interface WorkTask {
    Object run() throws Exception;
}
