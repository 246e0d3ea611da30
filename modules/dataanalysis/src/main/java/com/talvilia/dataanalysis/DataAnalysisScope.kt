package com.talvilia.dataanalysis

import com.talvilia.logging.otherUncaughtExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The scope the usage-statistics records are written in, one at a time, off the caller's thread. */
val dataAnalysisDbScope: CoroutineScope =
    CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1) + otherUncaughtExceptionHandler)
