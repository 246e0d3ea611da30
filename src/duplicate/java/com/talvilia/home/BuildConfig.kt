/*
 * Holds the app's version name and code as compile-time string constants.
 */
package com.talvilia.home

object BuildConfig {
  const val VERSION_NAME = "2.3.30"
  const val VERSION_CODE = "2330001"
}
