/*
 * Holds the version name and version code as compile-time string constants.
 */
package com.talvilia.facade

object BuildConfig {
    const val VERSION_NAME: String = "2.1.06"
    const val VERSION_CODE: String = "2106001"
}
