/*
 * Holds a top-level property that Java sees on class UserManagerKt.
 */
@file:JvmName("UserManagerKt")

package com.talvilia.business.base

val test: String = ""
