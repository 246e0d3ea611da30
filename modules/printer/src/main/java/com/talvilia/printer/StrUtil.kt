/*
 * Wraps Kotlin's isNullOrEmpty: true for null or zero-length text.
 */
package com.talvilia.printer

object StrUtil {
    fun isNullOrEmpty(str: CharSequence?): Boolean = str.isNullOrEmpty()
}
