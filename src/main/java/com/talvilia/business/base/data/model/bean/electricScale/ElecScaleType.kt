/*
 * Enumerates supported electronic scales, each with a display name, model text and string id.
 */
package com.talvilia.business.base.data.model.bean.electricScale

/**
 * 电子秤的类型
 */
enum class ElecScaleType(
    val scaleName: String,
    val scaleModel: String,
    val scaleId: String,
) {
    DAHUA_ACS_15AB("大华电子秤", "ACS-15Ab", "1001"),
    DINGJIAN_ACS_PBX_OS2("顶尖电子秤", "ACS_PBX_OS2系列", "1002"),
}
