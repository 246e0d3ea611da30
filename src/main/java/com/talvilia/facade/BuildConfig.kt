/*
 * Exposes two fixed version strings that Kotlin inlines wherever they are used.
 */
package com.talvilia.facade

/**
 * Compile-time version constants.
 */
object BuildConfig {
    const val VERSION_NAME = "2.3.37"
    /**
     * This is a String, so numeric comparison needs parsing first.
     */
    const val VERSION_CODE = "2337001"
}
