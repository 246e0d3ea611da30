/*
 * Holds one batch item's result: its id, an optional new id, a success flag and an optional error
 * message.
 */
package com.talvilia.business.base.data.model.bean.localize

data class BatchOfflineOrderBean(
    val id: String,
    val newId: String?,
    val success: Boolean,
    val errMsg: String?,
)
