/*
 * Serializable inbox message summary; isRead is an Int and the only mutable field.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable

data class InboxMessage(
    val id: String,
    val title: String,
    var isRead: Int,
    val createTime: String,
) : Serializable
