/*
 * Applies the same print and size rules as PrintItemSetting and adds a title and a nested
 * itemUiTemp setting. None of these methods read the title or itemUiTemp.
 */
package com.talvilia.business.base.data.model.bean.print

import com.talvilia.printer.migration.Fontsize
import java.io.Serializable

data class PrintItemUiTemp(
    var title: String?, // 配置界面标题字段
    var print: Int? = 0,
    var size: Int? = 1,
    var editFlag: Boolean? = true,
    var itemUiTemp: PrintItemSetting?
) : Serializable {

    fun isPrint(): Boolean {
        return print != null && print == 0
    }

    fun hasFontSize(): Boolean {
        return size == null || size != 0
    }

    fun getFontSize(): Fontsize {
        // For example, size 2 gives large and 3 gives middle. Size 1, 0 and null all give normal.
        return when (size) {
            2 -> Fontsize.large
            3 -> Fontsize.middle
            else -> Fontsize.normal
        }
    }
}
