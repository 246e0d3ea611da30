/*
 * Holds the version name and code as compile-time string constants.
 */
package com.talvilia.home

/**
 * 构建常量
 */
object BuildConfig {
    const val VERSION_NAME = "2.3.37"
    const val VERSION_CODE = "2337001"
}
