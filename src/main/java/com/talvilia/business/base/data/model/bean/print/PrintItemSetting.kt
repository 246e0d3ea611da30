/*
 * Holds one print item's settings and reads them as a print flag and a font size. copyValue builds
 * a new instance from the same three values.
 */
package com.talvilia.business.base.data.model.bean.print

import com.talvilia.printer.migration.Fontsize
import java.io.Serializable

/**
 * 界面与配置界面交互时的格式
 */
data class PrintItemSetting(
    var print: Int? = 0,
    var size: Int? = 1,
    var editFlag: Boolean? = true // 标记是否可以编辑，true --- 可编辑，如title等， false --- 不可编辑，如 商户名、支付类型、总金额等
) : Serializable {

    /**
     * Only print equal to 0 means the item is printed. Null or any other value means it is not
     * printed.
     */
    val isPrint: Boolean
        get() = print != null && print == 0

    fun hasFontSize(): Boolean {
        // Only size 0 means no font size. A null size still counts as having one, and fontSize
        // maps it to normal.
        return size == null || size != 0
    }

    val fontSize: Fontsize
        get() = when (size) {
            2 -> Fontsize.large
            3 -> Fontsize.middle
            else -> Fontsize.normal
        }

    fun copyValue(): PrintItemSetting {
        return PrintItemSetting(print, size, editFlag)
    }
}
