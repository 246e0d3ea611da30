/*
 * Declares a single file-level mutable map from string keys to strings.
 */
@file:JvmName("CodeImageUtilsKt")

package com.talvilia.business.base.driver.print

val imageCache: HashMap<String, String> = HashMap<String, String>()
