/*
 * Pairs a print task type's display name with its key.
 */
package com.talvilia.business.base.print.history

data class PrintTaskTypeBean(
    val name: String,
    val key: String,
)
