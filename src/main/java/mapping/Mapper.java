/*
 * Single-method mapping from one MappedValue to another.
 */
package mapping;

public interface Mapper {
    MappedValue passThrough(MappedValue value);
}
