/*
 * Value-compared state code; DEFAULT is code 0, exposed to Java as a static field.
 */
package app.flow

/** A state compared by value. */
data class CombinedState(val code: Int)

/** The default state. */
object CombinedStates {
    @JvmField
    val DEFAULT = CombinedState(0)
}
