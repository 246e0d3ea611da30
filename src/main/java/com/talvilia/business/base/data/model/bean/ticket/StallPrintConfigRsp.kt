/*
 * Holds one shop's id, a masterSyjSn string and its StallInfo list.
 */
package com.talvilia.business.base.data.model.bean.ticket

@Suppress("SpellCheckingInspection", "unused")
data class StallPrintConfigRsp(
    val shopId: Int,
    val masterSyjSn: String,
    val stallInfoList: List<StallInfo>,
)
