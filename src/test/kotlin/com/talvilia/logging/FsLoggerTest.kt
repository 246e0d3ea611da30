/*
 * Logs one warning through fsLogger and reads FsLogger.logFile directly. It checks three things:
 * the level appears, the {} placeholders are filled in order, and the trailing throwable is
 * written with its message.
 */
package com.talvilia.logging

import kotlin.test.Test
import kotlin.test.assertTrue

class FsLoggerTest {
    @Test
    fun `a logged line lands in the log file with its placeholders filled and the throwable`() {
        val marker = "line-${System.nanoTime()}"
        // The throwable comes after the two values that fill the placeholders, so it is not used
        // as a third value.
        fsLogger.warn("$marker price={} count={}", 12, 3, IllegalStateException("boom"))
        val text = FsLogger.logFile.readText()
        // If the check fails, the last 500 characters of the log are shown.
        assertTrue(text.contains("WARN") && text.contains("$marker price=12 count=3"), text.takeLast(500))
        assertTrue(text.contains("IllegalStateException: boom"))
    }
}
