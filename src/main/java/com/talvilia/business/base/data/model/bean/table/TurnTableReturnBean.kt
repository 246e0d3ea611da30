package com.talvilia.business.base.data.model.bean.table

/**
 * 打印任务的数据
 */
data class TurnTableReturnBean (
    var shopCarId: String,
    var printerTaskIds: ArrayList<String>,
)
