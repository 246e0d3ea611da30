/*
 * Groups daySn, shopName and createdAt as nullable strings; equality and copy come from the data
 * class.
 */
package com.talvilia.business.base.print

data class ElemeLowincomeOrderNoticeData(
    val daySn: String?,
    val shopName: String?,
    val createdAt: String?,
)
