package com.talvilia.business.base.data.model.bean

/** How many inbox messages the cashier has not read yet. */
data class InboxMsgUnreadCountRsp(val count: Int = 0)
