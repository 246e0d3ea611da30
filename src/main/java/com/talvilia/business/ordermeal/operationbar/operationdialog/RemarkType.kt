package com.talvilia.business.ordermeal.operationbar.operationdialog

/**
 * 备注类型 -- 单品 多品
 */
enum class RemarkType(
    val typeInt: Int
) {
    SINGLE(0), // 单品
    WHOLE(1), // 多品

}
