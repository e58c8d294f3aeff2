package app.flow

import kotlinx.coroutines.flow.FlowCollector

/** Emits the first value that differs from [CombinedStates.DEFAULT], or the default if all values equal it. */
suspend fun Array<CombinedState>.firstValueCollector(collector: FlowCollector<CombinedState>) {
    val defaultValue = CombinedStates.DEFAULT
    // An empty array also yields the default, so exactly one emission happens.
    val first = firstOrNull { it != defaultValue } ?: defaultValue
    collector.emit(first)
}
