package com.talvilia.localservice

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The scope the offline database's background work runs in (IO dispatcher; one failure stops no other job). */
val localDateBaseScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
