/*
 * Checks that firstValueCollector emits exactly one CombinedState: the first that differs from the
 * default, or DEFAULT when none does.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class FirstValueCollectorTest {
    /**
     * Runs the extension to completion on the test thread and returns what it sent to the
     * collector, in order.
     */
    private fun collect(vararg states: CombinedState): List<CombinedState> = runBlocking {
        val emitted = mutableListOf<CombinedState>()
        arrayOf(*states).firstValueCollector(FlowCollector { emitted += it })
        emitted
    }

    @Test
    fun emitsFirstValueDifferentFromDefault() {
        val d = CombinedStates.DEFAULT
        assertEquals(listOf(CombinedState(2)), collect(d, CombinedState(2), CombinedState(3)))
    }

    @Test
    fun emitsDefaultOnceWhenAllAreDefaultOrNone() {
        assertEquals(listOf(CombinedStates.DEFAULT), collect(CombinedState(0), CombinedStates.DEFAULT))
        assertEquals(listOf(CombinedStates.DEFAULT), collect())
    }
}
