package com.talvilia.localservice

import kotlinx.coroutines.CoroutineScope

/** The function form of [localDateBaseScope] some callers use. */
fun getLocalDateBaseScope(): CoroutineScope = localDateBaseScope
