/*
 * Carries a memo change as nullable strings, holding newMemo beside oldMemo with separate
 * createdAt and modifyTime values.
 */
package com.talvilia.business.base.print

data class ElemeModifyRemarkNoticeData(
    val daySn: String?,
    val shopName: String?,
    val newMemo: String?,
    val oldMemo: String?,
    val orderId: String?,
    val createdAt: String?,
    val modifyTime: String?,
)
