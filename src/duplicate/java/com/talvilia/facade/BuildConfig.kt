/*
 * Holds the app's version name and version code as compile-time string constants.
 */
package com.talvilia.facade

object BuildConfig {
    const val VERSION_NAME = "2.3.35"
    const val VERSION_CODE = "2335001"
}
