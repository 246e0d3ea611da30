/*
 * Serializable holder of InboxMessage items and the count of unread ones.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable
import java.util.ArrayList

data class InboxMessageListRsp(
    val list: ArrayList<InboxMessage>,
    val unReadCount: Int,
) : Serializable
