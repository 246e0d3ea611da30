package com.talvilia.business.base.driver.print

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * SupervisorJob keeps one failed child coroutine from cancelling its sibling launches.
 */
internal val backgroundScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
