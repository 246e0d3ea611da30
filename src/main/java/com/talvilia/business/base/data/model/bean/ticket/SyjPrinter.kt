package com.talvilia.business.base.data.model.bean.ticket

// 打印机信息
data class SyjPrinter(
    val id: Int,
    val shopId: Int,

    val createTime: String,
    val updateTime: String,
    val syjDeviceId: String,
    val printerName: String,
    val printerRealName: String,
    val printerType: Int, // 是否USB打印机 0是1不是
    val brand: Int,
    val paperType: Int, // 纸张类型 0：58MM；1：80MM
)
