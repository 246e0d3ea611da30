/*
 * Carries one operation log entry, and every field is an optional string that defaults to null.
 */
package com.talvilia.business.base.data.model.bean

data class OperationLog(
    val operationContent: String? = null,
    val operationTerminal: String? = null,
    val operationTime: String? = null,
    val operator: String? = null,
    val operatorName: String? = null
)
