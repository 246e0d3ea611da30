/*
 * Serializable full inbox message, adding content, jumpType, type and ext to the summary fields.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable

data class InboxMessageDetailRsp(
    val id: String,
    val title: String,
    val content: String,
    val createTime: String,
    val jumpType: String,
    val type: String,
    val ext: String,
) : Serializable
