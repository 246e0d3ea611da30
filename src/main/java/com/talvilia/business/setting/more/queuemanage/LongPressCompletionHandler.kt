/*
 * Completion hook for the long-press tick flow; it takes no action.
 */
package com.talvilia.business.setting.more.queuemanage

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<String>.longPressCompletionHandler(cause: Throwable?) {
}
