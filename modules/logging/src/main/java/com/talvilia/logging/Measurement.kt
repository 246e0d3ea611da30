/*
 * Times the steps of named flows with one shared instance. Each category keeps an ordered list of
 * event names with their times. addEvent and store's removal both lock the map, so threads can
 * report steps of the same flow.
 */
package com.talvilia.logging

/**
 * Timing of a flow of steps: [addEvent] notes when a step of a category happens, [store] logs the
 * steps of the category with the milliseconds between them, and starts the category anew.
 */
class Measurement private constructor() {
    private val events = LinkedHashMap<String, MutableList<Pair<String, Long>>>()

    fun addEvent(category: String, event: String) = synchronized(events) {
        events.getOrPut(category) { mutableListOf() }.add(event to System.currentTimeMillis())
        Unit
    }

    fun store(category: String) {
        // If nothing was recorded for the category, it returns without logging.
        val steps = synchronized(events) { events.remove(category) } ?: return
        val start = steps.first().second
        var last = start
        // Example: events at 100, 130 and 180 ms give "a(+0ms) -> b(+30ms) -> c(+50ms), total
        // 80ms".
        val text = steps.joinToString(" -> ") { (event, time) -> "$event(+${time - last}ms)".also { last = time } }
        fsLogger.debug("[Measurement] $category: $text, total ${last - start}ms")
    }

    companion object {
        private val measurement = Measurement()

        @get:JvmName("instanceOrNull")
        val instance: Measurement? get() = measurement

        fun getInstance(): Measurement? = measurement
    }
}
