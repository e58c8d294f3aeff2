/*
 * Marker type with no members, the value type that Mapper takes and returns.
 */
package mapping;

public interface MappedValue {
}
